/*
 * Text view that turns off font padding and applies the typeface TypefaceHelper reads from its XML
 * attributes, keeping the platform typeface when the helper returns null. The shorter constructors
 * chain to the three-argument one, which does the work.
 */
package com.evririo.android.library.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Map;

/**
 * TextView that uses a typeface
 */
public class TypefaceTextView extends TextView {
	
	private static Map<String, Typeface> typefaceMap;

	public TypefaceTextView(Context context) {
		this(context, null);
        setIncludeFontPadding(false);
	}

	public TypefaceTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
        setIncludeFontPadding(false);
	}
    
    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        setIncludeFontPadding(false);

        // The layout preview skips asset font loading and shows the default typeface.
        if (!isInEditMode()) {
            Typeface appTypeface = TypefaceHelper.getTypeface(context, attrs);

            if (appTypeface != null) {
                setTypeface(appTypeface);
            }
        }
    }

}
