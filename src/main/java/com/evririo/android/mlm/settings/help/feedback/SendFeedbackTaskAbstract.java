/*
 * Request task that posts one feedback parameter map through SettingsDAO on a background thread;
 * its start, failure and exception hooks do nothing, which leaves any reaction to subclasses.
 */
package com.evririo.android.mlm.settings.help.feedback;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.settings.SettingsDAO;

import java.util.HashMap;

public abstract class SendFeedbackTaskAbstract extends RequestAsyncTask<Response> {

    public SendFeedbackTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {

    }

    @Override
    public Response onBackgroundThread(HashMap<String, String>... params) throws Exception {
        // Only the first map is sent, and any further maps passed to execute are ignored.
        return SettingsDAO.getInstance(getApplicationContext()).sendFeedback(params[0]);
    }

    @Override
    public void onFail(Response result) {

    }

    @Override
    public void onException(Exception e, Response result) {

    }

}
