/*
 * A typeface text view that draws a partial strike line over each visual line of its text, with
 * the line length set by strikeOffset. onDraw lets the parent draw the text first, then rebuilds
 * the per-line strings and widths from the Layout and draws one strike per band.
 */
package com.evririo.android.mlm.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import com.evririo.android.library.widget.TypefaceTextView;

public class StrikeableTypefaceTextView extends TypefaceTextView {
    public static boolean DEBUG_OUTLINE_LINE_BANDS = false;
    private Paint paint;
    private float strikeOffset;
    private String[] lines;
    private float[] width;

    public StrikeableTypefaceTextView(Context context) {
        super(context);
        initPaint();
    }

    public StrikeableTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StrikeableTypefaceTextView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * The strike is black with a 2 px stroke; strikeOffset starts at 0, so no strike shows until
     * setStrikeOffset is called.
     */
    void initPaint() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        strikeOffset = 0;
    }

    public void setStrikeOffset(float strikeOffset) {
        this.strikeOffset = strikeOffset;
        // Invalidating makes onDraw run again with the new offset, so repeated calls redraw the
        // strike at each new length.
        invalidate();
    }

    public float getStrikeOffset() {
        return strikeOffset;
    }

    /**
     * Draws a strike line through each non-blank text line, covering the
     * strikeOffset fraction of the line's width.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Get the Layout object.
        Layout layout = getLayout();
        String text = getText().toString();

        lines = new String[getLineCount()];
        width = new float[getLineCount()];

        // Each line's text runs from the previous line's end to layout.getLineEnd(i), so a line
        // keeps its trailing space or newline, and its measured width includes it.
        int start = 0;
        for (int i = 0; i < getLineCount(); ++i) {
            int end = layout.getLineEnd(i);
            lines[i] = text.substring(start, end);
            start = end;
        }
        Paint textPaint = getPaint();

        for (int i = 0; i < lines.length; i++) {
            width[i] = textPaint.measureText(lines[i]);
        }

        // Every line is given an equal band of the canvas height. For example, 100 px over 3 lines
        // gives lineBandHeight 33, with strikes at 16, 49 and 82.
        int lineBandHeight = canvas.getHeight() / getLineCount();
        int strikeHeight = lineBandHeight / 2;

        for (int i = 0; i < getLineCount(); i++) {
            if (lines[i].trim().isEmpty()) {
                continue;
            }
            // The strike starts at x 0 and covers strikeOffset of the measured width; for example,
            // width 200 and offset 0.5 end it at x 100.
            canvas.drawLine(0, lineBandHeight * i + strikeHeight, width[i] * strikeOffset,
                    lineBandHeight * i + strikeHeight, paint);
        }

        // When DEBUG_OUTLINE_LINE_BANDS is set, each band computed above is outlined across the
        // full canvas width.
        if (DEBUG_OUTLINE_LINE_BANDS) {
            // Switching the shared paint to STROKE draws the rectangles as outlines, and the style
            // stays set for later draws.
            paint.setStyle(Paint.Style.STROKE);
            for (int i = 0; i < getLineCount(); ++i) {
                int bandTop = lineBandHeight * i;
                int bandLeft = 0;
                int bandBottom = bandTop + lineBandHeight;
                canvas.drawRect(bandLeft, bandTop, canvas.getWidth(), bandBottom, paint);
            }
        }
    }
}
