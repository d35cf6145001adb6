/*
 * Horizontal strip of seven day views, inflated from a layout, that turns a tap on a day into a
 * numeric day id for a registered OnDayClickCallback. Ids run from 1 for Monday to 7 for Sunday,
 * and taps are ignored until a callback is set. The Monday tap also calls setEnabled(false) on the
 * whole widget after reporting its id.
 */
package com.evririo.android.mlm.stats.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.mlm.R;

public class StatsDayClickableMaskVidget extends LinearLayout {

    /**
     * interface for day click callback
     */
    public interface OnDayClickCallback {

        /**
         * dayId is 1 for Monday through 7 for Sunday, following the order of the day views.
         */
        void onDayClick(int dayId);
    }


    /**
     * Null until setOnDayClickCallback is called; every day listener checks it before reporting.
     */
    private OnDayClickCallback callback;

    public StatsDayClickableMaskVidget(Context context) {
        super(context);
        init(context, null, 0);
    }

    public StatsDayClickableMaskVidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StatsDayClickableMaskVidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, 0);
    }


    public void setOnDayClickCallback(OnDayClickCallback callback) {
        this.callback = callback;
    }


    /**
     * init does not read attributeSet or defStyle; the layout alone defines the day views.
     */
    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All seven day ids must exist in this layout, because the views found below are used
        // without null checks.
        inflater.inflate(R.layout.item_custom_stats_day_click_mask, this, true);

        // find all day view
        View monday = findViewById(R.id.monday);
        View tuesday = findViewById(R.id.tuesday);
        View wednesday = findViewById(R.id.wednesday);
        View thursday = findViewById(R.id.thursday);
        View friday = findViewById(R.id.friday);
        View saturday = findViewById(R.id.saturday);
        View sunday = findViewById(R.id.sunday);

        monday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Monday reports 1 and then disables this whole widget, but only when a
                    // callback is set; no other day's listener does this.
                    callback.onDayClick(1);
                    StatsDayClickableMaskVidget.this.setEnabled(false);
                }
            }
        });

        // Tuesday through Sunday only report their id, 2 to 7, and leave the widget's enabled
        // state unchanged.
        tuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDayClick(2);
                }
            }
        });

        wednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDayClick(3);
                }
            }
        });

        thursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDayClick(4);
                }
            }
        });

        friday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDayClick(5);
                }
            }
        });

        saturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDayClick(6);
                }
            }
        });

        sunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDayClick(7);
                }
            }
        });

    }
}
