/*
 * Colours a progress bar by its fill fraction, blending between six fixed colour stops spread
 * evenly from 0 to 1. The constructors and every setProgress call compute the fraction as progress
 * / max. setProgressBarColorByValue then picks the two stops around that fraction, mixes them with
 * getMiddleColor and passes the result to setProgressBarColor.
 */
package com.evririo.android.mlm.contacts.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.evririo.android.mlm.R;

public class ContactTemperatureProgressBar extends ProgressBar {

    /**
     * Six stops parsed from base-16 channel strings; with six entries, the stops are 0.2 apart on
     * the 0 to 1 scale.
     */
    public static final SeekBarColor[] selfColors = new SeekBarColor[]{
            new SeekBarColor("00", "c0", "ff"),
            new SeekBarColor("00", "6c", "ff"),
            new SeekBarColor("0e", "c6", "00"),
            new SeekBarColor("37", "db", "84"),
            new SeekBarColor("ff", "69", "70"),
            new SeekBarColor("dd", "33", "33")
    };

    /**
     * Constructor used when the bar is inflated from a layout.
     */
    public ContactTemperatureProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ContactTemperatureProgressBar(Context context) {
        this(context, null);

        init();
    }

    public ContactTemperatureProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public void setProgressBarColorByValue(float progress) {
        if (progress > 1)
            progress = 1;

        // Scales the fraction to stop units: 0.5 / 0.2 gives 2.5, so index 2 and fraction 0.5
        // blend stops 2 and 3 halfway. An exact stop such as 1 gives 5 with fraction 0 and uses
        // that stop directly, so index + 1 is never read past the last stop.
        float tmp = progress / (1F / (selfColors.length - 1));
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
        this.setProgressBarColor(color);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Colours from the value ProgressBar actually stored, which it has already limited to its
        // range, rather than from the raw argument.
        setProgressBarColorByValue((float) getProgress() / getMax());
    }

    private void setProgressBarColor(int color) {
    }

    /**
     * Blends each channel linearly: with fraction 0.25, a red channel going from 0 to 200 becomes
     * 50. getColor later truncates the float channels to ints.
     */
    public SeekBarColor getMiddleColor(SeekBarColor color1, SeekBarColor color2, float fraction) {
        float r = color1.r + (color2.r - color1.r) * fraction;
        float g = color1.g + (color2.g - color1.g) * fraction;
        float b = color1.b + (color2.b - color1.b) * fraction;
        return new SeekBarColor(r, g, b);
    }

    private void init() {
        Resources resources = getResources();
        if (resources != null) {
            this.setProgressDrawable(resources.getDrawable(R.drawable.gradient_seekbar_drawable));
        }
        setProgressBarColorByValue((float) getProgress() / getMax());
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

        public SeekBarColor(String r, String g, String b) {
            this.r = Integer.parseInt(r, 16);
            this.g = Integer.parseInt(g, 16);
            this.b = Integer.parseInt(b, 16);
        }

    }
}
