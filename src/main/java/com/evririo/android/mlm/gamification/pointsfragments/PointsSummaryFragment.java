/*
 * Shows this-period, last-period and best scores for one activity category and lets the user
 * switch between a monthly and a weekly range. The factory methods pack the data mode, card mode,
 * user id and two screen events into the arguments, and onCreate reads them back. onViewCreated
 * binds the views and the segment listeners, then onActivityCreated loads the month data. Each
 * load either queries the local repository asynchronously or runs a ranking network task with the
 * user id. Both paths fill the same three score views. Screen events are sent or ended as the
 * fragment's visibility or the selected range changes.
 */
package com.evririo.android.mlm.gamification.pointsfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.SegmentButton;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.friends.network.GetRankingStatisticsForUserTaskAbstract;
import com.evririo.android.mlm.friends.network.RankingResponse;
import com.evririo.android.mlm.gamification.DateRange;

import java.util.HashMap;

public class PointsSummaryFragment extends BaseFragment {

    /**
     * Argument keys under which the week and month screen events are stored as Serializable
     * values.
     */
    public static final String WEEK_EVENT_KEY = "weekEventKey";
    public static final String MONTH_EVENT_KEY = "monthEventKey";

    private CardMode cardMode;
    private DataMode dataMode;
    /**
     * Starts as MONTH in onCreate and changes only when a segment is checked while the fragment is
     * visible.
     */
    private DateRange dateRange;
    private long userId;
    private FlurryScreenEvent weekEvent, monthEvent;
    /**
     * Set when a visible hint sends an event, so the hidden branch ends screens only after
     * something was sent.
     */
    private boolean flurryEventSent;

    ImageView groupIconView;
    TypefaceTextView groupTitleView;
    TypefaceTextView thisScoreView;
    TypefaceTextView yourBestScoreView;
    TypefaceTextView lastScoreView;
    SegmentButton optionWeek;
    SegmentButton optionMonth;
    TypefaceTextView thislabel;
    TypefaceTextView lastLabel;
    RadioGroup pointsSummaryOption;

    public PointsSummaryFragment() {
    }

