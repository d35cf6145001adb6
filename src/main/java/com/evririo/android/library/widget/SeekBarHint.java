/*
 * Seek bar that holds an overlay string and a bold, anti-aliased paint, and picks the largest text
 * size from 18 down to 10 at which the string fits the view's width. The size is fitted in
 * onSizeChanged, while setOverlayText only stores the text and requests a redraw, so new text is
 * not refitted until the next size change.
 */
package com.evririo.android.library.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that keeps an overlay text and a text paint sized to fit its width.
 */
public class SeekBarHint extends SeekBar {


    private static final int minFontSize = 10;
    private static final int maxFontSize = 18;

    protected Paint textPaint;
    protected String overlayText;

    public SeekBarHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init( context );
    }

    public SeekBarHint(Context context) {
        super(context);

        init( context );
    }

    private void init(Context cx) {
        overlayText = new String();
        textPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        textPaint.setTypeface( Typeface.DEFAULT_BOLD );
        textPaint.setTextAlign( Paint.Align.LEFT );
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged( w, h, oldw, oldh );
        setFontSmallEnoughToFit( w );
    }

    /**
     * Gradually shrink the text size until it fits the width.
     */
    protected void setFontSmallEnoughToFit(int width) {

        int textSize = maxFontSize;
        textPaint.setTextSize( textSize);

        // Stops at 10 even if the text is still wider; with empty text the loop never runs and the
        // size stays 18.
        while ( textPaint.measureText(overlayText) > width && textSize > minFontSize) {
            textPaint.setTextSize(--textSize);
        }
    }


    public void setOverlayText(String txt) {
        overlayText = txt;
        invalidate();
    }

}
