/*
 * Wraps a two-option radio layout in a view that reports which of the two options became checked.
 * Each constructor inflates the same layout into itself and looks up both buttons. A listener on
 * each button forwards only check events, never uncheck events, to one registered callback. The
 * checkMaster methods set both buttons explicitly. Because setChecked notifies listeners when the
 * state changes, those methods also fire the callback.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evririo.android.mlm.R;

public class SwitchView extends LinearLayout {

    /**
     * Gets one call each time a button turns checked; unchecking is never reported.
     */
    public interface OnInOutSwitchCallback {
        void onOptionMasterInChecked();
        void onOptionMasterOutChecked();
    }

    /**
     * Null until setOnInOutSwitchCallback is called, and any events before that are dropped.
     */
    private OnInOutSwitchCallback callback;
    private RadioButton inButton;
    private RadioButton outButton;

    public SwitchView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void setOnInOutSwitchCallback(OnInOutSwitchCallback callback) {
        this.callback = callback;
    }

    /**
     * In is cleared before out is set, so the only callback this can fire is
     * onOptionMasterOutChecked. Nothing fires if out was already checked.
     */
    public void checkMasterOut() {
        inButton.setChecked(false);
        outButton.setChecked(true);
    }

    public void checkMasterIn() {
        inButton.setChecked(true);
        outButton.setChecked(false);
    }

    /**
     * Both buttons are re-enabled together after millis on the UI thread. Each call schedules its
     * own re-enable, so with overlapping calls the earliest timer ends the disabled period.
     */
    public void disableForTime(long millis) {
        inButton.setEnabled(false);
        outButton.setEnabled(false);
        inButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                inButton.setEnabled(true);
                outButton.setEnabled(true);
            }
        }, millis);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_custom_master_in_out_switch, this, true);
        inButton = (RadioButton) findViewById(R.id.option_master_in);
        outButton = (RadioButton) findViewById(R.id.option_master_out);
        inButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(callback != null && checked) {
                    callback.onOptionMasterInChecked();
                }
            }
        });
        outButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(callback != null && checked) {
                    callback.onOptionMasterOutChecked();
                }
            }
        });
    }
}
