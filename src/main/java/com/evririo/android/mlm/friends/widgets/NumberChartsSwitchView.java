/*
 * A two-button switch between number and chart views of statistics that sends the chosen option as
 * a StatsOption event on the shared Otto bus instead of through a listener. Each radio button
 * posts its option only when it becomes checked, so a button being unchecked posts nothing. check
 * sets a button checked from code; this goes through the same listener, so it also posts an event
 * when the state actually changes.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.mlm.R;

public class NumberChartsSwitchView extends LinearLayout {

    public enum StatsOption {
        NUMBERS, CHARTS
    }

    /**** Fields ****/
    private RadioButton numbersButton;
    private RadioButton chartsButton;

    /**** Constructors ****/
    public NumberChartsSwitchView(Context context) {
        this(context, null, 0);
    }

    public NumberChartsSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so inflation and listener setup happen once
     * whichever constructor builds the view.
     */
    public NumberChartsSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_numbers_charts_switch_view, this, true);
        setOrientation(HORIZONTAL);

        numbersButton = (RadioButton) findViewById(R.id.stats_switch_numbers);
        chartsButton = (RadioButton) findViewById(R.id.stats_switch_charts);

        numbersButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    OttoBusProvider.getInstance().post(StatsOption.NUMBERS);
                }
            }
        });

        chartsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    OttoBusProvider.getInstance().post(StatsOption.CHARTS);
                }
            }
        });
    }

    /**** Public methods ****/
    public void check(StatsOption option) {
        // Checking a button that is already checked triggers no checked-change callback, so no
        // event is posted in that case.
        switch (option) {
            case NUMBERS:
                numbersButton.setChecked(true);
                break;
            case CHARTS:
                chartsButton.setChecked(true);
                break;
        }
    }
}
