/*
 * Text view that shows a Joda DateTime as two-digit day, two-digit month and four-digit year
 * separated by dots, using the typeface TypefaceHelper picks from the view's attributes.
 */
package com.evririo.android.library.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * TextView that always displays a date in format DD.MM.YYYY
 * and uses a typeface
 */
public class TypefaceDateTextView extends TypefaceTextView {
    /**
     * Joda formatters are immutable and thread-safe, so one static instance serves all views.
     */
    private static final DateTimeFormatter simple = DateTimeFormat.forPattern("dd.MM.yyyy");

    public TypefaceDateTextView(Context context) {
        this(context, null);
    }

    public TypefaceDateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceDateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // True in the layout preview, where the asset font setup is skipped.
        if (!isInEditMode()) {
            setIncludeFontPadding(false);

            Typeface appTypeface = TypefaceHelper.getTypeface(context, attrs);
            if (appTypeface != null) {
                setTypeface(appTypeface);
            }
        }
    }

    public void setDate(DateTime date) {
        // Formatted in the DateTime's own time zone.
        String dateStr = simple.print(date);
        super.setText(dateStr);
    }
}
