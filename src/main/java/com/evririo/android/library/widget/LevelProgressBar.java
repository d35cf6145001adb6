package com.evririo.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar showing how far the user is through the current level, in percent (0 to 100).
 */
public class LevelProgressBar extends ProgressBar {

    private static final int MAX_PROGRESS = 100;

    public LevelProgressBar(Context context) {
        this(context, null);
    }

    public LevelProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public LevelProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(false);
        setMax(MAX_PROGRESS);
    }
}
