/*
 * Shows a horizontally scrolling row of radio buttons for choosing one ability or all abilities,
 * together with a legend and two page-indicator dots. When a button becomes checked, the choice
 * goes to the registered OnAbilitiesChangeCallback and the legend switches to match. The scroll
 * view reports page changes back through onScrollPageChange, which swaps the dot images. The
 * callback is set after construction, so the initial "all" selection made in init reaches no
 * callback.
 */
package com.evririo.android.mlm.stats.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.Abilities;

public class SelectAbilitiesContainer extends LinearLayout implements SelectAbilitiesScrollViews.OnScrollPageChangeListener {

    /**
     * OnAbilitiesChangeCallback interface must be implemented by abilities select listener
     */
    public interface OnAbilitiesChangeCallback {
        void onAbilitiesChange(Abilities abilities);

        void onAllAbilitiesChange();
    }


    protected SelectAbilitiesScrollViews horizontalScroll;
    protected StatsAbilitiesLegendView legendView;
    protected ImageView pageOne;
    protected ImageView pageTwo;
    /**
     * Null until setOnAbilitiesChangeCallback is called; every button listener checks it before
     * acting.
     */
    protected OnAbilitiesChangeCallback callback;

    public SelectAbilitiesContainer(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SelectAbilitiesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SelectAbilitiesContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    public void setOnAbilitiesChangeCallback(OnAbilitiesChangeCallback callback) {
        this.callback = callback;
    }


    protected void init(Context context, AttributeSet attributeSet, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The views looked up below come from this inflated layout, so each of these ids must
        // exist in it.
        inflater.inflate(R.layout.item_custom_abilities_horizontall_scroll, this, true);


        final RadioButton allButton = (RadioButton) findViewById(R.id.option_all);
        RadioButton listButton = (RadioButton) findViewById(R.id.option_list);
        RadioButton invitationButton = (RadioButton) findViewById(R.id.option_invitation);
        RadioButton presentationButton = (RadioButton) findViewById(R.id.option_presentation);
        RadioButton leadershipButton = (RadioButton) findViewById(R.id.option_leadership);

        legendView = (StatsAbilitiesLegendView) findViewById(R.id.legend);
        horizontalScroll = (SelectAbilitiesScrollViews) findViewById(R.id.horizontal_scroll);
        // Registering this container is what lets page scrolling drive the indicator dots.
        horizontalScroll.setOnScrollPageChangeListener(this);
        pageOne = (ImageView) findViewById(R.id.page_one);
        pageTwo = (ImageView) findViewById(R.id.page_two);

        // Checked before any listener is attached, so this initial check fires nothing; the first
        // dot is highlighted to match the starting page.
        allButton.setChecked(true);
        pageOne.setImageResource(R.drawable.pager_oval_shape_white);

        allButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only for the button that became checked; when checking one button unchecks
                // another, the unchecked button's call has isChecked false and is ignored.
                if (callback != null && isChecked) {
                    callback.onAllAbilitiesChange();
                    // Choosing all shows the averaged legend; like the other buttons, the legend
                    // changes only when a callback is set.
                    legendView.setAverageAbilities();
                }
            }
        });

        listButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null && isChecked) {
                    // The same Abilities value goes to both the callback and the legend so the two
                    // stay in step; the next three buttons follow the same pattern.
                    callback.onAbilitiesChange(Abilities.LIST);
                    legendView.setAbilitiesLegend(Abilities.LIST);
                }
            }
        });

        invitationButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null && isChecked) {
                    callback.onAbilitiesChange(Abilities.INVITATION);
                    legendView.setAbilitiesLegend(Abilities.INVITATION);
                }
            }
        });

        presentationButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null && isChecked) {
                    callback.onAbilitiesChange(Abilities.PRESENTATION);
                    legendView.setAbilitiesLegend(Abilities.PRESENTATION);
                }
            }
        });

        leadershipButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null && isChecked) {
                    callback.onAbilitiesChange(Abilities.LEADERSHIP);
                    legendView.setAbilitiesLegend(Abilities.LEADERSHIP);
                }
            }
        });

    }


    @Override
    public void onScrollPageChange(SelectAbilitiesScrollViews.Page page) {
        // The current page's dot gets the white image and the other dot the small one.
        switch (page) {
            case FIRST:
                pageOne.setImageResource(R.drawable.pager_oval_shape_white);
                pageTwo.setImageResource(R.drawable.pager_oval_shape_small);
                break;
            case SECOND:
                pageTwo.setImageResource(R.drawable.pager_oval_shape_white);
                pageOne.setImageResource(R.drawable.pager_oval_shape_small);


                break;
        }
    }
}
