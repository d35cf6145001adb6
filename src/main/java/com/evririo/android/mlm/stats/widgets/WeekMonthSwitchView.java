/*
 * Two-option radio switch between week and month that records the chosen option in activeState and
 * reports each newly checked option to a listener. Week is checked at creation before any listener
 * is attached, so nothing is reported for it. activeState is saved by name in the instance-state
 * Bundle and read back on restore, where an unknown or missing name falls back to WEEK.
 */
package com.evririo.android.mlm.stats.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

public class WeekMonthSwitchView extends LinearLayout {

    private RadioButton weekButton;
    private RadioButton monthButton;
    private OnWeekMonthSwitchCallback callback;
    /**
     * Set in init, by the check listeners when a callback is set, and on restore; getActiveState
     * returns it as is.
     */
    private WeekMonth activeState = WeekMonth.WEEK;

    public WeekMonthSwitchView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WeekMonthSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WeekMonthSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void setOnWeekMonthSwitchCallback(OnWeekMonthSwitchCallback callback) {
        this.callback = callback;
    }

    public WeekMonth getActiveState() {
        return activeState;
    }

    public void enable() {
        weekButton.setEnabled(true);
        monthButton.setEnabled(true);
    }

    public void disable() {
        weekButton.setEnabled(false);
        monthButton.setEnabled(false);
    }

    /**
     * Stores the parent state under "PARENT" and the enum name under "ACTUAL_STATE"; restore casts
     * the state back to Bundle, so it expects exactly this object.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", superState);

        bundle.putString("ACTUAL_STATE", activeState.name());

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle savedState = (Bundle) state;

        Parcelable superState = savedState.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        // Only activeState is read back here; this method does not set the buttons' checked flags.
        String name = savedState.getString("ACTUAL_STATE");
        Logger.w("Week month switch ON RESTORE INSTANCE STATE NAME : " + name);
        activeState = WeekMonth.getByName(name);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_custom_week_month_switch, this, true);

        weekButton = (RadioButton) findViewById(R.id.option_week);
        monthButton = (RadioButton) findViewById(R.id.option_month);

        // Checked before the listeners are attached, so this default fires no callback.
        weekButton.setChecked(true);
        activeState = WeekMonth.WEEK;
        // Each listener acts only when a button becomes checked and only when a callback is set.
        // The false event from a button being unchecked is ignored, so a switch from week to month
        // updates activeState once and calls onOptionMonthChecked once. Without a callback,
        // activeState stays unchanged.
        weekButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null && isChecked) {
                    activeState = WeekMonth.WEEK;
                    callback.onOptionWeekChecked();
                }
            }
        });
        monthButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null && isChecked) {
                    activeState = WeekMonth.MONTH;
                    callback.onOptionMonthChecked();
                }
            }
        });
    }

    public static interface OnWeekMonthSwitchCallback {
        void onOptionWeekChecked();

        void onOptionMonthChecked();
    }

    public static enum WeekMonth {
        WEEK, MONTH;

        /**
         * Null gives WEEK; a name that valueOf rejects is logged and also gives WEEK.
         */
        public static WeekMonth getByName(String name) {
            WeekMonth state;
            if (name != null) {
                try {
                    state = WeekMonth.valueOf(name);
                } catch (Exception ex) {
                    Logger.w("Cannot get WeekMonth state by name : " + name);
                    state = WeekMonth.WEEK;
                }
            } else {
                state = WEEK;
            }

            return state;
        }
    }
}
