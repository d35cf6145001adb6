/*
 * Background task that seeds local storage with initial data for badge parameters, badges, groups,
 * levels and self-coach categories, then records that the seeding is done. The DAOs run one after
 * another on the worker thread, and the done flag is written only after the last of them returns.
 */
package com.evririo.android.mlm.profile;

import android.content.Context;
import android.os.AsyncTask;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.achievements.BadgeParameterDAO;
import com.evririo.android.mlm.events.GroupDAO;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.gamification.badges.BadgeDAO;
import com.evririo.android.mlm.selfcoach.SelfCoachCategoriesDAO;

public class InsertAppInitialDataTask extends AsyncTask<Void, Void, Void> {

    private final Context context;

    public InsertAppInitialDataTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Logger.e("start inserting init data " + System.currentTimeMillis());
        BadgeParameterDAO.getInstance(context).insertInitialData(context);
        BadgeDAO.getInstance(context).insertInitialData(context);
        new GroupDAO(context).insertInitialData(context);
        LevelDAOImpl.getInstance(context).insertInitialData(context);
        SelfCoachCategoriesDAO.getInstance(context).insertInitialData(context);
        // If any insert throws, this line is not reached and the flag stays unset.
        PropertiesManager.setInsertInitialDataDone(context, true);

        return null;
    }
}
