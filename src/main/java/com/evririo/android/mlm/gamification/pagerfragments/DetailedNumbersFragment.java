/*
 * Shows a user's activity counters for the current week, the current month or all time, chosen
 * with three segment buttons. In LOCAL mode each counter comes from its own asynchronous query on
 * the local actions store, plus a server request for the team member count. In EXTERNAL mode one
 * server request carries the user id and, for week or month, the range bounds in epoch
 * milliseconds, and its reply fills every counter. Alongside the data, three analytics screen
 * objects are kept: the one for the selected range is sent when the fragment becomes visible or
 * the range changes, and the others are ended.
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
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.SegmentButton;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryStatistics;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsTypeParam;
import com.evririo.android.mlm.friends.network.DetailedNumbersResponse;
import com.evririo.android.mlm.friends.network.GetDetailedNumbersForUserTaskAbstract;
import com.evririo.android.mlm.gamification.DateRange;
import com.evririo.android.mlm.gamification.network.GetTeamMembersCountTaskAbstract;
import com.evririo.android.mlm.gamification.network.TeamMembersResponse;
import com.evririo.android.mlm.gamification.pointsfragments.DataMode;
import com.evririo.android.mlm.gamification.widgets.ItemStatistic;
import com.evririo.android.mlm.profile.ActionsDAO;
import com.evririo.android.mlm.stats.Month;
import com.evririo.android.mlm.stats.Week;

import java.util.HashMap;

import org.joda.time.DateTime;

public class DetailedNumbersFragment extends BaseFragment {

    /**
     * Arguments key for the analytics type param that newInstance stores and onCreate reads back.
     */
    public static final String TYPE_PARAM_KEY = "typeParamKey";

    ItemStatistic detailedNumbersAddedToList;
    ItemStatistic detailedNumbersCalls;
    ItemStatistic detailedNumbersEnrollment;
    ItemStatistic detailedNumbersInvitedProspects;
    ItemStatistic detailedNumbersNmos;
    /**
     * In LOCAL mode this counter is filled by the separate team member count request, not by the
     * local queries.
     */
    ItemStatistic detailedNumbersTeamMembers;

    TypefaceTextView detailedNumbersPresentations;

    RadioGroup presentationOption;

    SegmentButton optionAll;
    SegmentButton optionWeek;
    SegmentButton optionMonth;

    /**
     * The selected range; onCreate starts it at WEEK, and setUserVisibleHint uses it to pick which
     * screen event to send.
     */
    private DateRange dateRange;
    /**
     * LOCAL or EXTERNAL, restored from arguments by enum name, and it decides where every load
     * gets its numbers.
     */
    private DataMode dataMode;
    /**
     * Only the most recent team member count task is held here, so onDestroyView can cancel that
     * one.
     */
    private GetTeamMembersCountTask task;
    /**
     * User whose numbers EXTERNAL mode requests; it stays 0 when no arguments were set.
     */
    private long userId;

    private FlurryStatistics.StatisticsNumbersDetailedWeekView detailedWeekView;
    private FlurryStatistics.StatisticsNumbersDetailedMonthView detailedMonthView;
    private FlurryStatistics.StatisticsNumbersDetailedAllView detailedAllView;

    // Set once a screen event was sent while visible, so the screens are ended only after that
    private boolean flurryEventSent;

    private FlurryStatisticsTypeParam typeParam;

    /**
     * The range is not an argument; every new instance starts on the week range set in onCreate.
     */
    public static DetailedNumbersFragment newInstance(DataMode dataMode, long userId, FlurryStatisticsTypeParam typeParam) {
        final Bundle arguments = createArguments(dataMode, userId);
        arguments.putSerializable(TYPE_PARAM_KEY, typeParam);
        DetailedNumbersFragment fragment = new DetailedNumbersFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Stores the mode by its name so onCreate can turn it back with valueOf; the "userId" and
     * "dataMode" keys must match those in onCreate, and dataMode must not be null since name() is
     * called on it.
     */
    public static Bundle createArguments(DataMode dataMode, long userId) {
        final Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        bundle.putString("dataMode", dataMode.name());
        return bundle;
    }

    /**
     * On becoming visible, sends the event for the current range and marks it sent; on hiding,
     * ends all three screens only if a send happened since the last hide. A hide with no prior
     * show therefore ends nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i("setUserVisibleHint " + isVisibleToUser + " " + getClass().getSimpleName());

        if (isVisibleToUser) {
            flurryEventSent = true;
            if (dateRange == DateRange.MONTH) {
                detailedMonthView.send();
            } else if (dateRange == DateRange.WEEK) {
                detailedWeekView.send();
            } else if (dateRange == DateRange.ALL) {
                detailedAllView.send();
            }
        } else {
            if (flurryEventSent) {
                detailedWeekView.endScreen();
                detailedMonthView.endScreen();
                detailedAllView.endScreen();
                flurryEventSent = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments userId stays 0 and dataMode and typeParam stay null, yet
        // initWeekAction later switches on dataMode.
        if (getArguments() != null) {
            userId = getArguments().getLong("userId");
            dataMode = DataMode.valueOf(getArguments().getString("dataMode"));
            typeParam = (FlurryStatisticsTypeParam) getArguments().getSerializable(TYPE_PARAM_KEY);
        }
        // The starting range, matched by setDefaultCheckedOption and by the first load in
        // initWeekAction.
        dateRange = DateRange.WEEK;

        // All three analytics objects are built up front because each range handler sends one and
        // ends the other two.
        detailedWeekView = new FlurryStatistics.StatisticsNumbersDetailedWeekView(getLevelParam(), typeParam);
        detailedMonthView = new FlurryStatistics.StatisticsNumbersDetailedMonthView(getLevelParam(), typeParam);
        detailedAllView = new FlurryStatistics.StatisticsNumbersDetailedAllView(getLevelParam(), typeParam);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gamification_detailed_numbers, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the team member count task is tracked; the other loads guard their callbacks with
        // isAdded instead.
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presentationOption = (RadioGroup) findViewById(R.id.presentation_option);
        detailedNumbersPresentations = (TypefaceTextView) findViewById(R.id.detailed_numbers_presentations);
        detailedNumbersCalls = (ItemStatistic) findViewById(R.id.detailed_numbers_calls);
        detailedNumbersAddedToList = (ItemStatistic) findViewById(R.id.detailed_numbers_added_to_list);
        detailedNumbersInvitedProspects = (ItemStatistic) findViewById(R.id.detailed_numbers_invited_prospects);
        detailedNumbersEnrollment = (ItemStatistic) findViewById(R.id.detailed_numbers_enrollment);
        detailedNumbersNmos = (ItemStatistic) findViewById(R.id.detailed_numbers_nmos);
        detailedNumbersTeamMembers = (ItemStatistic) findViewById(R.id.detailed_numbers_team_members);

        optionAll = (SegmentButton) findViewById(R.id.option_all);
        optionWeek = (SegmentButton) findViewById(R.id.option_week);
        optionMonth = (SegmentButton) findViewById(R.id.option_month);

        // Each listener fires on both check and uncheck, and the handlers ignore unchecks.
        optionAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                onAllAction(checked);
            }
        });
        optionMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                onMonthAction(checked);
            }
        });
        optionWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                onWeekAction(checked);
            }
        });

        // initWeekAction loads week data directly, because onWeekAction returns early whenever the
        // fragment is not visible to the user.
        setDefaultCheckedOption();
        initWeekAction();

    }

    /**
     * Maps the current range to its button id; the default branch leaves the selection unchanged.
     */
    private void setDefaultCheckedOption() {
        switch (dateRange) {
            case WEEK:
                presentationOption.check(R.id.option_week);
                break;
            case MONTH:
                presentationOption.check(R.id.option_month);
                break;
            case ALL:
                presentationOption.check(R.id.option_all);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the team member count request plus six independent async counts for the range.
     * Results arrive in any order, each callback writes only while the fragment is added, and a
     * null result shows as 0.
     */
    private void fillLocalData(DateRange dateRange) {
        // The count request gets no range, so the team member number is the same for week, month
        // and all time.
        task = new GetTeamMembersCountTask(getActivity());
        task.execute();

        ActionsDAO.getInstance(getApplicationContext())
                .selectPresentationsCountAsync(dateRange, new OnSingleRowSelectCallback<Integer>() {
                    @Override
                    public void onSelect(@Nullable Integer result) {
                        if (isAdded()) {
                            // Presentations is a text view, so its number is set as text, while
                            // the other counters use setStatValue.
                            detailedNumbersPresentations.setText(String.valueOf(result == null ? 0 : result));
                        }
                    }
                });

        ActionsDAO.getInstance(getApplicationContext())
                .selectCallsCountAsync(dateRange, new OnSingleRowSelectCallback<Integer>() {
                    @Override
                    public void onSelect(@Nullable Integer result) {
                        if (isAdded()) {
                            detailedNumbersCalls.setStatValue(result == null ? 0 : result);
                        }
                    }
                });

        ActionsDAO.getInstance(getApplicationContext())
                .selectAddedToListCountAsync(dateRange, new OnSingleRowSelectCallback<Integer>() {
                    @Override
                    public void onSelect(@Nullable Integer result) {
                        if (isAdded()) {
                            detailedNumbersAddedToList.setStatValue(result == null ? 0 : result);
                        }
                    }
                });

        ActionsDAO.getInstance(getApplicationContext())
                .selectInvitedProspectsCountAsync(dateRange, new OnSingleRowSelectCallback<Integer>() {
                    @Override
                    public void onSelect(@Nullable Integer result) {
                        if (isAdded()) {
                            detailedNumbersInvitedProspects.setStatValue(result == null ? 0 : result);
                        }
                    }
                });

        ActionsDAO.getInstance(getApplicationContext())
                .selectEnrollmentsCountAsync(dateRange, new OnSingleRowSelectCallback<Integer>() {
                    @Override
                    public void onSelect(@Nullable Integer result) {
                        if (isAdded()) {
                            detailedNumbersEnrollment.setStatValue(result == null ? 0 : result);
                        }
                    }
                });

        ActionsDAO.getInstance(getApplicationContext())
                .selectNmoCountAsync(dateRange, new OnSingleRowSelectCallback<Integer>() {
                    @Override
                    public void onSelect(@Nullable Integer result) {
                        if (isAdded()) {
                            detailedNumbersNmos.setStatValue(result == null ? 0 : result);
                        }
                    }
                });
    }

    /**
     * Sends the user id as a string, for example 42 becomes "42". WEEK and MONTH add dateFrom and
     * dateTo as the epoch-millisecond bounds of the period containing now, from Week.of or
     * Month.of, while ALL sends only the user id. These tasks are not kept in a field, so their
     * replies are guarded only by isAdded in onSuccess.
     */
    private void fillExternalData(DateRange dateRange) {
        HashMap<String, String> param = new HashMap<>();

        param.put("userId", String.valueOf(userId));
        switch (dateRange) {
            case WEEK:
                Week week = Week.of(DateTime.now());
                param.put("dateFrom", String.valueOf(week.getStartDateTime().getMillis()));
                param.put("dateTo", String.valueOf(week.getEndDateTime().getMillis()));
                new GetDetailedNumbersForUserTask(getActivity()).execute(param);
                break;
            case MONTH:
                Month month = Month.of(DateTime.now());
                param.put("dateFrom", String.valueOf(month.getStartDateTime().getMillis()));
                param.put("dateTo", String.valueOf(month.getEndDateTime().getMillis()));
                new GetDetailedNumbersForUserTask(getActivity()).execute(param);
                break;
            case ALL:
                new GetDetailedNumbersForUserTask(getActivity()).execute(param);
                break;
        }
    }

    /**
     * Ignores unchecks and changes made while the fragment is not visible. Otherwise it records
     * ALL before sending, so a later visibility change resends the same range, then ends the other
     * two screens and reloads.
     */
    public void onAllAction(boolean checked) {
        Logger.i("ON CECKED CHANGED ALL checked : " + checked);
        if (!checked || !getUserVisibleHint()) return;
        dateRange = DateRange.ALL;

        detailedAllView.send();
        detailedWeekView.endScreen();
        detailedMonthView.endScreen();

        switch (dataMode) {
            case EXTERNAL:
                fillExternalData(DateRange.ALL);
                break;
            case LOCAL:
                fillLocalData(DateRange.ALL);
                break;
        }
    }

    /**
     * Same flow as onAllAction, for the current week.
     */
    public void onWeekAction(boolean checked) {
        Logger.i("ON CECKED CHANGED WEEK checked : " + checked);
        if (!checked || !getUserVisibleHint()) return;
        dateRange = DateRange.WEEK;

        detailedWeekView.send();
        detailedAllView.endScreen();
        detailedMonthView.endScreen();

        switch (dataMode) {
            case EXTERNAL:
                fillExternalData(DateRange.WEEK);
                break;
            case LOCAL:
                fillLocalData(DateRange.WEEK);
                break;
        }
    }

    /**
     * Same flow as onAllAction, for the current month.
     */
    public void onMonthAction(boolean checked) {
        Logger.i("ON CECKED CHANGED MONTH checked : " + checked);
        if (!checked || !getUserVisibleHint()) return;
        dateRange = DateRange.MONTH;

        detailedMonthView.send();
        detailedAllView.endScreen();
        detailedWeekView.endScreen();

        switch (dataMode) {
            case EXTERNAL:
                fillExternalData(DateRange.MONTH);
                break;
            case LOCAL:
                fillLocalData(DateRange.MONTH);
                break;
        }
    }

    /**
     * First load for the default week range, called from onViewCreated; it sends no analytics
     * event, which is left to setUserVisibleHint.
     */
    public void initWeekAction() {
        switch (dataMode) {
            case EXTERNAL:
                fillExternalData(DateRange.WEEK);
                break;
            case LOCAL:
                fillLocalData(DateRange.WEEK);
                break;
        }
    }

    /**
     * Writes the server count into the team members counter while the fragment is added; failures
     * show the base class's error dialog.
     */
    private class GetTeamMembersCountTask extends GetTeamMembersCountTaskAbstract {
        public GetTeamMembersCountTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(TeamMembersResponse teamMembersResponse) {
            if (isAdded()) {
                detailedNumbersTeamMembers.setStatValue(teamMembersResponse.getTeamMemberCount());
            }
        }

    }

    /**
     * Fills all seven counters, team members included, from one reply. onFail is replaced with a
     * no-op, so a failed reply leaves the previous values on screen without an error dialog.
     */
    private class GetDetailedNumbersForUserTask extends GetDetailedNumbersForUserTaskAbstract {
        public GetDetailedNumbersForUserTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(DetailedNumbersResponse detailedNumbersResponse) {
            if (isAdded()) {
                detailedNumbersPresentations.setText(String.valueOf(detailedNumbersResponse.getPresentations()));
                detailedNumbersCalls.setStatValue(detailedNumbersResponse.getCalls());
                detailedNumbersAddedToList.setStatValue(detailedNumbersResponse.getAddedToList());
                detailedNumbersInvitedProspects.setStatValue(detailedNumbersResponse.getInvitedProspects());
                detailedNumbersEnrollment.setStatValue(detailedNumbersResponse.getEnrollments());
                detailedNumbersNmos.setStatValue(detailedNumbersResponse.getNmos());
                detailedNumbersTeamMembers.setStatValue(detailedNumbersResponse.getTeamMembers());
            }
        }

        @Override
        public void onFail(DetailedNumbersResponse detailedNumbersResponse) {
            // NOP
        }
    }
}
