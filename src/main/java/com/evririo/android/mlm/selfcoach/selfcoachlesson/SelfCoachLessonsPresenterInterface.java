/*
 * Operations the lesson screen calls on its presenter: forwarding activity results, loading
 * lessons, toggling completion and binding to the event bus.
 */
package com.evririo.android.mlm.selfcoach.selfcoachlesson;

import android.content.Intent;

import com.evririo.android.mlm.model.SelfCoachLessonWrapper;

public interface SelfCoachLessonsPresenterInterface {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void getSelfCoachLessons();

    void changeLessonCompletedState(SelfCoachLessonWrapper lesson);

    void registerOttoBus();

    void unregisterOttoBus();
}
