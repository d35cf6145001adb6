/*
 * Shows a personal/team radio pair and posts the user's choice as a TeamPersonalOption event on
 * the shared Otto bus. The two shorter constructors chain into the three-argument one. That
 * constructor inflates the layout, checks the personal button and only then attaches listeners.
 * Events are posted only for checks made by a touch, so check() can update the display from code
 * without echoing an event back to subscribers.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.mlm.R;

public class TeamPersonalSwitchView extends LinearLayout {

    public enum TeamPersonalOption {
        PERSONAL,
        TEAM
    }

    private RadioButton personalButton;
    private RadioButton teamButton;

    public TeamPersonalSwitchView(Context context) {
        this(context, null);
    }

    public TeamPersonalSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamPersonalSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_custom_personal_team_switch, this, true);
        personalButton = (RadioButton) findViewById(R.id.option_personal);
        teamButton = (RadioButton) findViewById(R.id.option_team);
        // This default is set before the listeners are attached, so it raises no event.
        personalButton.setChecked(true);
        personalButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // isPressed is false for setChecked calls made from code, so changes made through
                // check() are not posted.
                if(checked && compoundButton.isPressed()) {
                    OttoBusProvider.getInstance().post(TeamPersonalOption.PERSONAL);
                }
            }
        });
        teamButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked && compoundButton.isPressed()) {
                    OttoBusProvider.getInstance().post(TeamPersonalOption.TEAM);
                }
            }
        });
    }

    /**
     * Sets only the chosen button. A null option throws NullPointerException from the switch.
     */
    public void check(TeamPersonalOption option) {
        switch (option) {
            case PERSONAL:
                personalButton.setChecked(true);
                break;
            case TEAM:
                teamButton.setChecked(true);
                break;
        }
    }
}
