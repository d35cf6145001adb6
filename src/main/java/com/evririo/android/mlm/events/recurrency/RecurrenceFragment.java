/*
 * Lets the user pick one of six fixed repeat patterns and returns the choice as a rule string to
 * the hosting activity. The rule lives in the recurrence field: onCreate builds it from saved
 * state or the arguments, onSaveInstanceState writes it back, and onActivityCreated matches it to
 * a button. ViewHolder sends each button tap to a handler that builds a new rule and calls
 * setRecurrence, which keeps a single button selected and refreshes the summary. Save puts the
 * rule in the activity result and finishes; back only finishes.
 */
package com.evririo.android.mlm.events.recurrency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.SquareLinearLayout;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.EventRRule;

public class RecurrenceFragment extends BaseFragment
{
    /**
     * The same key is used for the rule string in the arguments, the saved state, the activity's
     * intent extras and the result intent.
     */
    public static final String EVENT_RECURRENCE_KEY = "recurrenceKey";
    /**
     * Currently selected recurrence.
     */
    private EventRRule recurrence;

    /**
     * Set in onCreateView, so its views can be used only from then until the view is destroyed.
     */
    private ViewHolder viewHolder;

    public static RecurrenceFragment newInstance(String rrule)
    {
        Bundle arguments = createArguments(rrule);
        RecurrenceFragment f = new RecurrenceFragment();
        f.setArguments(arguments);
        return f;
    }

