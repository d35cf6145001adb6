/*
 * Feedback form screen: the user enters a title and description and taps send, and the activity
 * passes both to FeedbackPresenterImpl, with itself as the FragmentActivity for the request task.
 * As the FeedbackView it receives the presenter's callbacks: an alert for an empty field, a
 * progress indicator while sending, a toast and finish on success, and the response's error dialog
 * on failure. onCreate binds the fields through ButterKnife and then creates the presenter.
 */
package com.evririo.android.mlm.settings.help.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;

public class FeedbackActivity extends BaseFragmentActivity implements FeedbackView {

    public static Intent prepareIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @BindView(R.id.feedback_title)
    EditText feedbackTitle;

    @BindView(R.id.feedback_description)
    EditText feedbackDescription;

    private FeedbackPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // This must run before any send, since onSendFeedbackClick reads the bound EditText
        // fields.
        ButterKnife.bind(this);
        presenter = new FeedbackPresenterImpl(this);
    }

    @OnClick(R.id.back_action)
    public void onBackAction() {
        finish();
    }

    @OnClick(R.id.send_feedback_button)
    public void onSendFeedbackClick() {
        String title = feedbackTitle.getText().toString();
        String description = feedbackDescription.getText().toString();
        // Validation happens in the presenter, and nothing is checked here.
        presenter.sendFeedback(title, description, this);
    }

    @Override
    public void onSendingFeedbackStarted() {
        ActivityHelper.showActivityIndicator(this, R.string.sending_feedback);
    }

    @Override
    public void onSendingFeedbackFinished(Response response) {
        ActivityHelper.hideActivityIndicator();
        Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
        // This guards against finishing an activity that was destroyed while the request ran.
        if (!isDestroyedCompat()) {
            finish();
        }
    }

    @Override
    public void onSendingFeedbackError(Response response) {
        ActivityHelper.hideActivityIndicator();
        response.showErrorDialog(this);
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurrySettings.SettingsHelpFeedbackScreen(new FlurryLevelParam(PropertiesManager.getUserLevel(this)));
    }

    /**
     * Builds a single-button alert whose message depends on which field failed; the OK button has
     * no listener, so it only dismisses the dialog.
     */
    @Override
    public void onValidationError(ValidationError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setNeutralButton(R.string.alert_button_ok, null);
        switch (error) {
            case EMPTY_TITLE:
                builder.setMessage(R.string.feedback_error_title_empty);
                break;
            case EMPTY_DESCRIPTION:
                builder.setMessage(R.string.feedback_error_description_empty);
        }
        ActivityHelper.showDialog(this, builder.create());
    }

}
