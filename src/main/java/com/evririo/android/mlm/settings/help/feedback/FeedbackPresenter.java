/*
 * Contract for submitting feedback text, where the activity supplies the context for the request
 * task.
 */
package com.evririo.android.mlm.settings.help.feedback;

import android.support.v4.app.FragmentActivity;

public interface FeedbackPresenter {

    void sendFeedback(String title, String description, FragmentActivity activity);

}
