/*
 * Custom LinearLayout panel for choosing an event's start and end date-times, with an all-day
 * toggle that animates the hour labels out of view and back. Each chosen DateTime is stored as the
 * tag of its date TextView, and the getters cast it back, so those tags are the panel's only
 * record of the values; construction fills both with the current time. Tapping or focusing a date
 * container opens a DateTimePickerDialog seeded with that value. Picking a new start shifts the
 * end by the same amount, while picking an end earlier than the start pulls the start to the new
 * end. Changes made through the dialogs and the toggle are reported to the optional listener.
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

public class StartEndDatePanelView extends LinearLayout {
    /**
     * Duration in milliseconds shared by every show and hide animation.
     */
    private static final int ANIMATION_DURATION_MS = 300;

	LinearLayout startDateContainer;
	LinearLayout endDateContainer;
	View allDayButton;

	private TextView startDateTextView;
	private TextView endDateTextView;
	private TextView startHourTextView;
	private TextView endHourTextView;
	private TextView allDayTextView;
	
	private OnStartEndDatePanelListener listener;
	/**
	 * True while the hour labels are hidden. Every method that changes it also updates the all-day
	 * button's selected state and text colour, so the two stay in step.
	 */
	private boolean allDay;
	/**
	 * Read once, from the stored preference, and passed to both picker dialogs.
	 */
	private boolean is24Hour;
	private DateTimeFormatter datesFormatter;
	private DateTimeFormatter hoursFormatter;
	
	/**
	 * Flips the mode, recolours the button (white when selected, black otherwise), runs the
	 * matching animation and tells the listener which mode is now active.
	 */
	private final View.OnClickListener allDayClickListener=new View.OnClickListener(){
		public void onClick(View v) {
            v.requestFocus();
			allDay=!allDay;
			allDayTextView.setSelected(allDay);
            if(allDay){
                allDayTextView.setTextColor(Color.WHITE);
                hideHoursAnimation();
                if(listener!=null){
                    listener.onAllDaySelect();
                }
            }else{
                allDayTextView.setTextColor(Color.BLACK);
                showHoursAnimation();
                if(listener!=null){
                    listener.onCustomDataTimeSelect();
                }
            }
		}
	};
	private final View.OnClickListener startClickListener=new View.OnClickListener(){
		public void onClick(View v) {
            showStartDateChoosePanel();
		}
	};
	private final View.OnClickListener endClickListener=new View.OnClickListener(){
		public void onClick(View v) {
            showEndDateChoosePanel();
		}
	};
	
	public StartEndDatePanelView(Context context) {
		super(context);
		
		init(context, null, 0);
	}

	public StartEndDatePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs, 0);
	}

	public StartEndDatePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attributeSet, int defStyle) {
	    LayoutInflater mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.item_custom_start_end_date_panel, this, true);
        // Date labels print a short weekday, the day, a short month name and a two-digit year.
        // Hour labels use the pattern from the locale and time-format helper.
        datesFormatter= DateTimeFormat.forPattern("EE dd MMM YY");
        hoursFormatter=DateTimeFormat.forPattern(TimeFormatUtil.getTimePatternForLocale(context));
        is24Hour= PropertiesManager.is24HourEnabled(getContext());
        // Order matters: the views must be looked up before initDateTimes writes to them, and
        // initListeners assigns allDayButton, which initDateTimes then uses.
        initViews();
        initListeners();
        initDateTimes();
    }
	
	public void setOnStartEndDatePanelCallback(OnStartEndDatePanelListener listener){
		this.listener=listener;
	}

	private void initViews(){
		startDateTextView=(TextView)findViewById(R.id.start_date);
		endDateTextView=(TextView)findViewById(R.id.end_date);
		startHourTextView=(TextView)findViewById(R.id.start_hour);
		endHourTextView=(TextView)findViewById(R.id.end_hour);
		allDayTextView=(TextView)findViewById(R.id.all_day_button);
	}
	
	private void initListeners(){
		startDateContainer=(LinearLayout)findViewById(R.id.start_date_container);
		startDateContainer.setOnClickListener(startClickListener);
		// Focus also opens the picker, so reaching the container by focus rather than touch still
		// opens the dialog.
		startDateContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showStartDateChoosePanel();
                }
			}
		});
				
		endDateContainer=(LinearLayout)findViewById(R.id.end_date_container);
		endDateContainer.setOnClickListener(endClickListener);
        endDateContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showEndDateChoosePanel();
                }
            }
        });
		
		allDayButton=findViewById(R.id.all_day_button);
		allDayButton.setOnClickListener(allDayClickListener);
	}
	
	/**
	 * Start and end both begin at the same instant, so the getters have a value before any caller
	 * sets one.
	 */
	private void initDateTimes(){
		DateTime now=DateTime.now();
		allDayButton.setSelected(false);
		setStartDateTime(now);
		setEndDateTime(now);
	}
	
	/**
	 * Rewrites both the date and the hour label and stores the DateTime as the date label's tag,
	 * so the hour text stays current even while it is hidden.
	 */
	public void setStartDateTime(DateTime startDate){
		startDateTextView.setText(datesFormatter.print(startDate));
		startDateTextView.setTag(startDate);
		startHourTextView.setText(hoursFormatter.print(startDate));
	}
	
	public DateTime getStartDateTime(){
		return (DateTime)startDateTextView.getTag();
	}
	
	public void setEndDateTime(DateTime endDateTime){
		endDateTextView.setText(datesFormatter.print(endDateTime));
		endDateTextView.setTag(endDateTime);
		endHourTextView.setText(hoursFormatter.print(endDateTime));
	}
	
	public DateTime getEndDateTime(){
		return (DateTime)endDateTextView.getTag();
	}
	
	/**
	 * Can only switch all-day mode on. Passing false leaves an existing all-day state unchanged,
	 * and the listener is not called. The guard stops the hide animation from running a second
	 * time; its translations are relative, so a repeat would push the labels further.
	 */
	public void setStartEndDateTime(DateTime startDate, DateTime endDate, boolean allDay){
		if(allDay && !this.allDay){
			this.allDay=true;
			allDayTextView.setSelected(true);
            allDayTextView.setTextColor(Color.WHITE);
			hideHoursAnimation();
		}
		setStartDateTime(startDate);
		setEndDateTime(endDate);
	}
	
	public boolean isAllDay(){
		return allDay;
	}
	
	/**
	 * No already-all-day check here, so each call runs the hide animation again, and its
	 * translations are relative to the labels' current positions.
	 */
	public void setAllDay(){
		allDay=true;
		allDayTextView.setSelected(true);
        allDayTextView.setTextColor(Color.WHITE);
		hideHoursAnimation();
	}
	
	/**
	 * Returns early in custom mode, so the relative show animation runs only after a hide and the
	 * labels end up back where they started.
	 */
	public void setCustomDateTime(){
		if(!allDay){
			return;
		}
		allDay=false;
		allDayTextView.setSelected(false);
        allDayTextView.setTextColor(Color.BLACK);
		showHoursAnimation();
	}
	
	/**
	 * Mirrors hideHoursAnimation: the start hour slides left and the end hour slides right by half
	 * the screen width, both fade in and return to full scale, and both date labels rise by 16dp.
	 * For example, on a screen 1080px wide the start hour moves by -540px.
	 */
	private void showHoursAnimation(){
		final int screenWidth=getResources().getDisplayMetrics().widthPixels;
		final ViewPropertyAnimator startHourTextViewAnimator=startHourTextView.animate();
		if(startHourTextViewAnimator!=null){
            ViewPropertyAnimator animatorBeforeDuration=startHourTextViewAnimator.alpha(1)
                                                                .translationXBy(-screenWidth/2)
                                                                .scaleY(1).scaleX(1);
            animatorBeforeDuration.setDuration(ANIMATION_DURATION_MS);
		}
		
		final ViewPropertyAnimator endHourTextViewAnimator=endHourTextView.animate();
		if(endHourTextViewAnimator!=null){
            ViewPropertyAnimator animatorBeforeDuration=endHourTextViewAnimator.alpha(1)
                                                                .translationXBy(screenWidth/2)
                                                                .scaleY(1).scaleX(1);
            animatorBeforeDuration.setDuration(ANIMATION_DURATION_MS);
		}
		
		// Converts 16dp to pixels for the current density, for example 32px at density 2.0.
		float translationInDips=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
		
		final ViewPropertyAnimator eventStartDateAnimator=startDateTextView.animate();
		if(eventStartDateAnimator!=null){
            ViewPropertyAnimator animatorBeforeDuration=eventStartDateAnimator.translationYBy(-translationInDips);
            animatorBeforeDuration.setDuration(ANIMATION_DURATION_MS);
		}
		
		final ViewPropertyAnimator eventEndDateAnimator=endDateTextView.animate();
		if(eventEndDateAnimator!=null){
            ViewPropertyAnimator animatorBeforeDuration=eventEndDateAnimator.translationYBy(-translationInDips);
            animatorBeforeDuration.setDuration(ANIMATION_DURATION_MS);
		}
	}
	
	/**
	 * The start hour slides right and the end hour slides left by half the screen width, both fade
	 * out and shrink to 10%, and the date labels drop by 16dp. Because every move is relative,
	 * hide and show have to alternate for the labels to return home.
	 */
	private void hideHoursAnimation(){
		final int screenWidth=getResources().getDisplayMetrics().widthPixels;
		final ViewPropertyAnimator startHourTextViewAnimator=startHourTextView.animate();
		if(startHourTextViewAnimator!=null){
            ViewPropertyAnimator animatorBeforeDuration=startHourTextViewAnimator.alpha(0)
                                                                .translationXBy(screenWidth/2)
                                                                .scaleY(0.1f).scaleX(0.1f);
            animatorBeforeDuration.setDuration(ANIMATION_DURATION_MS);
		}
		
		final ViewPropertyAnimator endHourTextViewAnimator=endHourTextView.animate();
		if(endHourTextViewAnimator!=null){
            ViewPropertyAnimator animatorBeforeDuration=endHourTextViewAnimator.alpha(0)
                                                                .translationXBy(-screenWidth/2)
                                                                .scaleY(0.1f).scaleX(0.1f);
            animatorBeforeDuration.setDuration(ANIMATION_DURATION_MS);
		}
		
		float translationInDips=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
		
		final ViewPropertyAnimator eventStartDateAnimator=startDateTextView.animate();
		if(eventStartDateAnimator!=null){
            ViewPropertyAnimator animatorBeforeDuration=eventStartDateAnimator.translationYBy(translationInDips);
            animatorBeforeDuration.setDuration(ANIMATION_DURATION_MS);
		}
		
		final ViewPropertyAnimator eventEndDateAnimator=endDateTextView.animate();
		if(eventEndDateAnimator!=null){
            ViewPropertyAnimator animatorBeforeDuration=eventEndDateAnimator.translationYBy(translationInDips);
            animatorBeforeDuration.setDuration(ANIMATION_DURATION_MS);
		}
	}
	
	private void showStartDateChoosePanel(){
		Logger.i("-->START DATE CLICK LISTENER >>");
        // Captures start and end before the dialog opens, so the callback measures the shift
        // against the values as they were when it opened.
        final DateTime dateTime[]={getStartDateTime(), getEndDateTime()};

        int year=dateTime[0].getYear();
        // Joda months run from 1 to 12, while the picker takes 0 to 11; hence the -1 here and the
        // +1 in the callback.
        int month=dateTime[0].getMonthOfYear()-1;
        int day=dateTime[0].getDayOfMonth();
        int hour=dateTime[0].getHourOfDay();
        int minute=dateTime[0].getMinuteOfHour();

        DateTimePickerDialog datePickerDialog = new DateTimePickerDialog(getContext(),
                3,
                new DateTimePickerDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(DatePicker datePicker, TimePicker timePicker, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                        // Built in the default time zone, with seconds and milliseconds set to
                        // zero.
                        final DateTime newEventStartDateTime=new DateTime(year, monthOfYear+1, dayOfMonth, hour, minute);
                        // Move the end by the same amount the start was moved
                        final long diff=newEventStartDateTime.minus(dateTime[0].getMillis()).getMillis();
                        setStartDateTime(newEventStartDateTime);
                        setEndDateTime(new DateTime(dateTime[1].plus(diff)));
                        if(listener!=null){
                            // Reports the values read back from the tags, which are the ones just
                            // set.
                            listener.onStartAndEndDateTimeChange(getStartDateTime(), getEndDateTime());
                        }
                    }
                },
                year,
                month,
                day,
                hour,
                minute,
                !allDay,
                is24Hour);
        datePickerDialog.show();
	}

	private void showEndDateChoosePanel(){
		Logger.i("-->END DATE CLICK LISTENER >>");
        // The start is captured only to compare it with the new end; picking an end never moves
        // the end by a diff.
        final DateTime[] dateTime=new DateTime[]{getStartDateTime(), getEndDateTime()};

        int year=dateTime[1].getYear();
        int month=dateTime[1].getMonthOfYear()-1;
        int day=dateTime[1].getDayOfMonth();
        int hour=dateTime[1].getHourOfDay();
        int minute=dateTime[1].getMinuteOfHour();

        DateTimePickerDialog dialog = new DateTimePickerDialog(getContext(),
                3,
                new DateTimePickerDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(DatePicker datePicker, TimePicker timePicker, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                        // Built in the default time zone, with seconds and milliseconds set to
                        // zero, like the start callback.
                        final DateTime newEndDateTime=new DateTime(year, monthOfYear + 1, dayOfMonth, hour, minute);
                        setEndDateTime(newEndDateTime);
                        // Example: with a start of 14:00 and a new end of 13:00, both become
                        // 13:00, so the event has zero length. An end equal to the start is not
                        // earlier, so the start is left alone.
                        if(newEndDateTime.isBefore(dateTime[0])){
                            setStartDateTime(new DateTime(newEndDateTime));
                        }
                        if(listener!=null){
                            listener.onStartAndEndDateTimeChange(getStartDateTime(), getEndDateTime());
                        }
                    }
                },
                year,
                month,
                day,
                hour,
                minute,
                !allDay,
                is24Hour);
        dialog.show();
	}
}