    /**
     * Variant without a user: it stores userId 0, which getExternalData then sends as "0".
     */
    public static PointsSummaryFragment newInstance(DataMode dataMode,
                                                    CardMode cardMode, FlurryScreenEvent weekEvent, FlurryScreenEvent monthEvent) {
        Bundle args = createArguments(dataMode, cardMode, 0);
        args.putSerializable(WEEK_EVENT_KEY, weekEvent);
        args.putSerializable(MONTH_EVENT_KEY, monthEvent);
        PointsSummaryFragment fragment = new PointsSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PointsSummaryFragment newInstance(DataMode dataMode,
                                                    CardMode cardMode, long userId, FlurryScreenEvent weekEvent, FlurryScreenEvent monthEvent) {
        Bundle args = createArguments(dataMode, cardMode, userId);
        args.putSerializable(WEEK_EVENT_KEY, weekEvent);
        args.putSerializable(MONTH_EVENT_KEY, monthEvent);
        PointsSummaryFragment fragment = new PointsSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Modes are stored by enum name so that onCreate can restore them with valueOf; a null mode
     * throws NullPointerException at name().
     */
    public static Bundle createArguments(DataMode dataMode,
                                         CardMode cardMode, long userId) {
        Bundle args = new Bundle();
        args.putString("dataMode", dataMode.name());
        args.putString("cardMode", cardMode.name());
        args.putLong("userId", userId);
        return args;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so the bus delivers to this fragment
        // only between start and stop.
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        OttoBusProvider.getInstance().unregister(this);
    }

    /**
     * When the fragment becomes visible, it sends the event for the current range, and only MONTH
     * or WEEK leads to a send. When it is hidden after a send, it ends both screens, because
     * either one may be the open one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger.i("setUserVisibleHint " + isVisibleToUser + " " + this.getClass().getSimpleName());

        if (isVisibleToUser) {
            flurryEventSent = true;
            if (dateRange == DateRange.MONTH) {
                monthEvent.send();
            } else if (dateRange == DateRange.WEEK) {
                weekEvent.send();
            }
        } else if (flurryEventSent) {
            monthEvent.endScreen();
            weekEvent.endScreen();
            flurryEventSent = false;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before reading the arguments, so month is the default range even when no arguments
        // exist.
        dateRange = DateRange.MONTH;
        if (getArguments() != null) {
            dataMode = DataMode.valueOf(getArguments().getString(
                    "dataMode"));
            cardMode = CardMode.valueOf(getArguments().getString(
                    "cardMode"));
            userId = getArguments().getLong(
                    "userId");
            weekEvent = (FlurryScreenEvent) getArguments().getSerializable(WEEK_EVENT_KEY);
            monthEvent = (FlurryScreenEvent) getArguments().getSerializable(MONTH_EVENT_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_friends_stats_points_summary, container,false);
        return  view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onViewCreated, so the label and score views used by fixLabels and fillData
        // are already bound.
        super.onActivityCreated(savedInstanceState);
        initMonthAction();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pointsSummaryOption = (RadioGroup) findViewById(R.id.points_summary_option);
        yourBestScoreView = (TypefaceTextView) findViewById(R.id.your_best_score);
        lastScoreView = (TypefaceTextView) findViewById(R.id.last_month_score);
        thisScoreView = (TypefaceTextView) findViewById(R.id.this_month_score);
        groupIconView = (ImageView) findViewById(R.id.points_group_icon);
        groupTitleView = (TypefaceTextView) findViewById(R.id.points_group_title);
        thislabel = (TypefaceTextView) findViewById(R.id.this_label);
        lastLabel = (TypefaceTextView) findViewById(R.id.last_label);
        optionMonth = (SegmentButton) findViewById(R.id.option_month);
        optionWeek = (SegmentButton) findViewById(R.id.option_week);

        // Month is checked before any listener is attached, so no callback fires here; the first
        // load comes from initMonthAction instead.
        pointsSummaryOption.check(R.id.option_month);

        // Checking one segment in the RadioGroup unchecks the other, so both listeners fire on a
        // switch. Each handler acts only on its own checked=true call.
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

        initView(cardMode);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initView(CardMode cardMode) {
        if (cardMode == CardMode.INVITATIONS) {
            // Only the invitations icon gets 4 dp of padding on every side. The view is inflated
            // fresh each time, so no reset is needed for other modes.
            int padding = PixelUtil.dpToPx(4, getApplicationContext());
            groupIconView.setPadding(padding, padding, padding, padding);
        }
        groupIconView.setImageResource(cardMode.getDrawableResId());
        groupTitleView.setText(cardMode.getGroupName(getApplicationContext()));
    }

    /**
     * Labels are updated synchronously, before the async lookup starts, so they change at once
     * while the scores update when the callback arrives. Each callback captures the final
     * parameters, so its log shows the range that was requested even if the field has changed
     * since. Card modes outside these four cases leave the scores untouched.
     */
    private void getLocalData(final CardMode cardMode, final DateRange dateRange) {
        fixLabels(dateRange);
        switch (cardMode) {
            case INVITATIONS: {
                LocalDataRepository.getInvitationsDataAsync(getApplicationContext(), dateRange,
                        new OnSingleRowSelectCallback<DataRepository>() {
                            @Override
                            public void onSelect(@Nullable DataRepository result) {
                                Logger.i(
                                        (cardMode.name() + " FILL DATA (date range [" + dateRange.name() + "]): ") +
                                        (result != null ? result.toString() : "null")
                                );
                                fillData(result);
                            }
                        }
                );
                break;
            }
            case PRESENTATIONS: {
                LocalDataRepository.getPresentationsDataAsync(getApplicationContext(), dateRange,
                        new OnSingleRowSelectCallback<DataRepository>() {
                            @Override
                            public void onSelect(@Nullable DataRepository result) {
                                Logger.i(
                                        (cardMode.name() + " PRESENTATIONS FILL DATA (date range [" + dateRange.name() + "]): ") +
                                        (result != null ? result.toString() : "null")
                                );
                                fillData(result);
                            }
                        }
                );
                break;
            }
            case ADD_CONTACTS: {
                LocalDataRepository.getAddedNewContactsDataAsync(getApplicationContext(), dateRange,
                        new OnSingleRowSelectCallback<DataRepository>() {
                            @Override
                            public void onSelect(@Nullable DataRepository result) {
                                Logger.i(
                                        (cardMode.name() + " ADD_CONTACTS FILL DATA (date range [" + dateRange.name() + "]): ") +
                                        (result != null ? result.toString() : "null")
                                );
                                fillData(result);
                            }
                        }
                );
                break;
            }
            case ENROLLMENTS:
                LocalDataRepository.getEnrolmentsDataAsync(getApplicationContext(), dateRange,
                        new OnSingleRowSelectCallback<DataRepository>() {
                            @Override
                            public void onSelect(@Nullable DataRepository result) {
                                Logger.i(
                                        (cardMode.name() + " ENROLLMENTS FILL DATA (date range [" + dateRange.name() + "]): ") +
                                        (result != null ? result.toString() : "null")
                                );
                                fillData(result);
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks can arrive after the fragment is detached, so views are written only while it is
     * added. A null result keeps whatever scores were shown before.
     */
    private void fillData(DataRepository repository) {
        if (isAdded() && repository != null) {
            thisScoreView.setText(String.valueOf(repository.getThisScrore()));
            lastScoreView.setText(String.valueOf(repository.getLastScore()));
            yourBestScoreView.setText(String.valueOf(repository.getBestScore()));
        }
    }

    /**
     * Request keys carry the user id, the range name and the card mode name as statisticsType. For
     * example, userId 42 in WEEK for INVITATIONS gives {userId=42, dateRange=WEEK,
     * statisticsType=INVITATIONS}.
     */
    private void getExternalData(CardMode cardMode, long userId,
                                 DateRange dateRange) {
        fixLabels(dateRange);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("dateRange", dateRange.name());
        params.put("statisticsType", cardMode.name());
        new GetRankingStatisticsForUserTask(getActivity())
                .execute(params);
    }


    /**
     * An inner class, so that its callbacks can reach the fragment's score views and isAdded.
     */
    private class GetRankingStatisticsForUserTask extends
            GetRankingStatisticsForUserTaskAbstract {

        public GetRankingStatisticsForUserTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(final RankingResponse result) {
            // The response may arrive after the fragment was removed, so views are touched only
            // while it is added.
            if (isAdded()) {
                thisScoreView.setText(String.valueOf(result.getThisScore()));
                lastScoreView.setText(String.valueOf(result.getLastScore()));
                yourBestScoreView.setText(String.valueOf(result.getBestScore()));
            }
        }

        /**
         * A failure leaves the previously shown scores and labels in place.
         */
        @Override
        public void onFail(final RankingResponse result) {

        }
    }

    /**
     * Only the two label views change here; the score views keep their old values until the
     * matching load finishes.
     */
    private void fixLabels(DateRange dateRange) {
        switch (dateRange) {
            case WEEK:
                thislabel.setText(R.string.this_week_label);
                lastLabel.setText(R.string.last_week_label);
                break;
            case MONTH:
                thislabel.setText(R.string.this_month);
                lastLabel.setText(R.string.last_month);
                break;
            default:
                break;
        }
    }

    /**
     * Work is done only when the fragment is visible, so a hidden page neither sends events nor
     * reloads. For example, a tap on Week calls this with true and onMonthAction with false. This
     * call sends the week event, ends the month screen, switches the range and reloads, while the
     * month call does nothing.
     */
    public void onWeekAction(boolean checked) {

        Logger.i("ON CECKED CHANGED WEEK checked : " + checked);

        if (checked && getUserVisibleHint()) {
            weekEvent.send();
            monthEvent.endScreen();
            dateRange = DateRange.WEEK;

            if (dataMode == DataMode.LOCAL) {
                getLocalData(cardMode, dateRange);
            } else {
                getExternalData(cardMode, userId, dateRange);
            }
        }
    }

    /**
     * Mirror of onWeekAction: it opens the month event, closes the week screen and reloads with
     * MONTH.
     */
    public void onMonthAction(boolean checked) {

        Logger.i("ON CECKED CHANGED MONTH checked : " + checked);

        if (checked && getUserVisibleHint()) {
            monthEvent.send();
            weekEvent.endScreen();
            dateRange = DateRange.MONTH;

            if (dataMode == DataMode.LOCAL) {
                getLocalData(cardMode, dateRange);
            } else {
                getExternalData(cardMode, userId, dateRange);
            }
        }
    }

    /**
     * Initial load: unlike onMonthAction, it ignores visibility and sends no screen event, leaving
     * events to setUserVisibleHint.
     */
    private void initMonthAction() {
        dateRange = DateRange.MONTH;

        if (dataMode == DataMode.LOCAL) {
            getLocalData(cardMode, dateRange);
        } else {
            getExternalData(cardMode, userId, dateRange);
        }
    }
}
