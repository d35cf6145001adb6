/*
 * Builds an EditText and sets a typeface from TypefaceHelper on it; both shorter constructors
 * chain into the last one.
 */
package com.evririo.android.library.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that uses a typeface
 */
public class TypefaceEditText extends EditText {

    public TypefaceEditText(Context context) {
        this(context, null);
    }

    public TypefaceEditText(Context context, AttributeSet attrs) {
        // The platform edit-text style is the default, keeping the normal look.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Skipped when isInEditMode is true, as in the layout editor.
        if (!isInEditMode()) {
            Typeface appTypeface = TypefaceHelper.getTypeface(context, attrs);

            // A null result leaves the style's typeface unchanged.
            if (appTypeface != null) {
                setTypeface(appTypeface);
            }
        }
    }
}
