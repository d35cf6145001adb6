/*
 * Panel that pairs a WeekMonthSwitchView with a text label. enable, disable, the switch callback
 * and the active state are passed straight to the switch. The label is filled from a Week's or
 * Month's dates using a full month-name pattern and a day-of-month pattern. The switch starts
 * disabled until enable is called.
 */
package com.evririo.android.mlm.stats.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.stats.Month;
import com.evririo.android.mlm.stats.Week;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class WeekMonthInfoContainerView extends LinearLayout {

    /**
     * Day of month without padding, e.g. 5 rather than 05; the month formatter prints the full
     * month name in the default locale.
     */
    private final static DateTimeFormatter dayFormatter = DateTimeFormat.forPattern("d");
    private final static DateTimeFormatter monthFormatter = DateTimeFormat.forPattern("MMMM");

    private WeekMonthSwitchView weekMonthSwitch;
    private TextView weekMonthInfoLabel;

    public WeekMonthInfoContainerView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WeekMonthInfoContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WeekMonthInfoContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_custom_week_month_info_panel, this, true);

        weekMonthSwitch = (WeekMonthSwitchView) findViewById(R.id.week_month_switcher);
        weekMonthInfoLabel = (TextView) findViewById(R.id.week_month_info_label);

        disable();
    }

    public void disable() {
        weekMonthSwitch.disable();
    }

    public void enable() {
        weekMonthSwitch.enable();
    }


    public void setOnWeekMonthSwitchCallback(WeekMonthSwitchView.OnWeekMonthSwitchCallback callback) {
        weekMonthSwitch.setOnWeekMonthSwitchCallback(callback);
    }

    public WeekMonthSwitchView.WeekMonth getActiveState() {
        return weekMonthSwitch.getActiveState();
    }

    /**
     * Picks one of two string resources. When the week stays in one month it passes the month, the
     * first day and the last day; otherwise it passes the start month, start day, end month and
     * end day. The end instant has one millisecond removed before its day is printed, so a week
     * ending exactly at the start of the 10th shows 9 as its last day.
     */
    public void setWeekInfoLabel(Week week) {
        if (week.isSameMonth()) {
            final String string = getContext().getString(
                    R.string.statistic_week_label_info,
                    monthFormatter.print(week.startDateWeek),
                    dayFormatter.print(week.startDateWeek),
                    dayFormatter.print(week.endDateWeek.minusMillis(1)));
            Logger.w(">>>>>>>STRING 1 START : " + string + ", Week month info label " + weekMonthInfoLabel);
            weekMonthInfoLabel.setText(string);
            Logger.w(">>>>>>>STRING 2 AFTER : " + weekMonthInfoLabel.getText());
        } else {
            final String string = getContext().getString(
                    R.string.statistic_two_week_label_info,
                    monthFormatter.print(week.startDateWeek),
                    dayFormatter.print(week.startDateWeek),
                    monthFormatter.print(week.endDateWeek),
                    dayFormatter.print(week.endDateWeek.minusMillis(1)));

            Logger.w(">>>>>>>STRING 2 START : " + string + ", Week month info label " + weekMonthInfoLabel);
            weekMonthInfoLabel.setText(string);
            Logger.w(">>>>>>>STRING 2 AFTER : " + weekMonthInfoLabel.getText());
        }
    }

    /**
     * Uses only the month's start date, so the label shows just that month's name, e.g. "March"
     * for a month starting on the 1st of March in an English locale.
     */
    public void setMonthInfoLabel(Month month) {
        Logger.w("Set month info label : " + month);
        setMonthInfoLabel(month.startDateMonth);
    }

    public void setMonthInfoLabel(DateTime month) {
        weekMonthInfoLabel.setText(monthFormatter.print(month));
    }
}
