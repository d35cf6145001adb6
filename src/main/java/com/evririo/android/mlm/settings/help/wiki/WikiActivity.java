/*
 * Shows a help text that opens an external help page when tapped. onCreate binds the views,
 * attaches the tap handler to the text, and sends the wiki analytics event each time the activity
 * is created. The back control finishes the activity. The screen event carries the user's level
 * from PropertiesManager.
 */
package com.evririo.android.mlm.settings.help.wiki;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;

public class WikiActivity extends BaseFragmentActivity {

    @BindView(R.id.text)
    TextView text;

    public static Intent prepareIntent(Context context) {
        return new Intent(context, WikiActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiki);
        ButterKnife.bind(this);

        // Inside this anonymous listener, this refers to the listener, so the activity is reached
        // through WikiActivity.this.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An ACTION_VIEW intent with a web URI goes to whichever app on the device
                    // handles it.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help-pages.example/"));
                    WikiActivity.this.startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the intent, startActivity throws
                    // ActivityNotFoundException. The user then sees a long toast and the stack
                    // trace is printed, so the activity does not crash.
                    Toast.makeText(WikiActivity.this.getApplicationContext(), R.string.activity_not_found, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        new FlurrySettings.SettingsHelpWikiPageClicked(getLevelParam()).send();
    }

    @OnClick(R.id.back_action)
    public void onBackAction() {
        finish();
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurrySettings.SettingsHelpWikiPageScreen(new FlurryLevelParam(PropertiesManager.getUserLevel(this)));
    }
}
