/*
 * A seek bar from 0 to 100 that tints its thumb along a five-stop color ramp as the user drags it.
 * init makes the bar its own change listener, so each drag goes through onProgressChanged. That
 * method turns progress into a 0–1 fraction and passes it to setProgressBarColorByValue, which
 * picks the two nearest stops, blends them with getMiddleColor and applies the result through
 * setThumbColor. Outside code listens through ColoredSeekBarListener, which hears only when a
 * touch starts and a final fraction when the touch ends.
 */
package com.evririo.android.mlm.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.evririo.android.mlm.R;

public class GradientSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public final static int PROGRESS_OFFSET = 0;
    private ColoredSeekBarListener listener;
    /**
     * Color stops spaced evenly over 0–1 and parsed from hex pairs; with five stops each segment
     * spans 0.25.
     */
    public final static SeekBarColor[] selfColors = {
            new SeekBarColor("54", "85", "ff"),
            new SeekBarColor("39", "cb", "db"),
            new SeekBarColor("37", "db", "84"),
            new SeekBarColor("db", "b5", "37"),
            new SeekBarColor("fa", "55", "55"),
    };

    public void setColoredSeekBarListener(final ColoredSeekBarListener listener){
        this.listener = listener;
    }

    public GradientSeekBar(final Context context) {
        super(context);
        init(context, null, 0);
    }

    public GradientSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GradientSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        setProgressDrawable(getResources().getDrawable(R.drawable.gradient_seekbar_drawable));
        // The bar listens to itself, so replacing this listener would stop both the recoloring and
        // the ColoredSeekBarListener callbacks.
        setOnSeekBarChangeListener(this);
        setMax(100);
        setThumbColor(selfColors[0].getColor());
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        int progressToSet = progress;
        if(progress < 0){
            progressToSet = 0;
        }
        seekBar.setProgress(progressToSet);
        // Only user drags recolor the thumb; progress set from code keeps the current tint.
        if(fromUser) {
            setProgressBarColorByValue((progressToSet + PROGRESS_OFFSET) / 100.0f);
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        if(listener != null){
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        if(listener != null){
            // Reports the final position as a fraction, for example progress 75 gives 0.75.
            listener.onProgressChanged((seekBar.getProgress() + PROGRESS_OFFSET) / 100.0);
        }
    }

    public void setProgressBarColorByValue(final float val) {
        int color;
        // For example 0.6 / 0.25 = 2.4, which gives colorIndex 2 and a fraction of about 0.4, a
        // 40% blend from stop 2 toward stop 3. At exactly 1.0 the value is 4 and the last stop is
        // used as is.
        final float modulus = val / (1f / (selfColors.length - 1));
        final int colorIndex = (int) Math.floor(modulus);
        final float fractionalValue = modulus % 1;
        if (fractionalValue == 0) {
            color = selfColors[colorIndex].getColor();
        } else {
            final SeekBarColor startColor = selfColors[colorIndex];
            final SeekBarColor endColor = selfColors[colorIndex + 1];
            color = getMiddleColor(startColor, endColor, fractionalValue).getColor();
        }
        setThumbColor(color);
    }

    /**
     * Interpolates each channel linearly with the weight clamped to 0–1; getColor truncates the
     * results to ints.
     */
    public SeekBarColor getMiddleColor(SeekBarColor start, SeekBarColor end, float middleModulus) {
        if (middleModulus < 0) {
            middleModulus = 0;
        }
        if (middleModulus > 1) {
            middleModulus = 1;
        }

        final float r = (start.r + (end.r - start.r) * middleModulus);
        final float g = (start.g + (end.g - start.g) * middleModulus);
        final float b = (start.b + (end.b - start.b) * middleModulus);
        return new SeekBarColor(r, g, b);
    }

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

        public SeekBarColor(String hr, String hg, String hb) {
            this.r = Integer.parseInt(hr, 16);
            this.g = Integer.parseInt(hg, 16);
            this.b = Integer.parseInt(hb, 16);
        }
    }

    @SuppressWarnings("deprecation")
    public void setThumbColor(final int color) {
        // The thumb drawable is fetched again and tinted with MULTIPLY, so the color scales the
        // drawable's own pixels before it is installed.
        final Drawable d = getResources().getDrawable(R.drawable.mlm_contact_temperature_seekbar_thumb_normal);
        d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        setThumb(d);
    }

    public interface ColoredSeekBarListener {

        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChanged(double progress);
    }
}
