/*
 * Validates the feedback title and description and reports the first empty one to the view;
 * otherwise it sends both as a "title"/"description" parameter map through a FeedbackAsyncTask.
 * The inner task forwards the start, success, failure and exception callbacks to the same
 * FeedbackView.
 */
package com.evririo.android.mlm.settings.help.feedback;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public class FeedbackPresenterImpl implements FeedbackPresenter {

    private FeedbackView view;

    public FeedbackPresenterImpl(FeedbackView view) {
        this.view = view;
    }

    @Override
    public void sendFeedback(String title, String description, FragmentActivity activity) {
        if (validate(title, description)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("title", title);
            params.put("description", description);
            new FeedbackAsyncTask(activity).execute(params);
        }
    }

    /**
     * The title is checked first, so with both fields empty only EMPTY_TITLE is reported; each
     * call ends either in one error callback or in true.
     */
    private boolean validate(String title, String description) {
        boolean result = false;
        if (SafeUtil.isNullOrEmpty(title)) {
            view.onValidationError(ValidationError.EMPTY_TITLE);
        } else if (SafeUtil.isNullOrEmpty(description)) {
            view.onValidationError(ValidationError.EMPTY_DESCRIPTION);
        } else {
            result = true;
        }
        return result;
    }

    class FeedbackAsyncTask extends SendFeedbackTaskAbstract {

        public FeedbackAsyncTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onTaskStarted() {
            view.onSendingFeedbackStarted();
        }

        @Override
        public void onSuccess(Response result) {
            view.onSendingFeedbackFinished(result);
        }

        @Override
        public void onFail(Response result) {
            super.onFail(result);
            view.onSendingFeedbackError(result);
        }

        @Override
        public void onException(Exception e, Response result) {
            // Exceptions and server failures end the same way for the view: both lead to the
            // response's error dialog.
            super.onException(e, result);
            view.onSendingFeedbackError(result);
        }

    }

}
