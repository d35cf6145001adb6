/*
 * Shows a notice for reaching a weekly engagement level. The current level's title appears and
 * this week's points count up from 0; after that, the title block slides upward and a points block
 * fades in that names the next level and its points. Four congratulation lines slide in from the
 * right while a sound plays. Levels and points come from the arguments in onCreateView, where the
 * sound is also prepared, and onActivityCreated runs all the animations and starts the sound. The
 * host activity, reached as OnNotificationClose, is told to close on a tap or when the sound
 * completes.
 */
package com.evririo.android.mlm.achievements;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.AutoResizeTextView;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.Rank;

public class NewWeeklyEngagementAchievementFragment extends BaseFragment implements View.OnClickListener {

    private static final String NEW_WEEKLY_ENGAGEMENT_LEVEL = "newWeeklyEngagementLevel";
    private static final String NEXT_WEEKLY_ENGAGEMENT_LEVEL = "nextWeeklyEngagementLevel";
    private static final String THIS_WEEK_POINTS = "thisWeekPoints";

    ImageView arrow;
    AutoResizeTextView weeklyEngagementTitle;
    TypefaceTextView weeklyEngagementPoints;
    TypefaceTextView nextWeeklyEngagementTitle;
    TypefaceTextView nextWeeklyEngagementPoints;
    TypefaceTextView congratulations1;
    TypefaceTextView congratulations2;
    TypefaceTextView congratulations3;
    TypefaceTextView congratulations4;
    LinearLayout pointsLayout;
    LinearLayout titleLayout;
    private OnNotificationClose listener;
    private MediaPlayer mediaPlayer;
    /**
     * Set by a tap; once true, the points counter stops updating its text.
     */
    private boolean clicked = false;
    private LevelWrapper newWeeklyEngagementLevel = null;
    private LevelWrapper nextWeeklyEngagementLevel = null;
    private long thisWeekPoints;

