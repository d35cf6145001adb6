/*
 * Shows a horizontally mirrored SeekBar whose raw progress is shifted up by PROGRESS_OFFSET, so
 * raw values 5 to 105 map to a fraction from 0 to 1. The progress drawable and thumb are tinted
 * with a colour blended between neighbouring stops of a five-colour palette. The view is its own
 * change listener: user drags recolour it, and the outer ColoredSeekBarListener receives the
 * fraction only when the finger lifts. The expand and collapse helpers step progress with a
 * ValueAnimator and apply the final progress and colour on both end and cancel.
 */
package com.evririo.android.library.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.evririo.android.library.app.SimpleAnimatorListener;
import com.mlmmaster.mlm.R;

public class ColoredReverseSeekBar extends SeekBar
                implements SeekBar.OnSeekBarChangeListener {
	
	private static final int DEFAULT_ANIMATION_TIME = 400;
	
	/**
	 * Raw progress below this is clamped up to it, and every fraction is computed as (progress -
	 * 5) / 100, so raw 55 means 0.5.
	 */
	public static final int PROGRESS_OFFSET = 5;

	private ColoredSeekBarListener listener;
	
	/**
	 * Palette stops are parsed from hex channel strings and spread evenly over 0..1, so with five
	 * stops each adjacent pair covers a quarter of the range.
	 */
	public static final SeekBarColor[] selfColors = new SeekBarColor[] {
		new SeekBarColor("54","85","FF"),
		new SeekBarColor("39","CB","DB"),
		new SeekBarColor("37","DB", "84"),
		new SeekBarColor("DB", "B5", "37"),
		new SeekBarColor("FA", "55", "55")
	};
	
	public interface AnimationEndCallback {
		public void onAnimationEnd();
	}
	
	public interface ColoredSeekBarListener {
		public void onProgressChanged(double seekBarProgress);
		
		public void onStartTrackingTouch(SeekBar seekbar);
	}
	
	/**
	 * Channels are kept as floats so that blended values stay exact until getColor truncates them
	 * to ints.
	 */
	private static class SeekBarColor {
		private float r, g, b;

		int getColor() {
			return Color.rgb((int) r, (int) g, (int) b);
		}

		public SeekBarColor(float r, float g, float b) {
			this.r = r;
			this.g = g;
			this.b = b;
		}

		public SeekBarColor(String r, String g, String b) {
			this.r = Integer.parseInt(r, 16);
			this.g = Integer.parseInt(g, 16);
			this.b = Integer.parseInt(b, 16);
		}
	}

	public ColoredReverseSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColoredReverseSeekBar(Context context) {
		this(context, null);
		init();
	}

	public ColoredReverseSeekBar(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
		// Lifting anything below the offset back to it keeps the thumb from entering the reserved
		// start of the track.
		if(progress < PROGRESS_OFFSET) {
			progress = PROGRESS_OFFSET;
		}
		
		seekBar.setProgress(progress);
		
		// Only drags recolour here; programmatic setProgress calls, including animation frames,
		// leave the colour to whoever set the progress.
		if (fromUser) {
			setProgressBarColorByValue((progress - PROGRESS_OFFSET)/100f);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		if(listener != null) {
			listener.onStartTrackingTouch(seekbar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		if (listener != null) {
			// The fraction is reported only on release; for example, raw 80 is reported as 0.75.
			listener.onProgressChanged(((double)(seekbar.getProgress() - PROGRESS_OFFSET)) / 100);
		}
	}

	@Override protected void onDraw(Canvas c) {
		// Mirroring about the centre makes progress grow from right to left; onTouchEvent flips x
		// the same way so drags still follow the finger.
		c.scale(-1, 1, getWidth() / 2.0f, getHeight() / 2.0f);
		super.onDraw(c);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// With a width of 200, a touch at x = 30 reaches SeekBar as x = 170, matching the mirrored
		// drawing.
		event.setLocation(getWidth() - event.getX(), event.getY());
		return super.onTouchEvent(event);
	}
	
	public void setColoredSeekBarListener(ColoredSeekBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Scales the value by (stops - 1) to pick a segment; for example, 0.6 gives tmp 2.4, so it
	 * blends stop 2 into stop 3 at 0.4. A whole tmp such as 1.0 gives 4.0 and uses stop 4 alone,
	 * which avoids reading past the last stop. Indexing works for values from 0 to 1.
	 */
	public void setProgressBarColorByValue(float progressValue) {
		int colorsCount = selfColors.length;
		
		float tmp = progressValue / (1f / (colorsCount - 1));
		int colorIndex = (int)Math.floor(tmp);
		float fv = tmp % 1;

		int color;

		if ( fv == 0 ) {
			color = selfColors[colorIndex].getColor();
		} else {
			SeekBarColor startColor = selfColors[colorIndex];
			SeekBarColor endColor = selfColors[colorIndex+1];
			SeekBarColor middleColor = getMiddleColor(startColor, endColor, fv);
			color = middleColor.getColor();
		}

		setSeekBarColor(color);
	}

	public void setProgressBarColor(int color) {
		// MULTIPLY scales the drawable's own colours by the tint, so white areas take the exact
		// colour and darker areas stay darker.
		getProgressDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	public void setThumbColor(int color) {
		// mutate() gives this drawable its own state, so the filter does not also tint other users
		// of the same resource.
		Drawable d = getResources().getDrawable(R.drawable.mlm_contact_temperature_seekbar_thumb_normal).mutate();
		d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		setThumb(d);
	}

	public void setSeekBarColor(int color) {
		setProgressBarColor(color);
		setThumbColor(color);
	}

	/**
	 * Blends each channel linearly with the factor clamped to 0..1; red at 0.5 between 0x54 (84)
	 * and 0x39 (57) is 70.5, which getColor truncates to 70.
	 */
	public SeekBarColor getMiddleColor(SeekBarColor startColor, SeekBarColor endColor, float timeLine) {
		if (timeLine < 0) timeLine = 0;
		if (timeLine > 1) timeLine = 1;
		float r = startColor.r + (endColor.r - startColor.r) * timeLine;
		float g = startColor.g + (endColor.g - startColor.g) * timeLine;
		float b = startColor.b + (endColor.b - startColor.b) * timeLine;
		return new SeekBarColor(r,g,b);
	}

	/**
	 * The target is raw progress, so the animation runs from the empty position (offset) up to it.
	 */
	public void setAnimateExpandProgress(final int progress) {
		setAnimateProgress(PROGRESS_OFFSET, progress, null);
	}

	public void setAnimateExpandProgress(final int progress, AnimationEndCallback callback) {
		setAnimateProgress(PROGRESS_OFFSET, progress, callback);
	}

	/**
	 * Leaves the bar empty but tinted for the given fraction, so a collapsed bar still shows the
	 * colour of its value.
	 */
	public void setCollapsedProgress(double progress) {
		setProgress(PROGRESS_OFFSET);
		setProgressBarColorByValue((float) progress);
	}

	public void setAnimateCollapseProgress(final int progress) {
		setAnimateCollapseProgress(progress, null);
	}

	/**
	 * Animates raw progress down to the offset. The colour is then computed from the starting
	 * progress, so the empty bar keeps its original tint; the callback fires only on a normal end.
	 */
	public void setAnimateCollapseProgress(final int progress, AnimationEndCallback callback) {
		ValueAnimator anim = ValueAnimator.ofInt(progress,PROGRESS_OFFSET);
		anim.setDuration(DEFAULT_ANIMATION_TIME);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override public void onAnimationUpdate(ValueAnimator animation) {
				int animProgress = (Integer)animation.getAnimatedValue();
				setProgress(animProgress);
			}
		});
		anim.addListener(new SimpleAnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}

			@Override public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);

				setProgress(PROGRESS_OFFSET);
				setProgressBarColorByValue((progress - PROGRESS_OFFSET)/100f);
			}

			@Override public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				setProgress(PROGRESS_OFFSET);
				setProgressBarColorByValue((progress - PROGRESS_OFFSET)/100f);

				if(callback != null) {
					callback.onAnimationEnd();
				}
			}
		});
		anim.start();
	}

	/**
	 * Same as the callback variant, but the final tint is the given colour instead of one computed
	 * from progress.
	 */
	public void setAnimateExpandProgress(final int progress, final int color) {
		setAnimateProgress(PROGRESS_OFFSET, progress, color);
	}

	public void setAnimateCollapseProgress(final int progress, final int color) {
		setAnimateProgress(progress, PROGRESS_OFFSET, color);
	}
	

	/**
	 * End and cancel both jump to the end value and colour, so an interrupted animation still
	 * leaves a consistent state.
	 */
	private void setAnimateProgress(final int start, final int end,
			final int color) {
		ValueAnimator anim = ValueAnimator.ofInt(start, end);
		anim.setDuration(DEFAULT_ANIMATION_TIME);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animProgress = (Integer) animation.getAnimatedValue();
				setProgress(animProgress);
			}
		});
		anim.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);

				setProgress(end);
				setSeekBarColor(color);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				setProgress(end);
				setSeekBarColor(color);
			}
		});
		anim.start();
	}
	
	private void setAnimateProgress(final int start, final int end,
			final AnimationEndCallback callback) {
		ValueAnimator anim = ValueAnimator.ofInt(start, end);
		anim.setDuration(DEFAULT_ANIMATION_TIME);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animProgress = (Integer) animation.getAnimatedValue();
				setProgress(animProgress);
			}
		});
		anim.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);

				setProgress(end);
				// The colour follows the end value, for example end 30 gives 0.25; the callback
				// below is not called on cancel.
				setProgressBarColorByValue((end - PROGRESS_OFFSET)/100f);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				setProgress(end);
				setProgressBarColorByValue((end - PROGRESS_OFFSET)/100f);

				if (callback != null) {
					callback.onAnimationEnd();
				}
			}
		});
		anim.start();
	}

	private void init() {
		setOnSeekBarChangeListener(this);
		// A maximum of 105 leaves exactly 100 usable steps above the offset.
		setMax(100 + PROGRESS_OFFSET);
	}
}
