/*
 * Drives a lesson list screen for one category, whose id is fixed at construction, by linking its
 * view interface to a lesson DAO. getSelfCoachLessons starts a background select, and the list
 * comes back through the Otto bus to onContentReceived. So registerOttoBus must be called before
 * loading, and unregisterOttoBus when the screen goes away. Results from the create and edit
 * screens are read from the returned intent and applied to the view. Toggling completion writes
 * straight to the DAO on the calling thread.
 */
package com.evririo.android.mlm.selfcoach.selfcoachlesson;

import android.app.Activity;
import android.content.Intent;

import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.selfcoach.SelfCoachLessonsDAO;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class SelfCoachLessonsPresenter implements SelfCoachLessonsPresenterInterface {

    /**
     * Custom result code that the edit screen can return alongside Activity.RESULT_OK (-1) and
     * RESULT_CANCELED (0) to report a deletion.
     */
    private static final int RESULT_LESSON_DELETED =  10;

    private SelfCoachLessonsViewInterface view;
    private long localSelfCoachCategoryId;
    private SelfCoachLessonsDAO selfCoachLessonsDAO;

    public SelfCoachLessonsPresenter(SelfCoachLessonsViewInterface view, Long localSelfCoachCategoryId, SelfCoachLessonsDAO selfCoachLessonsDAO) {
        this.view = view;
        // The Long parameter is unboxed here, so a null category id throws NullPointerException.
        this.localSelfCoachCategoryId = localSelfCoachCategoryId;
        this.selfCoachLessonsDAO = selfCoachLessonsDAO;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SelfCoachLessonsListFragment.REQUEST_CODE_CREATE_LESSON) { //adding new lesson
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("SELF_COACH_LESSON_KEY")) {
                    SelfCoachLessonWrapper selfCoachWrapper = (SelfCoachLessonWrapper) data.getSerializableExtra("SELF_COACH_LESSON_KEY");
                    // Lessons created under another category are dropped, so the list shows only
                    // its own category.
                    if (selfCoachWrapper.getLocalSelfCoachCategoryId() == localSelfCoachCategoryId){
                        Logger.d("ADD NEW ITEM : " + selfCoachWrapper);
                        view.onNewLessonAdded(selfCoachWrapper);
                    }
                }
            }
        }

        if (requestCode == SelfCoachLessonsListFragment.REQUEST_CODE_EDIT_LESSON) { // editing lesson
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("SELF_COACH_LESSON_KEY")) {
                    SelfCoachLessonWrapper selfCoachWrapper = (SelfCoachLessonWrapper) data.getSerializableExtra("SELF_COACH_LESSON_KEY");
                    if (selfCoachWrapper.getLocalSelfCoachCategoryId() == localSelfCoachCategoryId) {
                        // The view reports whether the edit touched a row it holds, and the
                        // adapter is refreshed only in that case.
                        if (view.onLessonEdited(selfCoachWrapper)) {
                            view.notifyAdapterDataSetChanged();
                        }
                    }
                }
            }

            // A deletion is not filtered by category; the view removes the row by its local lesson
            // id.
            if (resultCode == RESULT_LESSON_DELETED) {
                if (data.hasExtra("SELF_COACH_LESSON_KEY")) {
                    SelfCoachLessonWrapper selfCoachWrapper = (SelfCoachLessonWrapper) data.getSerializableExtra("SELF_COACH_LESSON_KEY");
                    Logger.i("remove lesson from adapter");
                    view.onLessonDeleted(selfCoachWrapper.getLocalSelfCoachLessonId());
                    view.notifyAdapterDataSetChanged();
                }
            }
        }
    }

    @Override
    public void getSelfCoachLessons() {
        // Nothing is returned here; the loaded list arrives later on the bus.
        new SelfCoachLessonsSelectOttoTask(selfCoachLessonsDAO).executeOnThreadPoolExecutor(localSelfCoachCategoryId);
    }

    @Override
    public void changeLessonCompletedState(SelfCoachLessonWrapper lesson) {
        // The flag is flipped in place before the DAO call, so the DAO and the view both see the
        // new state.
        lesson.setCompleted(!lesson.isCompleted());
        UpdateUserTO result = selfCoachLessonsDAO.updateCompleted(lesson, lesson.isCompleted());
        view.onCompletedStateChanged(lesson, result);
    }

    @Override
    public void registerOttoBus() {
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void unregisterOttoBus() {
        OttoBusProvider.getInstance().unregister(this);
    }

    /**
     * Otto matches events by their raw class, so any ArrayList posted on the bus while this
     * presenter is registered reaches this method.
     */
    @Subscribe
    public void onContentReceived(ArrayList<SelfCoachLessonWrapper> result){
        view.onHandleResult(result);
    }

}
