/*
 * Seek bar on a 0 to 100 scale that can animate its fill in or out over 400 ms, and whose thumb
 * takes a colour blended from six stops according to its position. Every progress change made
 * through setProgress, and every user drag reported to onProgressChanged, passes the fraction to
 * setProgressBarColorByValue, which interpolates a colour and draws it as a new thumb. The view is
 * its own change listener and relays events to an optional ContactTemperatureSeekBarListener. The
 * animation methods drive setProgress frame by frame; on end or cancel they force the final value
 * and set the thumb colour last, so that colour is not overwritten.
 */
package com.evririo.android.mlm.contacts.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.mlm.R;

public class ContactTemperatureSeekBarView extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * Six stops parsed from base-16 channel strings; six entries place them 0.2 apart on the 0 to
     * 1 fraction scale.
     */
    public static final SeekBarColor[] selfColors = new SeekBarColor[]{
            new SeekBarColor("00", "54", "a6"),
            new SeekBarColor("00", "9a", "ac"),
            new SeekBarColor("00", "a6", "51"),
            new SeekBarColor("91", "c5", "3c"),
            new SeekBarColor("f1", "96", "1a"),
            new SeekBarColor("ed", "1c", "24")
    };

    private static final int DEFAULT_ANIMATION_TIME = 400;

    /**
     * Set as max in init; listener fractions and end-of-animation colours divide by this constant
     * rather than by getMax().
     */
    private static final int MAX_PROGRESS = 100;

    private ContactTemperatureSeekBarListener listener;

    public ContactTemperatureSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContactTemperatureSeekBarView(Context context) {
        this(context, null);
        init();
    }

    public ContactTemperatureSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setAnimateExpandProgress(int progress, AnimationEndCallback callback) {
        setAnimateProgress(0, progress, callback);
    }

    private void init() {
        // The view listens to itself so it can recolour during drags before relaying each event to
        // the external listener.
        this.setOnSeekBarChangeListener(this);
        this.setMax(MAX_PROGRESS);
        Resources resources = this.getResources();
        if (resources != null) {
            Drawable drawable = resources.getDrawable(R.drawable.gradient_seekbar_drawable);
            setProgressDrawable(drawable);
        }
        // Gives the thumb its colour for the starting progress before any change arrives.
        setProgressBarColorByValue((float) getProgress() / getMax());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekBar.setProgress(progress);
        // Only user drags are recoloured here, because programmatic changes go through the
        // setProgress override, which already recolours.
        if (fromUser)
            setProgressBarColorByValue(progress / (float) MAX_PROGRESS);
        if (listener != null) {
            listener.onProgressChanged(seekBar, seekBar.getProgress(), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null)
            listener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the listener gets the final position as a fraction (73 becomes 0.73) through
        // the single-argument overload rather than the per-change one.
        if (listener != null)
            listener.onProgressChanged(seekBar.getProgress() / (double) MAX_PROGRESS);
    }

    public void setContactTemperatureSeekBarListener(ContactTemperatureSeekBarListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        setProgressBarColorByValue((float) getProgress() / getMax());
    }

    /**
     * Clamps the fraction to 0..1, then picks the pair of stops around it. For example, 0.5 / 0.2
     * gives 2.5, so stops 2 and 3 are mixed halfway. A fraction of 1 gives exactly 5 with fraction
     * 0, so the last stop is used alone and index + 1 is never read past the end. The colour
     * reaches the view only through setSeekBarColor, that is, as the thumb.
     */
    public void setProgressBarColorByValue(float progress) {
        if (progress > 1)
            progress = 1;
        else if (progress < 0)
            progress = 0;

        int mul = selfColors.length;
        float add = 1F / (mul - 1);
        float tmp = progress / add;
        int currentColorIndex = (int) Math.floor(tmp);
        float temperature = tmp % 1;
        int color;
        if (temperature == 0f) {
            color = selfColors[currentColorIndex].getColor();
        } else {
            SeekBarColor color1 = selfColors[currentColorIndex];
            SeekBarColor color2 = selfColors[currentColorIndex + 1];

            color = getMiddleColor(color1, color2, temperature).getColor();

        }
        setSeekBarColor(color);

    }

    private void setProgressBarColor(int color) {
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
        if (layerDrawable != null) {
            Drawable progressLayer = layerDrawable.getDrawable(layerDrawable.getNumberOfLayers() - 1);
            progressLayer.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    @SuppressWarnings("deprecation")
    private void setThumbColor(int color) {
        Resources resources = getResources();

        if (resources != null) {
            // The stroke drawable sets the thumb's size; the fill oval gets the same intrinsic
            // size so both layers line up.
            Drawable thumbStroke = resources.getDrawable(R.drawable.questionnaire_thumb_stroke);

            if (thumbStroke != null) {
                GradientDrawable thumbFillColor = new GradientDrawable();
                thumbFillColor.setColor(color);
                thumbFillColor.setShape(GradientDrawable.OVAL);
                thumbFillColor.setSize(thumbStroke.getIntrinsicWidth(), thumbStroke.getIntrinsicHeight());
                // LayerDrawable draws its array in order, so the colour fill sits under the stroke
                // outline. A new thumb drawable is built on every colour change.
                LayerDrawable layer = new LayerDrawable(new Drawable[]{thumbFillColor, thumbStroke});
                setThumb(layer);
            }
        }
    }

    public void setSeekBarColor(int color) {
        setThumbColor(color);
    }

    /**
     * Clamps the fraction to 0..1 and blends each channel linearly; a channel going from 0 to 200
     * at 0.25 gives 50, which getColor later truncates to an int.
     */
    public SeekBarColor getMiddleColor(SeekBarColor color1, SeekBarColor color2, float fraction) {
        if (fraction < 0)
            fraction = 0;
        if (fraction > 1)
            fraction = 1;
        float r = color1.r + (color2.r - color1.r) * fraction;
        float g = color1.g + (color2.g - color1.g) * fraction;
        float b = color1.b + (color2.b - color1.b) * fraction;
        return new SeekBarColor(r, g, b);
    }

    public void setAnimateExpandProgress(int progress) {
        // The cast selects the callback overload of setAnimateProgress, with no callback.
        setAnimateProgress(0, progress, (AnimationEndCallback) null);
    }

    /**
     * Leaves the bar empty while the thumb shows the colour for the given fraction. The colour
     * call must follow setProgress(0), because that override would otherwise recolour for fraction
     * 0.
     */
    public void setCollapsedProgress(double progress) {
        this.setProgress(0);
        this.setProgressBarColorByValue((float) progress);
    }

    public void setAnimateCollapseProgress(int progress) {
        setAnimateCollapseProgress(progress, null);
    }

    /**
     * Animates the fill from progress down to 0 over 400 ms, with each frame going through
     * setProgress. Both end and cancel reset the fill to 0 and then restore the colour for the
     * starting value (60 keeps the colour for 0.6), so the thumb still shows the value while the
     * bar looks empty. Android follows a cancel with onAnimationEnd, so the callback also runs
     * after a cancel.
     */
    public void setAnimateCollapseProgress(final int progress, AnimationEndCallback callback) {
        ValueAnimator progressAnimator = ValueAnimator.ofInt(progress, 0);
        progressAnimator.setDuration(DEFAULT_ANIMATION_TIME);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                setProgress(animProgress);
            }
        });
        progressAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                ContactTemperatureSeekBarView.this.setProgress(0);
                ContactTemperatureSeekBarView.this.setProgressBarColorByValue((float) progress / MAX_PROGRESS);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ContactTemperatureSeekBarView.this.setProgress(0);
                ContactTemperatureSeekBarView.this.setProgressBarColorByValue((float) progress / MAX_PROGRESS);
                if (callback != null)
                    callback.onAnimationEnd();
            }
        });
        progressAnimator.start();
    }

    public void setAnimateExpandProgress(int progress, int color) {
        setAnimateProgress(0, progress, color);
    }

    public void setAnimateCollapseProgress(int progress, int color) {
        setAnimateProgress(progress, 0, color);
    }

    /**
     * Animates between two values, then forces progressTo and finally sets the thumb to the
     * caller's colour, replacing the colour the setProgress override derived from progress. This
     * path takes no callback.
     */
    private void setAnimateProgress(int progressFrom, final int progressTo, final int color) {
        ValueAnimator progressAnimator = ValueAnimator.ofInt(progressFrom, progressTo);
        progressAnimator.setDuration(DEFAULT_ANIMATION_TIME);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                setProgress(animProgress);
            }
        });
        progressAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                ContactTemperatureSeekBarView.this.setProgress(progressTo);
                ContactTemperatureSeekBarView.this.setSeekBarColor(color);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ContactTemperatureSeekBarView.this.setProgress(progressTo);
                ContactTemperatureSeekBarView.this.setSeekBarColor(color);
            }
        });
        progressAnimator.start();
    }

    /**
     * Animates between two values; on end or cancel it forces progressTo and recolours from
     * progressTo / 100, so the thumb matches the target even if the last animated frame fell
     * short. The callback is invoked only from the end handler.
     */
    private void setAnimateProgress(int progressFrom, final int progressTo, AnimationEndCallback callback) {
        ValueAnimator progressAnimator = ValueAnimator.ofInt(progressFrom, progressTo);
        progressAnimator.setDuration(DEFAULT_ANIMATION_TIME);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                setProgress(animProgress);
            }
        });
        progressAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                ContactTemperatureSeekBarView.this.setProgress(progressTo);
                ContactTemperatureSeekBarView.this.setProgressBarColorByValue((float) progressTo / MAX_PROGRESS);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ContactTemperatureSeekBarView.this.setProgress(progressTo);
                ContactTemperatureSeekBarView.this.setProgressBarColorByValue((float) progressTo / MAX_PROGRESS);
                if (callback != null)
                    callback.onAnimationEnd();
            }
        });
        progressAnimator.start();
    }

    public interface AnimationEndCallback {
        void onAnimationEnd();
    }

    /**
     * Colour with float channels, so blends keep their fractions until getColor truncates them;
     * the string constructor reads each channel as base 16.
     */
    private static class SeekBarColor {

        private float r;
        private float g;
        private float b;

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

    /**
     * onProgressChanged(double) fires once on release with a 0 to 1 fraction; the three-argument
     * form fires on every change with the raw progress value.
     */
    public interface ContactTemperatureSeekBarListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChanged(double progress);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }
}
