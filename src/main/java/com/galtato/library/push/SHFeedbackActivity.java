/*
 * Builds its screen in code rather than from a layout resource: a vertical column holding an
 * optional title, a text box, and a row with cancel and submit buttons. Each button reports its
 * outcome for the message id through PushModule.sendResultBroadcast and then closes the activity,
 * so the user leaves with exactly one result.
 */
package com.galtato.library.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtato.library.core.Logging;

/**
 * Lets the user write feedback on the answer picked from a message's list. Extras: "msgid" and
 * "SHFeedbackActyTitle" (the answer's title). Submit sends the text (result 1), cancel reports -1.
 */
public class SHFeedbackActivity extends Activity {

    private String msgId;

    private String title;

    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        msgId = getIntent().getStringExtra("msgid");
        title = getIntent().getStringExtra("SHFeedbackActyTitle");

        // Sixteen density-independent pixels, converted to screen pixels and used as padding on
        // all four sides.
        int padding = InAppDialog.dpToPixels(16);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        // With no title extra, both the window title and the title line are left out.
        if (title != null) {
            setTitle(title);
            TextView titleView = new TextView(this);
            titleView.setText(title);
            layout.addView(titleView);
        }

        feedbackText = new EditText(this);
        feedbackText.setMinLines(3);
        layout.addView(feedbackText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // A width of 0 with weight 1 makes the two buttons split the row evenly.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        Button cancel = new Button(this);
        // Index 1 in PushModule's label table is "Cancel"; index 11 below is "Submit".
        cancel.setText(PushModule.getLabel(this, 1));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null msgId still logs and broadcasts the result, but leaves the pending dialog
                // and the store untouched.
                PushModule.sendResultBroadcast(SHFeedbackActivity.this, msgId, -1);
                finish();
            }
        });
        buttons.addView(cancel, buttonParams);

        Button submit = new Button(this);
        submit.setText(PushModule.getLabel(this, 11));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked answer's title goes along with the text, so the server knows what the
                // feedback is about.
                Logging.getLoggingInstance(SHFeedbackActivity.this).sendFeedbackToServer(
                        feedbackText.getText().toString(), title, 1);
                PushModule.sendResultBroadcast(SHFeedbackActivity.this, msgId, 1);
                Toast.makeText(SHFeedbackActivity.this, "Feedback submitted", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        buttons.addView(submit, buttonParams);

        layout.addView(buttons);
        setContentView(layout);
    }
}
