/*
 * A panel that shows a start and an end date-time, each as a date line and an hour line, plus an
 * all-day toggle. The chosen DateTime values live in the tags of the date TextViews. Only
 * setStartDateTime and setEndDateTime write them and the getters read them back, and init fills
 * both with the current time so they hold a value before the first pick. Tapping or focusing a
 * date container opens a DateTimePickerDialog whose result rewrites the values and reports both
 * through OnStartEndDatePanelListener. The all-day toggle slides the hour lines out or back with
 * hideHoursAnimation and showHoursAnimation.
 */
package com.evririo.android.mlm.events.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.DateTimePickerDialog;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.settings.timeformat.TimeFormatUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SecondStartEndDatePanelView extends LinearLayout {

    /**
     * Dates print as weekday, day, month and two-digit year; hours use the pattern TimeFormatUtil
     * picks for the context's locale.
     */
    private DateTimeFormatter datesFormatter, hoursFormatter;
    /**
     * Read once at construction and passed to each picker dialog, so an existing panel does not
     * see a later change of the setting.
     */
    private boolean is24Hour;
    private TextView startDateTextView, endDateTextView, startHourTextView, endHourTextView;
    private OnStartEndDatePanelListener listener;
    /**
     * Must match where the hour lines are, because the hide and show animations move them by
     * relative offsets rather than to fixed positions.
     */
    private boolean allDay;
    private static final int ANIMATION_DURATION_MS = 300;
    private TextView allDayTextView;
    private LinearLayout secondStartDateContainer;
    private LinearLayout secondEndDateContainer;
    private final View.OnClickListener allDayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.requestFocus();
            // Flips the mode, then updates the button's selected state and text colour, runs the
            // matching hour animation and notifies the listener if one is set.
            allDay = !allDay;
            allDayTextView.setSelected(allDay);
            if (allDay) {
                allDayTextView.setTextColor(Color.WHITE);
                hideHoursAnimation();
                if (listener != null) {
                    listener.onAllDaySelect();
                }
            } else {
                allDayTextView.setTextColor(Color.BLACK);
                showHoursAnimation();
                if (listener != null) {
                    listener.onCustomDataTimeSelect();
                }
            }

        }
    };

    private final View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showStartDateChoosePanel();
        }
    };
    private final View.OnClickListener endClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showEndDateChoosePanel();
        }
    };


    public SecondStartEndDatePanelView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SecondStartEndDatePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SecondStartEndDatePanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_custom_second_start_end_date_panel, this, true);

        datesFormatter = DateTimeFormat.forPattern("EE dd MMM YY");
        hoursFormatter = DateTimeFormat.forPattern(TimeFormatUtil.getTimePatternForLocale(context));
        is24Hour = PropertiesManager.is24HourEnabled(getContext());
        initViews();
        initListeners();
        initDateTimes();
    }

    public void setOnStartEndDatePanelCallback(OnStartEndDatePanelListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        startDateTextView = (TextView) findViewById(R.id.second_start_date);
        endDateTextView = (TextView) findViewById(R.id.second_end_date);
        startHourTextView = (TextView) findViewById(R.id.second_start_hour);
        endHourTextView = (TextView) findViewById(R.id.second_end_hour);
        allDayTextView = (TextView) findViewById(R.id.second_all_day_button);
    }

    private void initListeners() {
        secondStartDateContainer = (LinearLayout) findViewById(R.id.second_start_date_container);
        secondStartDateContainer.setOnClickListener(startClickListener);
        // Focus on a container opens the same dialog as a click, so focus navigation also reaches
        // the picker.
        secondStartDateContainer.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) showStartDateChoosePanel();
            }
        });

        secondEndDateContainer = (LinearLayout) findViewById(R.id.second_end_date_container);
        secondEndDateContainer.setOnClickListener(endClickListener);
        secondEndDateContainer.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) showEndDateChoosePanel();
            }
        });

        // Same view as allDayTextView, looked up again by id.
        findViewById(R.id.second_all_day_button).setOnClickListener(allDayClickListener);

    }


    private void initDateTimes() {
        DateTime now = DateTime.now();
        setStartDateTime(now);
        setEndDateTime(now);
    }


    public void setStartDateTime(DateTime startDate) {
        startDateTextView.setText(datesFormatter.print(startDate));
        // The tag is the stored value that getStartDateTime returns; the text only displays it.
        startDateTextView.setTag(startDate);

        startHourTextView.setText(hoursFormatter.print(startDate));
    }

    public DateTime getStartDateTime() {
        return (DateTime) startDateTextView.getTag();
    }

    public void setEndDateTime(DateTime endDate) {
        endDateTextView.setText(datesFormatter.print(endDate));
        endDateTextView.setTag(endDate);

        endHourTextView.setText(hoursFormatter.print(endDate));
    }

    public DateTime getEndDateTime() {
        return (DateTime) endDateTextView.getTag();
    }

    public void setStartEndDateTime(DateTime startDateTime, DateTime endDateTime, boolean all) {
        // Switches into all-day mode only when not already in it, so the hours are not slid out a
        // second time. A false flag leaves the current mode as it is rather than turning all-day
        // off.
        if (all && !allDay) {
            allDay = true;
            allDayTextView.setSelected(true);
            allDayTextView.setTextColor(Color.WHITE);
            hideHoursAnimation();
        }
        setStartDateTime(startDateTime);
        setEndDateTime(endDateTime);

    }

    public boolean isAllDay(){
        return allDay;
    }

    /**
     * Does not check the current mode, so call it only while the panel is not all-day; otherwise
     * the hour lines move another half screen.
     */
    public void setAllDay(){
        allDay = true;
        allDayTextView.setSelected(true);
        allDayTextView.setTextColor(Color.WHITE);
        hideHoursAnimation();
    }

    /**
     * Counterpart of setAllDay with the reverse precondition: call it only while the panel is
     * all-day, since showHoursAnimation moves by relative offsets.
     */
    public void setCustomDateTime(){
        allDay = false;
        allDayTextView.setSelected(false);
        allDayTextView.setTextColor(Color.BLACK);
        showHoursAnimation();
    }
    private void showHoursAnimation() {
        // Reverses hideHoursAnimation: the start hour slides left and the end hour right by half
        // the screen width, back to full size and opacity, and both date lines move up 16dp. For
        // example, on a 1080px-wide screen each hour line moves 540px.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        ViewPropertyAnimator anim = startHourTextView.animate();
        if (anim != null) {
            anim.alpha(1).translationXBy(-screenWidth / 2).scaleY(1).scaleX(1).setDuration(ANIMATION_DURATION_MS);
        }
        anim = endHourTextView.animate();
        if (anim != null) {
            anim.alpha(1).translationXBy(screenWidth / 2).scaleY(1).scaleX(1).setDuration(ANIMATION_DURATION_MS);
        }

        // 16dp in pixels, for example 32px at a density of 2.0; hideHoursAnimation computes the
        // same value so the two moves cancel.
        float animVal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());

        anim = startDateTextView.animate();
        if (anim != null) {
            anim.translationYBy(-animVal).setDuration(ANIMATION_DURATION_MS);
        }
        anim = endDateTextView.animate();
        if (anim != null) {
            anim.translationYBy(-animVal).setDuration(ANIMATION_DURATION_MS);
        }
    }

    /**
     * Slides the hour lines outward in opposite directions by half the screen width while
     * shrinking them to a tenth and fading them out, then moves both date lines down 16dp.
     */
    private void hideHoursAnimation() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        ViewPropertyAnimator anim = startHourTextView.animate();
        if (anim != null) {
            anim.alpha(0).translationXBy(screenWidth / 2).scaleY(.1f).scaleX(.1f).setDuration(ANIMATION_DURATION_MS);
        }

        anim = endHourTextView.animate();
        if (anim != null) {
            anim.alpha(0).translationXBy(-screenWidth / 2).scaleY(.1f).scaleX(.1f).setDuration(ANIMATION_DURATION_MS);
        }

        float animVal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());

        anim = startDateTextView.animate();
        if (anim != null) {
            anim.translationYBy(animVal).setDuration(ANIMATION_DURATION_MS);
        }
        anim = endDateTextView.animate();
        if (anim != null) {
            anim.translationYBy(animVal).setDuration(ANIMATION_DURATION_MS);
        }
    }



    private void showStartDateChoosePanel() {
        Logger.i("-->START DATE CLICK LISTENER sdfsd>>");
        // Both values are captured when the dialog opens, in a final array the callback can read;
        // the callback compares against these snapshots.
        final DateTime[] dateTime = new DateTime[]{getStartDateTime(), getEndDateTime()};
        int year = dateTime[0].getYear();
        // Joda months run from 1 while the picker's start at 0, so one is subtracted here and
        // added back in the callback.
        int month = dateTime[0].getMonthOfYear() - 1;
        int day = dateTime[0].getDayOfMonth();
        int hour = dateTime[0].getHourOfDay();
        int minute = dateTime[0].getMinuteOfHour();

        DateTimePickerDialog datePickerDialog = new DateTimePickerDialog(getContext(), 3, new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(DatePicker datePicker, TimePicker timePicker, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                // The new start has zero seconds, so the difference also absorbs any seconds and
                // milliseconds of the old start. For example, a start of 10:00 and an end of 11:30
                // moved to a start of 14:00 give a difference of 4 hours and an end of 15:30,
                // keeping the length.
                DateTime newEventStartDateTime = new DateTime(year, monthOfYear + 1, dayOfMonth, hour, minute);
                // Shift the end by the same amount the start moved
                long diff = newEventStartDateTime.minus(dateTime[0].getMillis()).getMillis();
                setStartDateTime(newEventStartDateTime);
                setEndDateTime(new DateTime(dateTime[1].plus(diff)));
                if (listener != null) {
                    // Reads back through the getters, so the listener receives exactly what the
                    // tags now hold.
                    listener.onStartAndEndDateTimeChange(getStartDateTime(), getEndDateTime());
                }
            }
        }, year, month, day, hour, minute, !allDay, is24Hour);
        datePickerDialog.show();
    }

    private void showEndDateChoosePanel() {
        Logger.i("-->END DATE CLICK LISTENER >>");
        final DateTime[] dateTime = new DateTime[]{getStartDateTime(), getEndDateTime()};
        // The dialog opens on the current end value.
        int year = dateTime[1].getYear();
        int month = dateTime[1].getMonthOfYear() - 1;
        int day = dateTime[1].getDayOfMonth();
        int hour = dateTime[1].getHourOfDay();
        int minute = dateTime[1].getMinuteOfHour();

        DateTimePickerDialog dialog = new DateTimePickerDialog(getContext(), 3, new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(DatePicker datePicker, TimePicker timePicker, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                DateTime newEndDateTime = new DateTime(year, monthOfYear + 1, dayOfMonth, hour, minute);
                setEndDateTime(newEndDateTime);
                // Keeps start no later than end: an end picked before the captured start pulls the
                // start to the same moment. For example, a start of 14:00 with a new end of 12:00
                // makes both 12:00, so here the length is not preserved.
                if (newEndDateTime.isBefore(dateTime[0])) {
                    setStartDateTime(new DateTime(newEndDateTime));
                }
                if (listener != null) {
                    listener.onStartAndEndDateTimeChange(getStartDateTime(), getEndDateTime());
                }
            }
        }, year, month, day, hour, minute, !allDay, is24Hour);
        dialog.show();
    }
}
