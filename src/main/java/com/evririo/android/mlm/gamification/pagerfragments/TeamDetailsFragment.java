/*
 * Shows team statistics for one of three ranges (current week, current month or all time), chosen
 * through a segmented radio group. Data loads through a background task, either locally or for a
 * given user, and an analytics screen event is reported for each range. onCreateView reads the
 * arguments and builds the three screen-event objects. onViewCreated binds the views, wires the
 * three segment listeners, checks Week and loads the current week through initWeekAction. A range
 * handler acts only when its button becomes checked while the page is visible: it sends its own
 * event, ends the other two and starts a new task. setUserVisibleHint resends the current range's
 * event when the page is shown, ends all three when it is hidden after a send, and onDestroyView
 * cancels an unfinished task.
 */
package com.evririo.android.mlm.gamification.pagerfragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.SegmentButton;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryStatistics;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsTypeParam;
import com.evririo.android.mlm.gamification.DateRange;
import com.evririo.android.mlm.gamification.network.GetTeamDataTaskAbstract;
import com.evririo.android.mlm.gamification.network.TeamDataResponse;
import com.evririo.android.mlm.gamification.pointsfragments.DataMode;
import com.evririo.android.mlm.gamification.widgets.ItemStatistic;
import com.evririo.android.mlm.stats.Month;
import com.evririo.android.mlm.stats.Week;

import java.util.HashMap;

import org.joda.time.DateTime;

public class TeamDetailsFragment extends BaseFragment {

    /**
     * Argument key for the serializable analytics type param; the other arguments use the literal
     * keys "dataMode" and "userId".
     */
    public static final String TYPE_PARAM_KEY = "typeParamKey";

    /**
     * Reassigned by every load; onDestroyView cancels whichever task is current at that moment.
     */
    private GetTeamDataTask task;
    private DataMode dataMode;
    private long userId;
    /**
     * The selected range. It is set to WEEK in onViewCreated and then changed by the range
     * handlers, and setUserVisibleHint reads it to choose which event to resend.
     */
    private DateRange dateRange;
    private FlurryStatisticsTypeParam typeParam;
    /**
     * Set to true when an event is sent on becoming visible, so that hiding the page ends the
     * screens only after a matching send.
     */
    private boolean flurryEventSent;
    /**
     * One screen-event object per range, all created in onCreateView.
     */
    private FlurryStatistics.StatisticsNumbersTeamDetailsWeekView detailedWeekView;
    private FlurryStatistics.StatisticsNumbersTeamDetailsMonthView detailedMonthView;
    private FlurryStatistics.StatisticsNumbersTeamDetailsAllView detailedAllView;

    RadioGroup presentationOption;

    ItemStatistic teamDetailsAddedToList;
    ItemStatistic teamDetailsCalls;
    ItemStatistic teamDetailsEnrolments;
    ItemStatistic teamDetailsInvitedProspects;
    ItemStatistic teamDetailsNmos;
    ItemStatistic teamDetailsPeopleAtEvents;
    TypefaceTextView teamDetailsPresentationsInTeam;

    SegmentButton optionAll, optionWeek, optionMonth;

