/*
 * Colors the seek bar's thumb along a six-stop gradient by how far progress is between 0 and max.
 * The widget registers itself as its own change listener in init and keeps any listener set from
 * outside in a field, forwarding each callback to it, so callers still get events while the widget
 * recolors itself. Progress becomes the fraction progress/max; setProgressBarColorByValue finds
 * the two stops around that fraction and blends them with getMiddleColor, and setSeekBarColor
 * builds a new oval thumb in that color. Recoloring happens on construction, on each setProgress
 * call and on user drags.
 */
package com.evririo.android.library.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.mlmmaster.mlm.R;

public class OnePersonQuestionnaireSeekBar extends SeekBar
        implements SeekBar.OnSeekBarChangeListener {

    /**
     * Keeps channels as floats so blends between stops hold fractional values until getColor
     * truncates each to an int; the string constructor reads each channel as hexadecimal.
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

    /**
     * Stops are spaced evenly over 0..1, and setProgressBarColorByValue derives the segment width
     * from the array length, so adding or removing a stop changes the spacing of all of them.
     */
    public final static SeekBarColor[] selfColors = {
            //Should be from left to right
            new SeekBarColor("00", "54", "a6"),
            new SeekBarColor("00", "9a", "ac"),
            new SeekBarColor("00", "a6", "51"),
            new SeekBarColor("91", "c5", "3c"),
            new SeekBarColor("f1", "96", "1a"),
            new SeekBarColor("ed", "1c", "24")
    };

    /**
     * The outside listener; the base class keeps this widget as its registered listener, so every
     * event passes through this class first.
     */
    private SeekBar.OnSeekBarChangeListener listener;

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Does not call super, so the registration made in init stays in place and only the
        // forwarding target changes.
        listener = l;
    }

    /**
     * Expects val in 0..1; a value above 1 would index past the last stop. With six stops each
     * segment spans 0.2, so val 0.5 gives stopPosition 2.5, which is a half blend of the third and
     * fourth stops. Val 1 lands exactly on the last stop, so no stop after it is read.
     */
    public void setProgressBarColorByValue(float val) {
        SeekBarColor newSeekColor;
        float segmentWidth = 1f / (float) (selfColors.length - 1);
        float stopPosition = val / segmentWidth;
        // Position inside the segment; zero means val sits exactly on a stop.
        float decimal = stopPosition % 1f;
        int lowerStopIndex = (int) Math.floor(stopPosition);
        int colorFrom;

        // An exact hit takes that stop directly, so lowerStopIndex + 1 is read only when there is
        // a stop after it.
        if (decimal == 0f) {
            colorFrom = selfColors[lowerStopIndex].getColor();
        } else {
            SeekBarColor lowerStop = selfColors[lowerStopIndex];
            SeekBarColor upperStop = selfColors[lowerStopIndex + 1];
            newSeekColor = getMiddleColor(lowerStop, upperStop, decimal);

            colorFrom = newSeekColor.getColor();
        }

        setSeekBarColor(colorFrom);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Reads progress back after super, which clamps it to 0..max, so the color matches the
        // stored value.
        setProgressBarColorByValue((float) (getProgress()) / (float) getMax());
    }

    private void setProgressBarColor(int color) {
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();

        if (layerDrawable != null) {
            Drawable progress = layerDrawable.getDrawable(layerDrawable.getNumberOfLayers() - 1);

            progress.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Builds a fresh thumb on each call: an oval filled with the color, sized to the stroke
     * drawable's intrinsic size, with the stroke drawable layered on top.
     */
    private void setThumbColor(int color) {
        Resources res = getResources();
        if (res != null) {
            Drawable bottom = res.getDrawable(R.drawable.questionnaire_thumb_stroke);
            if(bottom != null) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(color);
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setSize(bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { drawable, bottom });
                setThumb(layerDrawable);
            }
        }
    }

    /**
     * Only the thumb takes the color here.
     */
    public void setSeekBarColor(int color) {
        setThumbColor(color);
    }

    /**
     * Linear blend per channel with rate clamped to 0..1; for example channels 0 and 100 at rate
     * 0.25 give 25.
     */
    public SeekBarColor getMiddleColor(SeekBarColor one, SeekBarColor two, float rate) {
        if (rate < 0) rate = 0f;
        if (rate > 1) rate = 1f;

        SeekBarColor middle;
        middle = new SeekBarColor(
                one.r + (two.r - one.r) * rate,
                one.g + (two.g - one.g) * rate,
                one.b + (two.b - one.b) * rate);

        return middle;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags recolor here, because programmatic changes already recolor in
        // setProgress.
        if (fromUser) {
            setProgressBarColorByValue((float) progress / (float) getMax());
        }

        if (listener != null) {
            listener.onProgressChanged(seekBar, seekBar.getProgress(), fromUser);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(seekBar);
        }
    }

    private void init() {
        // Must be super, since this class's own setter only stores the outside listener and would
        // never register the widget.
        super.setOnSeekBarChangeListener(this);

        Resources res = getResources();
        if (res != null) {
            // The gradient resource replaces the progress drawable before the first recolor.
            Drawable gradientDrawable = res.getDrawable(R.drawable.gradient_seekbar_drawable);
            setProgressDrawable(gradientDrawable);
        }

        // Colors the thumb for the starting progress.
        setProgressBarColorByValue((float) (getProgress()) / (float) getMax());
    }

    public OnePersonQuestionnaireSeekBar(Context context) {
        this(context, null);
        init();
    }

    public OnePersonQuestionnaireSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OnePersonQuestionnaireSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
