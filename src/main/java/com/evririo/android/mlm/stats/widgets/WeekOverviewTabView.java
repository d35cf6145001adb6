/*
 * Three-option radio tab for week ranges (before, last week, this week) that reports each option
 * becoming checked to an OnWeekOverviewChangeCallback. This week is checked at creation.
 * setLastWeek and satBeforeWeek check options from code, which goes through the same listeners and
 * so also reaches the callback. The three checked flags are saved in the instance-state Bundle and
 * reapplied on restore, and setEnabled passes its flag to all three buttons.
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

import com.evririo.android.mlm.R;

public class WeekOverviewTabView extends LinearLayout {

    RadioButton optionBefore;

    RadioButton optionLastWeek;

    RadioButton optionThisWeek;

    private OnWeekOverviewChangeCallback callback;

    public WeekOverviewTabView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WeekOverviewTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WeekOverviewTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_custom_last_week_overview_tab_panel, this, true);

        optionBefore = (RadioButton) findViewById(R.id.option_before);
        optionLastWeek = (RadioButton) findViewById(R.id.option_last_week);
        optionThisWeek = (RadioButton) findViewById(R.id.option_this_week);

        // Set before the listeners exist, so this default reports nothing.
        optionThisWeek.setChecked(true);

        // Every listener ignores unchecking and does nothing while no callback is set, so only the
        // option that becomes checked is reported.
        optionBefore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null && isChecked) {
                    callback.onOptionBeforeSelected();
                }
            }
        });
        optionLastWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null && isChecked) {
                    callback.onOptionLastWeekSelected();
                }
            }
        });
        optionThisWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null && isChecked) {
                    callback.onOptionThisWeekSelected();
                }
            }
        });
    }

    /**
     * Checking from code triggers optionLastWeek's listener, so a set callback gets
     * onOptionLastWeekSelected.
     */
    public void setLastWeek() {
        optionLastWeek.setChecked(true);
    }

    public void satBeforeWeek() {
        optionBefore.setChecked(true);
    }

    /**
     * Saves one boolean per option besides the parent state under "PARENT"; the keys must match
     * those read in onRestoreInstanceState.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", superState);

        bundle.putBoolean("BEFORE_CHECKED", optionBefore.isChecked());
        bundle.putBoolean("THIS_WEEK_CHECKED", optionThisWeek.isChecked());
        bundle.putBoolean("LAST_WEEK_CHECKED", optionLastWeek.isChecked());

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle savedState = (Bundle) state;

        Parcelable superState = savedState.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        // Flags are applied in the order before, this week, last week. Each one set to true
        // reaches the callback through its listener if a callback is already set, while false
        // values report nothing.
        optionBefore.setChecked(savedState.getBoolean("BEFORE_CHECKED"));
        optionThisWeek.setChecked(savedState.getBoolean("THIS_WEEK_CHECKED"));
        optionLastWeek.setChecked(savedState.getBoolean("LAST_WEEK_CHECKED"));
    }

    public void setOnWeekOverviewChangeCallback(OnWeekOverviewChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * Keeps the buttons in step with the container, since disabling a parent view alone does not
     * disable its children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        optionBefore.setEnabled(enabled);
        optionThisWeek.setEnabled(enabled);
        optionLastWeek.setEnabled(enabled);
    }

    public static interface OnWeekOverviewChangeCallback {
        void onOptionBeforeSelected();

        void onOptionLastWeekSelected();

        void onOptionThisWeekSelected();
    }
}
