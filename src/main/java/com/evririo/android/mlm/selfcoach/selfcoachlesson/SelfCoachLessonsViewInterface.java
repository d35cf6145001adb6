/*
 * Callbacks the lesson presenter makes into its screen to show loaded, added, edited and deleted
 * lessons.
 */
package com.evririo.android.mlm.selfcoach.selfcoachlesson;

import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;

import java.util.ArrayList;

public interface SelfCoachLessonsViewInterface {

    void onHandleResult(ArrayList<SelfCoachLessonWrapper> result);

    void onNewLessonAdded(SelfCoachLessonWrapper selfCoachWrapper);

    /**
     * Returns true when the edit changed a held row, which triggers a refresh.
     */
    boolean onLessonEdited(SelfCoachLessonWrapper selfCoachWrapper);

    void onLessonDeleted(Long localSelfCoachLessonId);

    void notifyAdapterDataSetChanged();

    void onCompletedStateChanged(SelfCoachLessonWrapper lesson, UpdateUserTO result);
}
