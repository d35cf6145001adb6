/*
 * Edits the reminders of one event and hands the result back to the calling activity. The
 * RemindersTO comes from the arguments, or from saved state after recreation. onActivityCreated
 * then marks its predefined reminders' buttons as selected, renders the custom time, builds the
 * summary and starts the fade-in. Each predefined button toggles its reminder through setReminder.
 * The custom button opens a time picker, and the picked time is either mapped onto a matching
 * preset or stored as a custom duration. Save returns the edited object with RESULT_OK, and back
 * returns RESULT_CANCELED with no data.
 */
package com.evririo.android.mlm.events.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.SquareLinearLayout;
import com.evririo.android.library.widget.TimerPickerDialog;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryOffice;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryEventGroupParam;
import com.evririo.android.mlm.model.DefinedReminder;
import com.evririo.android.mlm.model.RemindersTO;

import java.util.Iterator;

import org.joda.time.Period;

public class CreateEventReminderFragment extends BaseFragment {

    /**
     * One key serves the fragment arguments, the saved instance state, the activity's intent
     * extras and the result intent.
     */
    public static final String EVENT_REMINDER_KEY = "eventReminderTO";
    /**
     * Holds the analytics group value, which is read only by getFlurryScreenEvent.
     */
    public static final String EVENT_GROUP = "EVENT_GROUP";

    /**
     * Once remindersCount reaches this value, further selections are refused. For example, with
     * three reminders set, tapping a fourth unselected button leaves it unselected.
     */
    private static int MAX_REMINDER_SET = 3;

    private RemindersTO eventReminderTO;

    private ViewHolder viewHolder;

    /**
     * Text for the custom reminder in the summary, where empty means none is shown. It is not
     * saved in instance state and is rebuilt from the model in onActivityCreated.
     */
    private String customTimeMsg = "";

    public static CreateEventReminderFragment newInstance(RemindersTO eventReminderTO, FlurryEventGroupParam.Value groupValue) {
        Bundle arguments = createArguments(eventReminderTO, groupValue);
        CreateEventReminderFragment f = new CreateEventReminderFragment();
        f.setArguments(arguments);
        return f;
    }

    /**
     * The same bundle is used both as fragment arguments and as the activity's intent extras.
     */
    public static Bundle createArguments(RemindersTO eventReminderTO, FlurryEventGroupParam.Value groupValue) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(EVENT_REMINDER_KEY, eventReminderTO);
        arguments.putSerializable(EVENT_GROUP, groupValue);
        return arguments;
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        // Reads the group from the arguments on each call, so a missing key gives a null group
        // value.
        FlurryEventGroupParam.Value groupValue = (FlurryEventGroupParam.Value) getArguments().getSerializable(EVENT_GROUP);
        return new FlurryOffice.OfficeRemindersScreen(getLevelParam(), new FlurryEventGroupParam(groupValue));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment keeps this object, including eventReminderTO, across configuration
        // changes, so the argument copy below is only loaded when the fragment is first created.
        setRetainInstance(true);
        eventReminderTO = (RemindersTO) getSerializable(CreateEventReminderFragment.EVENT_REMINDER_KEY);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved copy replaces the argument copy, so edits made before recreation are kept.
        if (savedInstanceState != null) {
            eventReminderTO = (RemindersTO) savedInstanceState.getSerializable(CreateEventReminderFragment.EVENT_REMINDER_KEY);
        }


        // Runs after onCreateView, so getView and viewHolder exist here. eventReminderTO must be
        // non-null or this call throws.
        Iterator<DefinedReminder> i = eventReminderTO.getDefinedReminders().iterator();
        Logger.i("INIT REMINDERS ALL : [" + eventReminderTO.toString() + "]");
        while (i.hasNext()) {
            initReminderView(i.next());
        }
        // Must run before createSummaryMsg, because the summary reads customTimeMsg.
        if (eventReminderTO.isCustomReminder()) {
            initReminderCustomTime(eventReminderTO.getCustomReminder());
        }
        createSummaryMsg();
        // Started last, once the selection states and summary text are in place.
        CreateEventReminderAnimations.animateStartActivity(viewHolder, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_event_reminder, container, false);

