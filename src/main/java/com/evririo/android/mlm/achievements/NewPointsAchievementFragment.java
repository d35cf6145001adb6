/*
 * Shows a notice for newly earned points. A counter runs from 0 up to the earned total, and a
 * quote and up to three congratulation lines, chosen by the size of the total, slide in from the
 * right while a sound plays. The total is read from the arguments in onCreateView, which also
 * picks the texts; onActivityCreated starts the counter, the slide-in and the sound. A tap
 * anywhere stops the sound and asks the host activity, reached as OnNotificationClose, to close.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;

import java.util.Random;

public class NewPointsAchievementFragment extends BaseFragment implements View.OnClickListener {

	public static String EARNED_POINTS = "earnedPoints";
	TypefaceTextView quote;
	TypefaceTextView pointNotification;
	TypefaceTextView congratulations1;
	TypefaceTextView congratulations2;
	TypefaceTextView congratulations3;
	private OnNotificationClose listener;
	private MediaPlayer mediaPlayer;
	/**
	 * Once true, counter updates stop writing to pointNotification.
	 */
	private boolean clicked = false;
	private long earnedPoints = 0;

	public static NewPointsAchievementFragment newInstance(long points) {
		Logger.d("NewPointsNotificationFragment --> newInstance() ::: NEW");
		Bundle args = new Bundle();
		args.putLong(EARNED_POINTS, points);
		NewPointsAchievementFragment pointsNotificationFragment = new NewPointsAchievementFragment();
		pointsNotificationFragment.setArguments(args);
		return pointsNotificationFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_points_notification, container, false);

		quote = (TypefaceTextView) view.findViewById(R.id.quote);
		pointNotification = (TypefaceTextView) view.findViewById(R.id.point_notification);

		congratulations1 = (TypefaceTextView) view.findViewById(R.id.congratulations1);
		congratulations2 = (TypefaceTextView) view.findViewById(R.id.congratulations2);
		congratulations3 = (TypefaceTextView) view.findViewById(R.id.congratulations3);

		if (getArguments() != null) {
			// Read from the arguments on every creation, because they also survive process
			// recreation.
			earnedPoints = getArguments().getLong(EARNED_POINTS);
		}

		// Needs earnedPoints set first, since both the quote and the tiers depend on it.
		setCongratulationsText(earnedPoints);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		quote.setTranslationX(width);
		congratulations1.setTranslationX(width);
		congratulations2.setTranslationX(width);
		congratulations3.setTranslationX(width);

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

		// Decremented on every activity creation for this fragment, so each showing of the notice
		// counts the shared points idling resource down once.
		IdlingResources.getPointsIdlingResource().decrement();

		mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mlm_new_point);

		ValueAnimator animator = new ValueAnimator();
		// The total is cast to int here; the evaluator below yields Integer values between 0 and
		// that number.
		animator.setObjectValues(0, (int) earnedPoints);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (!clicked && isAdded()) {
					pointNotification.setText("+" + animation.getAnimatedValue() + getString(R.string.new_points_suffix));
				}
			}
		});
		// Interpolates from zero, since startValue is always 0 here; for 40 points at fraction 0.5
		// it returns round(40 * 0.5) = 20, shown as "+20" followed by the suffix.
		animator.setEvaluator(new TypeEvaluator<Integer>() {
			public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
				return Math.round((endValue - startValue) * fraction);
			}
		});
		// The counter starts 300 ms after start() and runs for 1500 ms; its start listener
		// triggers the slide-in at that same moment.
		animator.setStartDelay(300);
		animator.setDuration(1500);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (isAdded()) {
					animateCongratulations();
				}
			}
		});
		if (isAdded()) {
			animator.start();

		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				if (isAdded()) {
					if (!clicked) {
					}
				}
			}
		});
		mediaPlayer.start();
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

	private void setCongratulationsText(long points) {

		// A quote is set only for more than 5 points; otherwise the quote view keeps the text it
		// was inflated with.
		if (earnedPoints > 5) {
			String[] quotes = getResources().getStringArray(R.array.quotes);
			int idx = new Random().nextInt(quotes.length);
			String random = quotes[idx];
			quote.setText(random);
		}

		// Tiers use strict greater-than. 101 or more fills all three lines; 51 to 100, 31 to 50,
		// 21 to 30 and 11 to 20 each fill two lines and hide the third; 10 or fewer shows only the
		// first. For 40 points, the over-30 branch sets two lines and hides congratulations3.
		if (points > 100) {
			congratulations1.setText(getString(R.string.new_points_outstanding));
			congratulations2.setText(getString(R.string.new_points_fabolous));
			congratulations3.setText(getString(R.string.new_points_masterpiece));
		} else if (points > 50) {
			congratulations1.setText(getString(R.string.new_points_stand_up));
			congratulations2.setText(getString(R.string.new_points_champion_action));
			// INVISIBLE rather than GONE keeps the line's space, so the layout does not shift.
			congratulations3.setVisibility(View.INVISIBLE);
		} else if (points > 30) {
			congratulations1.setText(getString(R.string.new_points_congratulations));
			congratulations2.setText(getString(R.string.new_points_brilliant_achievement));
			congratulations3.setVisibility(View.INVISIBLE);
		} else if (points > 20) {
			congratulations1.setText(getString(R.string.new_points_congrats));
			congratulations2.setText(getString(R.string.new_points_great_effort));
			congratulations3.setVisibility(View.INVISIBLE);
		} else if (points > 10) {
			congratulations1.setText(getString(R.string.new_points_bravo));
			congratulations2.setText(getString(R.string.new_points_great_move));
			congratulations3.setVisibility(View.INVISIBLE);
		} else {
			congratulations1.setText(getString(R.string.new_points_well_done));
			congratulations2.setVisibility(View.INVISIBLE);
			congratulations3.setVisibility(View.INVISIBLE);
		}
	}


	private void animateCongratulations() {
		// Durations step by 300 ms from 1000 to 1900, so the quote lands first and each line after
		// it.
		quote.animate().alpha(1).translationX(0).setDuration(1000);
		congratulations1.animate().alpha(1).translationX(0).setDuration(1300);
		congratulations2.animate().alpha(1).translationX(0).setDuration(1600);
		congratulations3.animate().alpha(1).translationX(0).setDuration(1900);
	}

	@Override
	public void onClick(View view) {
		// Records the tap before stopping the sound, so any later counter update leaves the text
		// alone.
		clicked = true;
		mediaPlayer.stop();
		listener.onClose();
	}
}
