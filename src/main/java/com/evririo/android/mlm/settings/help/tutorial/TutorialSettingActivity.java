/*
 * Keeps a single switch in step with the stored tutorial-visible setting. onCreate binds the
 * views, then loads the stored value into the switch. Each later toggle is written straight back
 * through PropertiesManager and sent as an analytics event carrying the level parameter. The back
 * control only finishes the activity.
 */
package com.evririo.android.mlm.settings.help.tutorial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryTutorialEnabledParam;

public class TutorialSettingActivity extends BaseFragmentActivity {

    @BindView(R.id.tutorial_switch)
    Switch tutorialSwitch;

    /**
     * Builds an explicit intent with no extras, which callers start to open this screen.
     */
    public static Intent prepareIntent(Context context) {
        return new Intent(context, TutorialSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);

        // This runs after bind, so the change listener is already attached. If the stored value
        // differs from the switch's current state, setChecked also runs onTutorialSwitchChanged,
        // which writes the same value back.
        tutorialSwitch.setChecked(PropertiesManager.getSettingsTutorialVisible(this));
    }

    @OnCheckedChanged(R.id.tutorial_switch)
    public void onTutorialSwitchChanged(boolean checked) {
        PropertiesManager.setSettingsTutorialVisible(this, checked);

        new FlurrySettings.SettingsHelpTutorialChanged(getLevelParam(),
                new FlurryTutorialEnabledParam(checked)).send();
    }

    @OnClick(R.id.back_action)
    public void onBackAction() {
        finish();
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurrySettings.SettingsHelpTutorialScreen(getLevelParam());
    }
}