        // Building the ViewHolder also attaches the click listeners of every option button.
        viewHolder = new ViewHolder(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction(v);
            }
        });
        findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveAction(v);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(CreateEventReminderFragment.EVENT_REMINDER_KEY, eventReminderTO);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewHolder.resetButterKnife();
    }

    private void clearSummaryMsg() {
        viewHolder.reminderSummary.setText(getString(R.string.create_event_reminder_no_remind));
    }

    private void initReminderView(DefinedReminder definedReminder) {
        Logger.i("-->INIT REMINDER  1: " + definedReminder);
        // Only sets the visual state, because the reminder is already in the model. The button is
        // found through the enum's resource id.
        getView().findViewById(definedReminder.buttonResId).setSelected(true);
    }

    /**
     * Toggles a preset with the button's selected state as the source of truth. A selected button
     * is deselected and removed. An unselected button below the cap is selected and added. An
     * unselected button at the cap stays unselected, and removeDefinedReminder is still called.
     * The summary is rebuilt in every case.
     */
    private void setReminder(DefinedReminder definedReminder, View buttonView) {
        Logger.i("-->SET REMINDER 2: " + definedReminder.name());
        boolean addReminderAction;


        if (buttonView.isSelected() || isMaxReminder()) {
            addReminderAction = false;
        } else {
            addReminderAction = true;
        }

        buttonView.setSelected(addReminderAction);

        if (addReminderAction) {
            eventReminderTO.addReminder(definedReminder);
        } else {
            eventReminderTO.removeDefinedReminder(definedReminder);
        }

        createSummaryMsg();
    }


    /**
     * Rebuilds customTimeMsg from a stored duration in milliseconds. Period(long) fills only the
     * time fields, so 5,400,000 ms gives 1 hour 30 minutes, and the message becomes the hours
     * plural, " & ", the minutes plural, then the "before" string. Seconds and millis are ignored.
     */
    public void initReminderCustomTime(long time) {
        Period period = new Period(time);

        customTimeMsg = "";

        if (period.getHours() > 0) {
            customTimeMsg += getResources().getQuantityString(R.plurals.hours, period.getHours(), period.getHours());
        }
        if (period.getMinutes() > 0) {
            customTimeMsg += (customTimeMsg.isEmpty() ? "" : " & ");
            customTimeMsg += getResources().getQuantityString(R.plurals.minute, period.getMinutes(), period.getMinutes());
        }

        // When both hours and minutes are zero the message stays empty and the custom button is
        // deselected.
        if (!customTimeMsg.isEmpty()) {
            customTimeMsg += " " + getString(R.string.create_event_reminder_only_before);
            viewHolder.eventReminderCustomTime.setSelected(true);
        } else {
            viewHolder.eventReminderCustomTime.setSelected(false);
        }
    }

    /**
     * Handles the picker's result and does nothing at the cap. A time equal to a preset clears any
     * custom time and selects that preset. For example, 0:15 selects the 15-minute button, while
     * 1:45 is stored as a custom time of 6,300,000 ms.
     */
    private void setReminderCustomTime(Period period) {


        if (!isMaxReminder()) {
            long millis = period.toStandardDuration().getMillis();

            // A custom time equal to a predefined one selects that predefined reminder instead
            if (period.getMinutes() == 0 && period.getHours() == 0) {
                clearReminderCustomTime();
                setIfNotSelectedReminder(DefinedReminder.ON_TIME, viewHolder.eventReminderOnTime);
            } else if (period.getMinutes() == 15 && period.getHours() <= 0) {
                clearReminderCustomTime();
                setIfNotSelectedReminder(DefinedReminder.M_15_MINUTES_BEFORE, viewHolder.eventReminder15Min);
            } else if (period.getMinutes() == 30 && period.getHours() <= 0) {
                clearReminderCustomTime();
                setIfNotSelectedReminder(DefinedReminder.M_30_MINUTES_BEFORE, viewHolder.eventReminder30Min);
            } else if (period.getHours() == 1 && period.getMinutes() <= 0) {
                clearReminderCustomTime();
                setIfNotSelectedReminder(DefinedReminder.H_1_HOUR_BEFORE, viewHolder.eventReminder1Hour);
            } else if (period.getHours() == 2 && period.getMinutes() <= 0) {
                clearReminderCustomTime();
                setIfNotSelectedReminder(DefinedReminder.H_2_HOURS_BEFORE, viewHolder.eventReminder2Hour);
            } else {

                // Stored as milliseconds, which initReminderCustomTime turns back into hours and
                // minutes when the screen is rebuilt.
                eventReminderTO.setReminderCustomTime(millis);

                // Builds the message the same way as initReminderCustomTime.
                customTimeMsg = "";

                if (period.getHours() > 0) {
                    customTimeMsg += getResources().getQuantityString(R.plurals.hours, period.getHours(), period.getHours());
                }
                if (period.getMinutes() > 0) {
                    customTimeMsg += (customTimeMsg.isEmpty() ? "" : " & ");
                    customTimeMsg += getResources().getQuantityString(R.plurals.minute, period.getMinutes(), period.getMinutes());
                }

                if (!customTimeMsg.isEmpty()) {
                    customTimeMsg += " " + getString(R.string.create_event_reminder_only_before);
                    viewHolder.eventReminderCustomTime.setSelected(true);
                } else {
                    viewHolder.eventReminderCustomTime.setSelected(false);
                }


                createSummaryMsg();
            }
        }
    }

    /**
     * Guards against setReminder toggling a preset off. If 15 minutes is already selected and the
     * picker returns 0:15, it stays selected and only the custom time is cleared.
     */
    private void setIfNotSelectedReminder(DefinedReminder reminder, View view) {
        if (!view.isSelected()) {
            setReminder(reminder, view);
        }
    }

    /**
     * Resets the custom reminder in the button, the model and the message together, then refreshes
     * the summary.
     */
    private void clearReminderCustomTime() {
        viewHolder.eventReminderCustomTime.setSelected(false);
        eventReminderTO.removeCustomReminder();
        customTimeMsg = "";
        createSummaryMsg();
    }

    /**
     * Counts from the model rather than from button states.
     */
    private boolean isMaxReminder() {

        int count = eventReminderTO.remindersCount();
        Logger.i("---REMINDER COUNT : " + count);
        return eventReminderTO.remindersCount() >= MAX_REMINDER_SET;
    }

    /**
     * Joins each predefined reminder's resource name with " & ", adding the "before" string to
     * every reminder except ON_TIME, then appends customTimeMsg. The order follows
     * getDefinedReminders' iteration. If nothing is selected, the no-reminder string is shown
     * instead.
     */
    private void createSummaryMsg() {
        StringBuilder sb = new StringBuilder();

        Iterator<DefinedReminder> i = eventReminderTO.getDefinedReminders().iterator();

        String stringResourceBefore = " " + getString(R.string.create_event_reminder_only_before);

        while (i.hasNext()) {

            DefinedReminder item = i.next();

            String reminderResourceName = item.getResourceName(getActivity());

            Logger.i("REMINDER RESOURCE NAME : --" + reminderResourceName + "--");

            sb.append(reminderResourceName);
            if (DefinedReminder.ON_TIME != item) {
                sb.append(stringResourceBefore);
            }
            if (i.hasNext()) {
                sb.append(" & ");
            } else {
                // Same effect as the loop ending, because there is no further element.
                break;
            }
        }

        if (!customTimeMsg.isEmpty()) {

            // Adds a separator only when predefined text precedes the custom text.
            if (!sb.toString().isEmpty())
                sb.append(" & ");

            sb.append(customTimeMsg);
        }

        viewHolder.reminderSummary.setText(sb.toString().isEmpty() ? getString(R.string.create_event_reminder_no_remind) : sb.toString());
    }

    /**
     * Clears the button states, the model and the custom message. It sets the no-reminder text
     * directly, since nothing is left to summarise.
     */
    public void onEventReminderClearAll(View view) {
        Logger.i("EventReminder click -> event_reminder_clear_all");
        viewHolder.clearAllReminders();
        eventReminderTO.clearAllReminders();
        customTimeMsg = "";
        clearSummaryMsg();
    }


    /**
     * The predefined handlers each pass their enum constant and the clicked button to setReminder.
     */
    public void onEventReminderOnTime(View view) {
        setReminder(DefinedReminder.ON_TIME, view);
    }

    public void onEventReminder15Min(View view) {
        setReminder(DefinedReminder.M_15_MINUTES_BEFORE, view);
    }

    public void onEventReminder30Min(View view) {
        setReminder(DefinedReminder.M_30_MINUTES_BEFORE, view);
    }


    public void onEventReminder1Hour(View view) {
        setReminder(DefinedReminder.H_1_HOUR_BEFORE, view);
    }

    public void onEventReminder2Hour(View view) {
        setReminder(DefinedReminder.H_2_HOURS_BEFORE, view);
    }

    public void onEventReminder1Day(View view) {
        setReminder(DefinedReminder.D_1_DAY_BEFORE, view);
    }

    public void onEventReminder2Day(View view) {
        setReminder(DefinedReminder.D_2_DAY_BEFORE, view);
    }

    /**
     * At the cap this removes any custom time instead of opening the picker. Below the cap the
     * picker opens preset to the stored custom time.
     */
    public void onEventReminderCustomTime(View view) {


        if (isMaxReminder()) {
            clearReminderCustomTime();
        } else {
            // With no custom reminder stored, the picker starts at 0:00.
            Period p = new Period();
            if (eventReminderTO.isCustomReminder()) {
                p = new Period(eventReminderTO.getCustomReminder());
            }

            TimerPickerDialog timerPickerDialog = new TimerPickerDialog(getActivity(), 3, new TimerPickerDialog.OnTimerSetListener() {
                @Override
                public void onTimerSet(TimePicker timePicker, int hour, int minute) {
                    // Builds the period from hours and minutes, with seconds and millis set to
                    // zero.
                    Period per = new Period(hour, minute, 0, 0);
                    setReminderCustomTime(per);
                }
            }, p.getHours(), p.getMinutes());

            timerPickerDialog.show();
        }
    }

    /**
     * Edits are discarded because no result data is sent.
     */
    public void onBackAction(View v) {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    public void onSaveAction(View v) {
        Logger.i("REMINDER SAVE ACTION");

        Intent i = new Intent();
        // Returned under the input key, so the caller reads it back with EVENT_REMINDER_KEY.
        i.putExtra(CreateEventReminderFragment.EVENT_REMINDER_KEY, eventReminderTO);

        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    /**
     * An inner class so that its listeners can call the fragment's handlers. It is created in
     * onCreateView, and its casts must match the view types in the layout.
     */
    public class ViewHolder {

        public LinearLayout eventReminderSummary;
        public TypefaceTextView reminderSummary;

        public SquareLinearLayout eventReminderOnTime;

        public SquareLinearLayout eventReminder15Min;

        public SquareLinearLayout eventReminder30Min;

        public SquareLinearLayout eventReminder1Hour;

        public SquareLinearLayout eventReminder2Hour;

        public SquareLinearLayout eventReminder1Day;

        public SquareLinearLayout eventReminder2Day;

        public SquareLinearLayout eventReminderCustomTime;

        public SquareLinearLayout eventReminderClearAll;

        public ViewHolder(View view) {
            eventReminderSummary=(LinearLayout) view.findViewById(R.id.event_reminder_summary);
            reminderSummary=(TypefaceTextView) view.findViewById(R.id.reminder_summary_text);
            eventReminderOnTime =(SquareLinearLayout) view.findViewById(R.id.event_reminder_on_time);
            eventReminder15Min=(SquareLinearLayout) view.findViewById(R.id.event_reminder_15_min);
            eventReminder30Min=(SquareLinearLayout) view.findViewById(R.id.event_reminder_30_min);
            eventReminder1Hour=(SquareLinearLayout) view.findViewById(R.id.event_reminder_1_hour);
            eventReminder2Hour=(SquareLinearLayout) view.findViewById(R.id.event_reminder_2_hour);
            eventReminder1Day=(SquareLinearLayout) view.findViewById(R.id.event_reminder_1_day);
            eventReminder2Day=(SquareLinearLayout) view.findViewById(R.id.event_reminder_2_day);
            eventReminderCustomTime=(SquareLinearLayout) view.findViewById(R.id.event_reminder_custom_time);
            eventReminderClearAll=(SquareLinearLayout) view.findViewById(R.id.event_reminder_clear_all);
            eventReminderOnTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEventReminderOnTime(v);
                }
            });
            eventReminder15Min.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEventReminder15Min(v);
                }
            });
            eventReminder30Min.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEventReminder30Min(v);
                }
            });
            eventReminder1Hour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEventReminder1Hour(v);
                }
            });
            eventReminder2Hour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEventReminder2Hour(v);
                }
            });
            eventReminder1Day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEventReminder1Day(v);
                }
            });

            eventReminder2Day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEventReminder2Day(v);
                }
            });

            eventReminderCustomTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEventReminderCustomTime(v);
                }
            });

            eventReminderClearAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEventReminderClearAll(v);
                }
            });
        }

        public void resetButterKnife() {
        }

        /**
         * Changes only the selected states; the caller clears the model.
         */
        public void clearAllReminders() {
            eventReminderOnTime.setSelected(false);
            eventReminder15Min.setSelected(false);
            eventReminder30Min.setSelected(false);
            eventReminder1Hour.setSelected(false);
            eventReminder2Hour.setSelected(false);
            eventReminder1Day.setSelected(false);
            eventReminder2Day.setSelected(false);
            eventReminderCustomTime.setSelected(false);
            eventReminderClearAll.setSelected(false);
        }
    }

}