    /**
     * Uses user id 0 and no type param, so getSerializable returns null and the screen events are
     * built with a null type param.
     */
    public static TeamDetailsFragment newInstance(DataMode dataMode) {
        Bundle bundle = createArguments(dataMode, 0);
        TeamDetailsFragment fragment = new TeamDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TeamDetailsFragment newInstance(DataMode dataMode, long userId, FlurryStatisticsTypeParam typeParam) {
        Bundle bundle = createArguments(dataMode, userId);
        bundle.putSerializable(TYPE_PARAM_KEY, typeParam);
        TeamDetailsFragment fragment = new TeamDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shared by both factories; stores the enum name so that valueOf can rebuild it.
     */
    public static Bundle createArguments(DataMode dataMode, long userId) {
        Bundle bundle = new Bundle();
        bundle.putString("dataMode", dataMode.name());
        bundle.putLong("userId", userId);
        return bundle;
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i("setUserVisibleHint "+isVisibleToUser+" " + getClass().getSimpleName());
        // For example, swiping to this page with Month selected sends only the month event, while
        // swiping away ends all three.
        if(isVisibleToUser) {
            flurryEventSent = true;
            if(dateRange == DateRange.MONTH) {
                detailedMonthView.send();
            } else if(dateRange == DateRange.WEEK) {
                detailedWeekView.send();
            } else if(dateRange == DateRange.ALL){
                detailedAllView.send();
            }
        } else if(flurryEventSent) {
            detailedWeekView.endScreen();
            detailedMonthView.endScreen();
            detailedAllView.endScreen();
            flurryEventSent = false;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gamification_team_details, container, false);
        // The type param has to be read before the three events below are built, because each
        // event captures it at construction.
        if (getArguments() != null) {
            userId = getArguments().getLong("userId");
            dataMode = DataMode.valueOf(getArguments().getString("dataMode"));
            typeParam = (FlurryStatisticsTypeParam) getArguments().getSerializable(TYPE_PARAM_KEY);
        }
        // Each event takes the level param and the type param read just above, so these lines must
        // follow the argument read.
        detailedWeekView =  new FlurryStatistics.StatisticsNumbersTeamDetailsWeekView(getLevelParam(),typeParam);
        detailedMonthView =  new FlurryStatistics.StatisticsNumbersTeamDetailsMonthView(getLevelParam(),typeParam);
        detailedAllView =  new FlurryStatistics.StatisticsNumbersTeamDetailsAllView(getLevelParam(),typeParam);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a pending or running task is cancelled, and true lets AsyncTask interrupt its
        // worker thread.
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presentationOption = (RadioGroup)findViewById(R.id.presentation_option);

        teamDetailsAddedToList = (ItemStatistic)findViewById(R.id.team_details_added_to_list);
        teamDetailsCalls = (ItemStatistic)findViewById(R.id.team_details_calls);
        teamDetailsEnrolments = (ItemStatistic)findViewById(R.id.team_details_enrolments);
        teamDetailsInvitedProspects = (ItemStatistic)findViewById(R.id.team_details_invited_prospects);
        teamDetailsNmos = (ItemStatistic)findViewById(R.id.team_details_nmos);
        teamDetailsPeopleAtEvents = (ItemStatistic)findViewById(R.id.team_details_people_at_events);
        teamDetailsPresentationsInTeam = (TypefaceTextView)findViewById(R.id.team_details_presentations_in_team);

        optionAll = (SegmentButton)findViewById(R.id.option_all);
        optionWeek = (SegmentButton)findViewById(R.id.option_week);
        optionMonth = (SegmentButton)findViewById(R.id.option_month);

        // These listeners fire on both check and uncheck. Each handler ignores uncheck, so
        // switching segments acts only on the newly checked button.
        optionAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onAllAction(isChecked);
            }
        });

        optionMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onMonthAction(isChecked);
            }
        });

        optionWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onWeekAction(isChecked);
            }
        });


        // Week is the default range. initWeekAction loads it without the visibility check and
        // without an event, so the page has data before it is first shown.
        dateRange = DateRange.WEEK;
        presentationOption.check(R.id.option_week);

        initWeekAction();


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Runs the task with no parameter map; this is the all-time range in LOCAL mode.
     */
    private void getLocalTeamData() {
        task = new GetTeamDataTask(getActivity());
        task.execute();
    }

    /**
     * The bounds are epoch milliseconds sent as decimal strings; for example, 86400000 becomes
     * "86400000".
     */
    private void getLocalTeamData(long dataFrom, long dataTo) {
        HashMap<String,String> params = new HashMap<>();
        params.put("dateFrom",String.valueOf(dataFrom));
        params.put("dateTo",String.valueOf(dataTo));
        task = new GetTeamDataTask(getActivity());
        task.execute(params);
    }


    /**
     * Sends the user id with no range; this is the all-time range in EXTERNAL mode.
     */
    private void getExternalTeamData() {
        HashMap<String,String> params = new HashMap<>();
        params.put("userId",String.valueOf(userId));

        task = new GetTeamDataTask(getActivity());
        task.execute(params);
    }

    /**
     * Sends the user id plus the same millisecond bounds as the local variant.
     */
    private void getExternalTeamData(long dataFrom, long dataTo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("dateFrom",String.valueOf(dataFrom));
        params.put("dateTo",String.valueOf(dataTo));

        task = new GetTeamDataTask(getActivity());
        task.execute(params);
    }

    private class GetTeamDataTask extends GetTeamDataTaskAbstract {

        public GetTeamDataTask(FragmentActivity activity) {
            super(activity);
        }

        @Override public void onSuccess(TeamDataResponse result) {
            // Writes to the views only while the fragment is added. Presentations go into a text
            // view through String.valueOf rather than into an ItemStatistic.
            if(isAdded()) {
                teamDetailsAddedToList.setStatValue(result.getAddedToList());
                teamDetailsCalls.setStatValue(result.getCalls());
                teamDetailsEnrolments.setStatValue(result.getEnrollments());
                teamDetailsInvitedProspects.setStatValue(result.getInvitedProspects());
                teamDetailsNmos.setStatValue(result.getNmos());
                teamDetailsPeopleAtEvents.setStatValue(result.getPeopleAtEvents());
                teamDetailsPresentationsInTeam.setText(String.valueOf(result.getPresentations()));
            }
        }
    }


    public void onAllAction(boolean checked) {
        Logger.i("ON CECKED CHANGED ALL checked : " + checked);
        // While the page is off-screen, a check change neither sends an event nor loads data.
        if (checked && getUserVisibleHint()) {
            dateRange = DateRange.ALL;
            // Sends the all-time event and ends the week and month screens, so only the selected
            // range's screen stays open.
            detailedAllView.send();
            detailedWeekView.endScreen();
            detailedMonthView.endScreen();

            switch (dataMode) {
                case LOCAL:
                    getLocalTeamData();
                    break;
                case EXTERNAL:
                    getExternalTeamData();
                    break;
            }
        }
    }

    public void onWeekAction(boolean checked) {
        Logger.i("ON CECKED CHANGED WEEK checked : " + checked);
        if (checked && getUserVisibleHint()) {
            dateRange = DateRange.WEEK;
            detailedWeekView.send();
            detailedMonthView.endScreen();
            detailedAllView.endScreen();

            // Week.of on the current time gives this week's start and end, and their millis become
            // the query range.
            Week week = Week.of(new DateTime());
            Logger.i("DATE TIME RANGE == dateFrom [" + week.getStartDateTime().toString() + "] " + week.getStartDateTime().getMillis());
            Logger.i("DATE TIME RANGE == dateTo [" + week.getEndDateTime().toString() + "] " + week.getEndDateTime().getMillis());

            switch (dataMode) {
                case LOCAL:
                    getLocalTeamData(week.getStartDateTime().getMillis(), week.getEndDateTime().getMillis());
                    break;
                case EXTERNAL:
                    getExternalTeamData(week.getStartDateTime().getMillis(), week.getEndDateTime().getMillis());
                    break;
            }
        }
    }

    public void onMonthAction(boolean checked) {
        Logger.i("ON CECKED CHANGED MONTH checked : " + checked);
        if (checked && getUserVisibleHint()) {
            dateRange = DateRange.MONTH;
            detailedMonthView.send();
            detailedWeekView.endScreen();
            detailedAllView.endScreen();


            // Month.of on the current time gives this month's start and end, used the same way as
            // the week bounds.
            Month month = Month.of(new DateTime());
            Logger.i("DATE TIME RANGE == dateFrom [" + month.getStartDateTime().toString() + "]");
            Logger.i("DATE TIME RANGE == dateTo [" + month.getEndDateTime().toString() + "]");

            switch (dataMode) {
                case LOCAL:
                    getLocalTeamData(month.getStartDateTime().getMillis(), month.getEndDateTime().getMillis());
                    break;
                case EXTERNAL:
                    getExternalTeamData(month.getStartDateTime().getMillis(), month.getEndDateTime().getMillis());
                    break;
            }
        }
    }

    /**
     * Loads the same week range as onWeekAction, but sends no event and ignores visibility.
     */
    public void initWeekAction() {

        Week week = Week.of(new DateTime());

        switch (dataMode) {
            case LOCAL:
                getLocalTeamData(week.getStartDateTime().getMillis(), week.getEndDateTime().getMillis());
                break;
            case EXTERNAL:
                getExternalTeamData(week.getStartDateTime().getMillis(), week.getEndDateTime().getMillis());
                break;
        }
    }
}
