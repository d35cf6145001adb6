package com.evririo.android.mlm.events.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.evririo.android.mlm.R;

/**
 * "Plan next task" button on a group card. The card reports its clicks to its listener. It keeps
 * a text given in the layout.
 */
public class PlanNextTask extends Button {

    public PlanNextTask(Context context) {
        super(context);
        init(context);
    }

    public PlanNextTask(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlanNextTask(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.plan_next_task);
        }
    }
}
