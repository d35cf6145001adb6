/*
 * Callbacks that the feedback presenter and its task use to drive the screen through validation,
 * sending and the result.
 */
package com.evririo.android.mlm.settings.help.feedback;

import com.evririo.android.library.network.Response;

public interface FeedbackView {
    void onSendingFeedbackStarted();

    void onSendingFeedbackFinished(Response response);

    void onSendingFeedbackError(Response response);

    void onValidationError(ValidationError error);
}
