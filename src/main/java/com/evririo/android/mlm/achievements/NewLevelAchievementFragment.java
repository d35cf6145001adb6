/*
 * Shows a full-screen level-up notice. The pin image flips from the previous rank's drawable to
 * the new rank's, the title and level number fade in, and three congratulation lines slide in from
 * the right while a sound plays. Levels arrive as serializable arguments, views are bound in
 * onCreateView, and the animations and sound start in onActivityCreated. The host activity, cast
 * to OnNotificationClose in onAttach, is told to close either when the user taps anywhere or when
 * the sound finishes without a tap.
 */
package com.evririo.android.mlm.achievements;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.AutoResizeTextView;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.Rank;

public class NewLevelAchievementFragment extends BaseFragment implements View.OnClickListener {

	public static final String PREVIOUS_LEVEL = "prevLevel";
	public static final String NEW_LEVEL = "newLevel";
	FlipImageView flipPin;
	AutoResizeTextView levelTitle;
	TypefaceTextView levelNumber;
	TypefaceTextView congratulations1;
	TypefaceTextView congratulations2;
	TypefaceTextView congratulations3;
	private OnNotificationClose listener;
	private MediaPlayer mediaPlayer;
	/**
	 * Set by a tap so that the completion callback does not call onClose a second time.
	 */
	private boolean clicked = false;
	private LevelWrapper prevLevel = null;
	private LevelWrapper newLevel = null;

	public static NewLevelAchievementFragment newInstance(LevelWrapper prevLevel, LevelWrapper newLevel) {
		Logger.d("NewLevelNotificationFragment --> newInstance() ::: NEW");
		Bundle args = new Bundle();
		args.putSerializable(PREVIOUS_LEVEL, prevLevel);
		args.putSerializable(NEW_LEVEL, newLevel);
		NewLevelAchievementFragment newLevelFragment = new NewLevelAchievementFragment();
		newLevelFragment.setArguments(args);
		return newLevelFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this object, and so prevLevel and newLevel, across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_level_notification, container, false);

		flipPin = (FlipImageView) view.findViewById(R.id.flip_pin);
		levelTitle = (AutoResizeTextView) view.findViewById(R.id.level_title);
		levelNumber = (TypefaceTextView) view.findViewById(R.id.level_number);
		congratulations1 = (TypefaceTextView) view.findViewById(R.id.congratulations1);
		congratulations2 = (TypefaceTextView) view.findViewById(R.id.congratulations2);
		congratulations3 = (TypefaceTextView) view.findViewById(R.id.congratulations3);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		// Arguments are read only on a fresh start; on recreation with saved state, the retained
		// fields already hold the levels.
		if (getArguments() != null && savedInstanceState == null) {
			prevLevel = (LevelWrapper) getArguments().getSerializable(PREVIOUS_LEVEL);
			newLevel = (LevelWrapper) getArguments().getSerializable(NEW_LEVEL);
		}

		if (newLevel != null && prevLevel != null) {
			levelTitle.setText(Rank.MainRank.getResourceName(newLevel.getRankCode(), getActivity()));
			levelNumber.setText(getResources().getString(R.string.level) + " " + newLevel.getLevelNo());

			Logger.i("rank code: " + prevLevel.getRankCode());

			// A null previous rank code means there is no earlier pin, so the front face is
			// transparent and the flip reveals the new pin from nothing.
			if (prevLevel.getRankCode() == null) {
				Logger.i("First level advance!");
				Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
				flipPin.setDrawable(transparentDrawable);
			} else {
				Drawable prevLevelDrawable = getResources().getDrawable(Rank.MainRank.getResourceDrawableId(prevLevel.getRankCode()));
				flipPin.setDrawable(prevLevelDrawable);
			}
			Drawable newLevelDrawable = getResources().getDrawable(Rank.MainRank.getResourceDrawableId(newLevel.getRankCode()));
			flipPin.setFlippedDrawable(newLevelDrawable);
		}

		// Pushes each line one screen width to the right, off screen, so that
		// animateCongratulations can slide it back to zero.
		congratulations1.setTranslationX(width);
		congratulations2.setTranslationX(width);
		congratulations3.setTranslationX(width);

		// The pin flips only from code; taps go to the root view, whose listener closes the
		// notice.
		flipPin.setClickable(false);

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

		// Created here and released in onDestroyView, so each new view gets its own player.
		mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mlm_next_level);

		levelTitle.animate().alpha(1).setDuration(1000);
		if (isAdded()) {
			// Flipping to the back face starts the pin animation; onFlipStart then fades in the
			// level number and calls animateCongratulations again.
			flipPin.setFlipped(true);
			flipPin.setOnFlipListener(new FlipImageView.OnFlipListener() {
				@Override
				public void onClick(FlipImageView view) {
				}

				@Override
				public void onFlipStart(FlipImageView view) {
					if (NewLevelAchievementFragment.this.isAdded()) {
						levelNumber.animate().alpha(1);
						animateCongratulations();
					}
				}

				@Override
				public void onFlipEnd(FlipImageView view) {
				}
			});

			// Called here and again from onFlipStart; the second call retargets the same
			// properties to the same end values.
			animateCongratulations();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					if (isAdded()) {
						if (!clicked) {
							listener.onClose();
						}
					}
				}
			});
		}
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
		// Durations of 1000, 1300 and 1600 ms make the lines arrive one after another, though all
		// three start together.
		congratulations1.animate().alpha(1).translationX(0).setDuration(1000);
		congratulations2.animate().alpha(1).translationX(0).setDuration(1300);
		congratulations3.animate().alpha(1).translationX(0).setDuration(1600);
	}

	@Override
	public void onClick(View view) {
		// On a tap, stops the sound, records the tap, and closes through the host listener.
		mediaPlayer.stop();
		clicked = true;
		listener.onClose();
	}
}
