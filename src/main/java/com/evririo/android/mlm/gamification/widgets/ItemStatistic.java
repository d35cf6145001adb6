/*
 * Shows a label over a numeric value, stacked vertically and right-aligned. The label starts from
 * the first attribute of the ItemStatistic styleable, and both label and value can be replaced
 * later through the setters.
 */
package com.evririo.android.mlm.gamification.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;

public class ItemStatistic extends LinearLayout {

    TypefaceTextView statTitle;
    TypefaceTextView statValue;

    public ItemStatistic(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ItemStatistic(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ItemStatistic(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {


        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view lets findViewById below find the inflated title and value.
        inflater.inflate(R.layout.item_custom_statistic, this, true);

        statTitle = (TypefaceTextView) findViewById(R.id.stat_title);
        statValue = (TypefaceTextView) findViewById(R.id.stat_value);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.RIGHT);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ItemStatistic);

        // Only the title is read from XML. Recycling in finally releases the TypedArray even if
        // reading fails.
        try{
            statTitle.setText(a.getString(0));
        }finally {
            a.recycle();
        }
    }


    public void setStatTitle(String title){
        statTitle.setText(title);
    }

    /**
     * The int is shown as plain decimal text with no grouping or sign prefix, so -1200 shows as
     * "-1200".
     */
    public void setStatValue(int value){

        statValue.setText(String.valueOf(value));
    }

}
