/*
 * Image view that multiplies its drawable's colors by a tint color whenever the image or the color
 * changes. The tint and an on/off flag come from the view's XML attributes, where the flag
 * defaults to on; a view built in code starts with it off. Each image setter calls applyPorterDuff
 * after the base class installs the new drawable, since the filter lives on the drawable and a new
 * one would show untinted.
 */
package com.evririo.android.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evririo.android.mlm.R;

public class PorterDuffImageView extends ImageView {
    private int porterDuffColor;
    private boolean porterDuffActive;

    public PorterDuffImageView(Context context) {
        super(context);
        initColor(null, getContext());
    }

    public PorterDuffImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColor(attrs, getContext());
    }

    public PorterDuffImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColor(attrs, getContext());
    }

    private void initColor(AttributeSet attrs, Context context) {
        // White is neutral under MULTIPLY, so the default tint leaves colors unchanged.
        this.porterDuffColor = Color.WHITE;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.PorterDuffImageView);

            if (a != null) {
                // Index 1 is read as the flag and index 0 as the color; recycle comes after both
                // reads.
                porterDuffActive = a.getBoolean(1, true);
                porterDuffColor = a.getColor(0, Color.WHITE);

                a.recycle();

                applyPorterDuff();
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        applyPorterDuff();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        applyPorterDuff();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        applyPorterDuff();
    }

    /**
     * Only stores the flag; the current drawable keeps or lacks its filter until the next image or
     * color change.
     */
    public void setPorterDuffActive(boolean porterDuffActive) {
        this.porterDuffActive = porterDuffActive;
    }

    private void applyPorterDuff() {
        if (porterDuffActive) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                drawable.setColorFilter(porterDuffColor, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    public int getPorterDuffColor() {
        return porterDuffColor;
    }

    public void setPorterDuffColor(int porterDuffColor) {
        this.porterDuffColor = porterDuffColor;
        applyPorterDuff();
    }

    public void setPorterDuffColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, which
        // leaves the field unchanged.
        this.porterDuffColor = Color.parseColor(color);
        applyPorterDuff();
    }

}