    public static NewWeeklyEngagementAchievementFragment newInstance(LevelWrapper newWeeklyEngagementLevel, LevelWrapper nextWeeklyEngagementLevel,
                                                                     long thisWeekPoints) {
        Logger.d("NewWeeklyEngagementNotificationFragment --> newInstance() ::: NEW");
        Bundle args = new Bundle();
        args.putSerializable(NEW_WEEKLY_ENGAGEMENT_LEVEL, newWeeklyEngagementLevel);
        args.putSerializable(NEXT_WEEKLY_ENGAGEMENT_LEVEL, nextWeeklyEngagementLevel);
        args.putLong(THIS_WEEK_POINTS, thisWeekPoints);
        NewWeeklyEngagementAchievementFragment newWeeklyEngagementNotification = new NewWeeklyEngagementAchievementFragment();
        newWeeklyEngagementNotification.setArguments(args);
        return newWeeklyEngagementNotification;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains the level fields and thisWeekPoints across configuration changes, which is why
        // the arguments are read only on a fresh start below.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_weekly_engagement_notification, container, false);

        weeklyEngagementTitle = (AutoResizeTextView) view.findViewById(R.id.weekly_engagement_title);
        weeklyEngagementPoints = (TypefaceTextView) view.findViewById(R.id.weekly_engagement_points);
        nextWeeklyEngagementTitle = (TypefaceTextView) view.findViewById(R.id.next_weekly_engagement_title);
        nextWeeklyEngagementPoints = (TypefaceTextView) view.findViewById(R.id.next_weekly_engagement_points);
        pointsLayout = (LinearLayout) view.findViewById(R.id.points_layout);
        titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        arrow = (ImageView) view.findViewById(R.id.right_arrow);

        congratulations1 = (TypefaceTextView) view.findViewById(R.id.congratulations1);
        congratulations2 = (TypefaceTextView) view.findViewById(R.id.congratulations2);
        congratulations3 = (TypefaceTextView) view.findViewById(R.id.congratulations3);
        congratulations4 = (TypefaceTextView) view.findViewById(R.id.congratulations4);

        if (getArguments() != null && savedInstanceState == null) {
            newWeeklyEngagementLevel = (LevelWrapper) getArguments().getSerializable(NEW_WEEKLY_ENGAGEMENT_LEVEL);
            nextWeeklyEngagementLevel = (LevelWrapper) getArguments().getSerializable(NEXT_WEEKLY_ENGAGEMENT_LEVEL);
            thisWeekPoints = getArguments().getLong(THIS_WEEK_POINTS);
        }

        // Both levels are needed; if either is missing, the titles and the next-level points keep
        // the text they were inflated with.
        if (newWeeklyEngagementLevel != null && nextWeeklyEngagementLevel != null) {
            weeklyEngagementTitle.setText(Rank.WeekRank.getResourceName(newWeeklyEngagementLevel.getRankCode(), getActivity()));
            nextWeeklyEngagementTitle.setText(Rank.WeekRank.getResourceName(nextWeeklyEngagementLevel.getRankCode(), getActivity()));
            nextWeeklyEngagementPoints.setText(nextWeeklyEngagementLevel.getPoints() + " points");
            // When the new and next levels report the same level number, the arrow and the
            // next-level title and points are hidden, leaving only the current level.
            if (newWeeklyEngagementLevel.getLevelNo().equals(nextWeeklyEngagementLevel.getLevelNo())) {
                arrow.setVisibility(View.GONE);
                nextWeeklyEngagementTitle.setVisibility(View.GONE);
                nextWeeklyEngagementPoints.setVisibility(View.GONE);
            }
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // The player is made here with the view, so it exists before onActivityCreated calls
        // start; onDestroyView releases it.
        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mlm_next_level_weekly_engagement);


        // Moves all four lines one screen width to the right, off screen, as the starting point
        // for animateCongratulations.
        congratulations1.setTranslationX(width);
        congratulations2.setTranslationX(width);
        congratulations3.setTranslationX(width);
        congratulations4.setTranslationX(width);


        if (view != null) {
            view.setClickable(true);
            view.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int[] location = new int[2];
        // This position is only logged; the slide below uses a fixed distance.
        titleLayout.getLocationOnScreen(location);
        int locationY = location[1];

        Logger.i("locationY = " + locationY);
        // Converts 100 dp to pixels for the current density, for example 200 px at a density of
        // 2.0.
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

        animatePoints((int) thisWeekPoints);

        // The 1500 ms start delay matches the counter's 1500 ms duration, so the title block moves
        // up only after the count finishes; its end listener then fades in the points layout over
        // 800 ms.
        titleLayout.animate().setDuration(500).setStartDelay(1500).translationY(-height).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded()) {
                    pointsLayout.animate().setDuration(800).alpha(1);
                }
            }
        });


        animateCongratulations();

        mediaPlayer.start();
        // Completion closes the notice whether or not the user tapped, as long as the fragment is
        // still added.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (isAdded()) {

                    listener.onClose();

                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnNotificationClose) activity;
        } catch (ClassCastException e) {
            Logger.w("Activity must implements OnNotificationClose ", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void animateCongratulations() {
        // Durations step by 200 ms from 1000 to 1600, so the lines arrive in order.
        congratulations1.animate().alpha(1).translationX(0).setDuration(1000);
        congratulations2.animate().alpha(1).translationX(0).setDuration(1200);
        congratulations3.animate().alpha(1).translationX(0).setDuration(1400);
        congratulations4.animate().alpha(1).translationX(0).setDuration(1600);
    }

    private void animatePoints(int points) {
        ValueAnimator animator = new ValueAnimator();
        // Counts from 0 to points with no start delay; the evaluator ignores startValue, which is
        // 0, so for 120 points at fraction 0.25 it shows "30 points".
        animator.setObjectValues(0, points);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!clicked && isAdded()) {
                    weeklyEngagementPoints.setText(animation.getAnimatedValue() + " points");
                }
            }
        });
        animator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round((endValue - startValue) * fraction);
            }
        });

        animator.setDuration(1500);
        animator.start();
    }

    @Override
    public void onClick(View view) {
        // Stops the sound and closes right away; setting clicked freezes the counter text.
        mediaPlayer.stop();
        clicked = true;
        listener.onClose();
    }
}
