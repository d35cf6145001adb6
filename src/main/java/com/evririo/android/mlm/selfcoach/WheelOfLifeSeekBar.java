/*
 * A SeekBar fixed to the range 0 to 10 whose thumb color is blended along the six-color selfColors
 * ramp according to relative progress. The bar registers itself as its own change listener in init
 * and passes each event on to an optional external listener set through setOnSeekBarListener.
 * init, setProgress, setEnabled and user drags all recompute the color through
 * setProgressBarColorByValue, which rebuilds the thumb in setThumbColor. An enabled thumb is a
 * colored oval under a stroke drawable, and a disabled thumb is a bare oval with color 0.
 */
package com.evririo.android.mlm.selfcoach;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.evririo.android.mlm.R;

/**
 * Questionnaire seekbar with built in gradient
 */
public class WheelOfLifeSeekBar extends SeekBar implements OnSeekBarChangeListener {
    private static final int DEFAULT_ANIMATION_TIME = 400;

    private static final int MAX_PROGRESS = 10;
    private OnSeekBarChangeListener listener;
    /**
     * Each channel is a two-digit hex string parsed by the String constructor of SeekBarColor.
     * With six entries the ramp has five segments, each covering 0.2 of the relative range.
     */
    public static final SeekBarColor[] selfColors = new SeekBarColor[] {
            new SeekBarColor("00", "54", "a6"),
            new SeekBarColor("00", "9a", "ac"),
            new SeekBarColor("00", "a6", "51"),
            new SeekBarColor("91", "c5", "3c"),
            new SeekBarColor("f1", "96", "1a"),
            new SeekBarColor("ed", "1c", "24"),
    };
    
    public WheelOfLifeSeekBar(Context context) {
        this(context, null);
        init();
    }

    public WheelOfLifeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelOfLifeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialize this custom seekbar with it's gradient seekbar-progressbar drawable and
     * the internal seekbar change listener
     */
    private void init(){
        setOnSeekBarChangeListener(this);
        setMax(MAX_PROGRESS);
        
        Resources res = getResources();
        if(res != null){
            setProgressDrawable(res.getDrawable(R.drawable.gradient_seekbar_drawable));
        }
        
        // Colors the thumb from the starting progress, so it has a color before any setProgress
        // call or touch.
        setProgressBarColorByValue(getProgress() / (float) getMax());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This passes through the overridden setProgress, which clamps the value and recolors the
        // thumb.
        seekBar.setProgress(progress);
        if (fromUser) {
            // Dividing by MAX_PROGRESS maps progress to 0..1, so progress 7 gives 0.7.
            setProgressBarColorByValue(progress / (float) MAX_PROGRESS);
        }
        if(listener != null){
            // Forwards getProgress() after the set rather than the raw argument, so listeners see
            // the value the bar actually holds.
            listener.onProgressChanged(seekBar, seekBar.getProgress(), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar){
        if(listener != null){
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar){
        if(listener != null){
            listener.onStopTrackingTouch(seekBar);
        }
    }

    /**
     * Set the external listener for this seekbar.
     *
     * @param listener The listener from the parent class
     */
    public void setOnSeekBarListener(OnSeekBarChangeListener listener){
        // The internal listener slot stays bound to this instance from init. Replacing it with
        // setOnSeekBarChangeListener would stop both recoloring on drag and forwarding to this
        // listener.
        this.listener = listener;
    }
    
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Runs after super so that getProgress reflects the value the base class stored.
        setProgressBarColorByValue(getProgress() / (float) getMax());
    };

    /**
     * Set the thumb color by interpolating between the selfColors entries
     *
     * @param value The relative progress, clamped to [0, 1]
     */
    public void setProgressBarColorByValue(float value){
        if(value > 1){
            value = 1f;
        } else if(value < 0){
            value = 0f;
        }
        int count = selfColors.length;
        // Example: value 0.7 with six colors gives index 3.5, so colorIndex is 3, colorPercent is
        // 0.5, and entries 3 and 4 are blended halfway. Value 1 gives index 5 with no fraction,
        // which takes the direct branch so that colorIndex + 1 is not read.
        float index = value / (1f / (count - 1));
        int colorIndex = (int) Math.floor(index);
        float colorPercent = index % 1;
        int color;
        if (colorPercent == 0) {
            color = selfColors[colorIndex].getColor();
        } else {
            SeekBarColor start = selfColors[colorIndex];
            SeekBarColor end = selfColors[colorIndex + 1];
            color = getMiddleColor(start, end, colorPercent).getColor();
        }
        setSeekBarColor(color);
    }

    private void setProgressBarColor(int color){
        LayerDrawable pd = (LayerDrawable) getProgressDrawable();
        if(pd != null) {
            pd.getDrawable(pd.getNumberOfLayers() - 1).setColorFilter( color, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void setThumbColor(int color){
        Resources res = getResources();
        Drawable baseStrokeDrawable = res.getDrawable(R.drawable.questionnaire_thumb_stroke);

        GradientDrawable colorDrawable = new GradientDrawable();
        // Color 0 is a fully transparent ARGB value, so a disabled thumb shows no fill.
        colorDrawable.setColor(!isEnabled() ? 0 : color);
        colorDrawable.setShape(GradientDrawable.OVAL);
        // Matches the oval to the stroke drawable's intrinsic size so the two layers line up.
        colorDrawable.setSize(baseStrokeDrawable.getIntrinsicWidth(),
                baseStrokeDrawable.getIntrinsicHeight());

        Drawable baseDrawable = new LayerDrawable(
                new Drawable[]{ colorDrawable, baseStrokeDrawable });

        // The disabled thumb leaves out the stroke layer. The enabled thumb draws the fill first
        // and the stroke on top.
        setThumb(!isEnabled() ? colorDrawable : baseDrawable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Rebuilds the thumb because its fill and its layers depend on isEnabled.
        setProgressBarColorByValue(getProgress() / (float) getMax());
    }

    /**
     * Set the color for the thumb ball
     *
     * @param color Color to be applied
     */
    public void setSeekBarColor(int color){
        // Only the thumb is recolored. The progress drawable keeps its own gradient.
        setThumbColor(color);
    }

    /**
     * Channels are stored as floats so blended values keep their fractions until getColor
     * truncates them with an int cast. The String constructor parses hex, so "ff" becomes 255.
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
            this.r = Integer.parseInt(r,16);
            this.g = Integer.parseInt(g,16);
            this.b = Integer.parseInt(b,16);
        }
    }
    
    /**
     * Blends each channel linearly after clamping progress to 0 through 1. Example: a start red of
     * 0, an end red of 200 and a progress of 0.25 give a red of 50.
     */
    public SeekBarColor getMiddleColor(SeekBarColor start, SeekBarColor end, float progress) {
        if (progress < 0) {
            progress = 0f;
        }
        if (progress > 1) {
            progress = 1f;
        }
        float newR = start.r + (end.r - start.r) * progress;
        float newG = start.g + (end.g - start.g) * progress;
        float newB = start.b + (end.b - start.b) * progress;

        return new SeekBarColor(newR, newG, newB);
    }

}