    /**
     * Create arguments for creating new {@link RecurrenceFragment} fragment
     *
     * @param rrule Event recurrence source
     * @return Created arguments
     */
    public static Bundle createArguments(String rrule)
    {
        // The String is stored with putSerializable but read with getString here and
        // getStringExtra in the activity. Both reads work because the stored object is itself a
        // String.
        Bundle arguments = new Bundle();
        arguments.putSerializable(EVENT_RECURRENCE_KEY, rrule);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rebuilt from the saved state when recreated, otherwise from the arguments.
        String rrule = savedInstanceState != null && savedInstanceState.containsKey(EVENT_RECURRENCE_KEY)
                ? savedInstanceState.getString(EVENT_RECURRENCE_KEY)
                : getArguments().getString(EVENT_RECURRENCE_KEY);
        // Only the getRrule string of the rule is saved, so the same string makes the round trip
        // through recreation.
        recurrence = EventRRule.getRecurrencyForRrule(rrule);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // When there is no rule nothing is written, so a recreated fragment falls back to its
        // original arguments.
        if (recurrence != null)
        {
            outState.putString(EVENT_RECURRENCE_KEY, recurrence.getRrule());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_select_recurrency, container, false);

        viewHolder = new ViewHolder(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // With no rule, or a frequency other than the four tested below, no button is selected and
        // the summary is left unset.
        if (recurrence != null)
        {
            // The rule's text, with any RRULE: prefix removed, is matched by prefix. For example,
            // RRULE:FREQ=WEEKLY;INTERVAL=2 becomes FREQ=WEEKLY;INTERVAL=2 and selects the two-week
            // button, while FREQ=DAILY;INTERVAL=3 selects the plain daily button.
            String ical = recurrence.toIcal().replace("RRULE:", "");
            if (ical.startsWith("FREQ=DAILY"))
            {
                // The interval is recognised only when INTERVAL=2 directly follows the FREQ part.
                if (ical.startsWith("FREQ=DAILY;INTERVAL=2"))
                {
                    setRecurrence(recurrence, viewHolder.recurrentBidaily);
                } 
                else
                {
                    setRecurrence(recurrence, viewHolder.recurrentDaily);
                }
            } else if (ical.startsWith("FREQ=WEEKLY"))
            {
                if (ical.startsWith("FREQ=WEEKLY;INTERVAL=2"))
                {
                    setRecurrence(recurrence, viewHolder.recurrentBiWeekly);
                } else
                {
                    setRecurrence(recurrence, viewHolder.recurrentWeekly);
                }
            } else if (ical.startsWith("FREQ=MONTHLY")) 
            {
                setRecurrence(recurrence, viewHolder.recurrentMonthly);
            } else if (ical.startsWith("FREQ=YEARLY"))
            {
                setRecurrence(recurrence, viewHolder.recurrentYearly);
            }
        }

        // Runs on every view creation, including recreation, whether or not a button was
        // preselected.
        RecurrencyAnimations.animateStartActivity(viewHolder);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        this.viewHolder.resetButterKnife();
    }

    /**
     * Passing the current rule, as onActivityCreated does, only refreshes the selection and the
     * summary; a tap passes a newly built rule that replaces it.
     */
    private void setRecurrence(EventRRule recurrence, View buttonView)
    {
        // Clearing all six buttons first keeps at most one of them selected.
        viewHolder.clearAllRecurrences();
        buttonView.setSelected(true);
        this.recurrence = recurrence;
        createSummaryMsg(this.recurrence);
    }

    private void createSummaryMsg(EventRRule recurrence)
    {
        viewHolder.recurrentSummaryText.setText(recurrence.getHumanReadableValue(getApplicationContext()));
    }

    /**
     * Each tap handler builds its rule from a fixed string without the RRULE: prefix; the view
     * passed in is the tapped button, and it becomes the selected one.
     */
    public void onRecurencyDailySelected(View view) {
        // RRule: RRULE:FREQ=DAILY
        setRecurrence(EventRRule.getRecurrencyForRrule("FREQ=DAILY"), view);
    }

    public void onRecurencyBidailySelected(View view) {
        // RRule: RRULE:FREQ=DAILY;INTERVAL=2
        setRecurrence(EventRRule.getRecurrencyForRrule("FREQ=DAILY;INTERVAL=2"), view);
    }

    public void onRecurencyWeeklySelected(View view) {
        // RRule: RRULE:FREQ=WEEKLY
        setRecurrence(EventRRule.getRecurrencyForRrule("FREQ=WEEKLY"), view);
    }

    public void onRecurencyBiweeklySelected(View view) {
        // RRule: RRULE:FREQ=WEEKLY;INTERVAL=2
        setRecurrence(EventRRule.getRecurrencyForRrule("FREQ=WEEKLY;INTERVAL=2"), view);
    }

    public void onRecurencyMonthlySelected(View view) {
        // RRule: RRULE:FREQ=MONTHLY
        setRecurrence(EventRRule.getRecurrencyForRrule("FREQ=MONTHLY"), view);
    }

    public void onRecurencyYearlySelected(View view) {
        // RRule: RRULE:FREQ=YEARLY
        setRecurrence(EventRRule.getRecurrencyForRrule("FREQ=YEARLY"), view);

    }

    public void onSaveAction()
    {
        // Nothing chosen: closes as back does.
        if (recurrence == null)
        {
            onBackAction();
            return;
        }
        // The result carries the rule string under the key the activity was started with, so a
        // caller can pass it straight back to newIntent.
        Intent i = new Intent();
        i.putExtra(EVENT_RECURRENCE_KEY, recurrence.getRrule());
        Logger.i("recurrencyFragment " + recurrence.getRrule());
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    public void onBackAction()
    {
        // Finishes without setResult, so the caller gets the default cancelled result;
        // onSaveAction with no rule ends the same way.
        getActivity().finish();
    }

    /**
     * Non-static, so its listeners can call the fragment's handlers directly. Every id looked up
     * must exist in fragment_select_recurrency, or setting a listener below fails on a null view.
     */
    class ViewHolder
    {
        public LinearLayout eventRecurrentLayout;
        public TypefaceTextView recurrentSummaryText;
        public SquareLinearLayout recurrentDaily;
        public SquareLinearLayout recurrentBidaily;
        public SquareLinearLayout recurrentWeekly;
        public SquareLinearLayout recurrentBiWeekly;
        public SquareLinearLayout recurrentMonthly;
        public SquareLinearLayout recurrentYearly;

        public ViewHolder(View view)
        {
            eventRecurrentLayout = (LinearLayout) view.findViewById(R.id.event_recurrent_layout);
            recurrentSummaryText = (TypefaceTextView) view.findViewById(R.id.recurrent_summary_text);
            recurrentDaily = (SquareLinearLayout) view.findViewById(R.id.recurrent_daily);
            recurrentBidaily = (SquareLinearLayout) view.findViewById(R.id.recurrent_bidaily);
            recurrentWeekly = (SquareLinearLayout) view.findViewById(R.id.recurrent_weekly);
            recurrentBiWeekly = (SquareLinearLayout) view.findViewById(R.id.recurrent_biweekly);
            recurrentMonthly = (SquareLinearLayout) view.findViewById(R.id.recurrent_monthly);
            recurrentYearly = (SquareLinearLayout) view.findViewById(R.id.recurrent_yearly);

            recurrentDaily.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecurencyDailySelected(v);
                }
            });

            recurrentBidaily.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecurencyBidailySelected(v);
                }
            });

            recurrentWeekly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecurencyWeeklySelected(v);
                }
            });

            recurrentBiWeekly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecurencyBiweeklySelected(v);
                }
            });

            recurrentMonthly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecurencyMonthlySelected(v);
                }
            });

            recurrentYearly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecurencyYearlySelected(v);
                }
            });

            // Save and back are wired here as well, but they are not kept as fields.
            view.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveAction();
                }
            });


            view.findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackAction();
                }
            });
        }

        public void resetButterKnife()
        {

        }

        /**
         * Called by setRecurrence before the new choice is marked; it resets only the six option
         * buttons, not save or back.
         */
        public void clearAllRecurrences()
        {
            recurrentDaily.setSelected(false);
            recurrentBidaily.setSelected(false);
            recurrentWeekly.setSelected(false);
            recurrentBiWeekly.setSelected(false);
            recurrentMonthly.setSelected(false);
            recurrentYearly.setSelected(false);
        }


    }
}
