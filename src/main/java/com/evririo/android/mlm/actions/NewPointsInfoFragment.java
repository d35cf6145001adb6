/*
 * Shows the points just earned, counting them up on screen. The arguments carry the point total
 * and a completion flag into onCreate. onStart plays one of two sounds chosen by that flag, hides
 * the congratulation labels and starts a one-second counter. The counter's ticks update the points
 * text and, in the last 500 ms, slide the labels in. When the counter finishes, the exact total is
 * written 200 ms later. The counter is cancelled in onDestroyView, and tapping the screen closes
 * the activity.
 */
package com.evririo.android.mlm.actions;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evririo.android.library.io.MediaHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.mlm.R;

/**
 * Construct new points info fragment.
 */
public class NewPointsInfoFragment extends BaseFragment implements View.OnClickListener {

    TextView congratulations1;
    TextView congratulations2;
    TextView congratulations3;
    TextView congratulations4;
    TextView points;

    private int newPointsValue;
    private boolean completed;
    /**
     * Holds the running counter so onDestroyView can cancel it; null means no counter is held.
     */
    private CountDownTimer pointsCounter;

    public static final String NEW_POINTS_VALUE = "newPointsValue";
    /**
     * Both keys are shared with the activity's intent extras, so the values written there arrive
     * here unchanged.
     */
    public static final String COMPLETED = "completed";

    public static NewPointsInfoFragment newInstance(int newPointsValue, boolean completed) {

        // Args
        Bundle args = createArguments(newPointsValue, completed);

        // Instantiate a new fragment
        NewPointsInfoFragment f = new NewPointsInfoFragment();
        f.setArguments(args);

        return f;
    }

    public static Bundle createArguments(int newPointsValue, boolean completed) {
        // Args
        Bundle args = new Bundle();
        args.putInt(NEW_POINTS_VALUE, newPointsValue);
        args.putBoolean(COMPLETED, completed);

        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        newPointsValue = getArguments().getInt(NEW_POINTS_VALUE);
        completed = getArguments().getBoolean(COMPLETED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_points_info, container, false);

        points = (TextView)findViewById(R.id.points);
        congratulations1 = (TextView)findViewById(R.id.congratulations1);
        congratulations2 = (TextView)findViewById(R.id.congratulations2);
        congratulations3 = (TextView)findViewById(R.id.congratulations3);
        congratulations4 = (TextView)findViewById(R.id.congratulations4);

        if (view != null) {

            view.setClickable(true);
            view.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further onTick and onFinish callbacks from touching the views after
        // they are destroyed.
        if (pointsCounter != null) {
            pointsCounter.cancel();
            pointsCounter = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // completed picks the event-done sound instead of the plain new-point sound. In either
        // case a fresh player is created each time onStart runs.
        if (completed) {
            MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.mlm_event_done);
            mp.setOnCompletionListener(MediaHelper.RELEASE_ON_COMPLETION);
            mp.start();
        } else {
            MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.mlm_new_point);
            mp.setOnCompletionListener(MediaHelper.RELEASE_ON_COMPLETION);
            mp.start();
        }

        // The labels are pushed off screen before the counter starts, because the counter later
        // slides them back by the same width.
        NewPointsInfoAnimations.hideCongratulationsLabels(congratulations1, congratulations2, congratulations3, congratulations4, getActivity());
        pointsCounter = new PointsCountUpCounter().start();

    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

    /**
     * Counter for new points
     */
    private class PointsCountUpCounter extends CountDownTimer {

        /**
         * Total count time in milliseconds. The divisor of 1000 in onTick must match this value
         * for the count to run from 0 up to the total.
         */
        private static final int ANIMATION_TIME = 1000;

        private boolean congratulationsAnimationStarted;
        private String pointsSuffix = getResources().getString(R.string.congratulations_points_suffix);
        /**
         * The labels start sliding once fewer than 500 ms remain, which is about halfway through
         * the count.
         */
        private long congratulationsAnimationStartDelay = 500;

        public PointsCountUpCounter() {
            // Ticks every 10 ms for 1000 ms, which gives roughly 100 text updates.
            super(ANIMATION_TIME, 10);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            if (points != null) {

                // Counts up linearly: with 50 points and 400 ms left, 50*400/1000 = 20, so the
                // text shows +30. The product is computed as a long, so large totals don't
                // overflow before the division.
                int output = newPointsValue - (int) (newPointsValue * millisUntilFinished / 1000);
                // During ticking the display stops at newPointsValue - 1 (or 0 for zero points), so
                // the exact total appears only in onFinish.
                if (output < newPointsValue || newPointsValue == 0) {
                    points.setText("+" + output + pointsSuffix);
                } else {
                    points.setText("+" + Integer.toString(newPointsValue - 1) + pointsSuffix);
                }

                if (millisUntilFinished < congratulationsAnimationStartDelay && !congratulationsAnimationStarted) {

                    // The flag makes the labels animate only once, since many ticks fall below the
                    // threshold.
                    congratulationsAnimationStarted = true;
                    NewPointsInfoAnimations.showCongratulationsLabels(congratulations1, congratulations2, congratulations3, congratulations4, getActivity());
                }
            }
        }

        @Override
        public void onFinish() {
            if (points != null) {
                // The exact total appears 200 ms after the counter ends, replacing the capped
                // value shown during ticking.
                points.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The delayed post can run after the fragment is detached, and isAdded
                        // skips the update in that case.
                        if (isAdded()) {
                            if (points != null) {
                                points.setText("+" + Integer.toString(newPointsValue) + pointsSuffix);
                            }
                        }
                    }
                }, 200);
            }
        }
    }
}
