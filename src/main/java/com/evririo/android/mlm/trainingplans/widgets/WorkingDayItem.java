/*
 * Builds a horizontal row from an inflated layout that holds a text label and a check box. The
 * label text and the initial checked state come from XML attributes. After that, callers read and
 * change only the check box state, through the two accessors.
 */
package com.evririo.android.mlm.trainingplans.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;

public class WorkingDayItem extends LinearLayout {

    TypefaceTextView day;

    CheckBox checkBox;

    public WorkingDayItem(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WorkingDayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WorkingDayItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * This method is responsible for initializing the corresponding component
     *
     * @param context  Context
     * @param attrs    XML attributes
     * @param defStyle Class style definition
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Inflate XML layout
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated children are attached straight into this LinearLayout, so the row's
        // orientation, gravity and padding set below apply to them.
        inflater.inflate(R.layout.item_custom_working_day, this, true);

        // Find child views
        day = (TypefaceTextView) findViewById(R.id.hour_label_2);
        checkBox = (CheckBox) findViewById(R.id.check_box);

        // Converts 16 dp to device pixels, so the padding has the same physical size on every
        // screen density.
        int padding = PixelUtil.dpToPx(16, context);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(padding, padding, padding, padding);

        // attrs is null when the view is built with the one-argument constructor. In that case no
        // attribute is set, so the label text is null and the box starts unchecked.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ItemWorkingDay);
        try {
            // Indexes 0 and 1 are positions within the ItemWorkingDay styleable array, not
            // attribute ids. Reordering that declaration would swap which value lands where.
            day.setText(a.getString(0));
            checkBox.setChecked(a.getBoolean(1, false));
        } finally {
            // Recycling happens in finally so the TypedArray goes back to its pool even if setting
            // a value throws.
            a.recycle();
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }


    public void setChecked(boolean value) {
        checkBox.setChecked(value);
    }
}
