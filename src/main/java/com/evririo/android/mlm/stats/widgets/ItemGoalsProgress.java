/*
 * Custom vertical LinearLayout that inflates the goals-progress layout into itself and centres its
 * content. All three constructors go through the same init, so it is set up the same way whether
 * it is created in code or from XML.
 */
package com.evririo.android.mlm.stats.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evririo.android.mlm.R;

public class ItemGoalsProgress extends LinearLayout {



    public ItemGoalsProgress(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ItemGoalsProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ItemGoalsProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }




    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated content as children of this layout; init does not
        // read attrs or defStyle.
        inflater.inflate(R.layout.item_custom_goals_progress, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);


    }



}
