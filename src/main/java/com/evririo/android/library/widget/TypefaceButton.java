/*
 * Builds a Button and sets a typeface from TypefaceHelper on it; every constructor ends in the
 * three-argument one.
 */
package com.evririo.android.library.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that uses a typeface
 */
public class TypefaceButton extends Button {

    public TypefaceButton(Context context) {
        this(context, null);
    }

    public TypefaceButton(Context context, AttributeSet attrs) {
        // The platform button style is the default style attribute.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Not run in the layout editor preview.
        if (!isInEditMode()) {
            Typeface appTypeface = TypefaceHelper.getTypeface(context, attrs);

            // When TypefaceHelper gives null, the typeface from the style is kept.
            if (appTypeface != null) {
                setTypeface(appTypeface);
            }
        }
    }
}
