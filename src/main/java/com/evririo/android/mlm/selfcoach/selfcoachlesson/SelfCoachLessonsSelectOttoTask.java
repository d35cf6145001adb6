/*
 * Loads the lessons of one category off the main thread, with the category id passed as the single
 * execute parameter.
 */
package com.evririo.android.mlm.selfcoach.selfcoachlesson;

import com.evririo.android.library.async.OttoAsyncTask;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.selfcoach.SelfCoachLessonsDAO;

import java.util.List;

public class SelfCoachLessonsSelectOttoTask extends OttoAsyncTask<Long, Void, List<SelfCoachLessonWrapper>> {

    final SelfCoachLessonsDAO dao;

    public SelfCoachLessonsSelectOttoTask(SelfCoachLessonsDAO dao) {
        this.dao = dao;
    }

    @Override
    protected List<SelfCoachLessonWrapper> doInBackground(Long... params) {
        // Only the first id is read, and "DESC" asks the DAO for descending order.
        return dao.selectLessons(params[0], "DESC");
    }
}
