/*
 * Shows one legend at a time and cross-fades to another when the selected ability changes. It
 * starts with the all-abilities legend. setAverageAbilities and setAbilitiesLegend inflate a fresh
 * legend view and pass it to changeLegendView. That method fades out the current first child,
 * removes it, then adds the new view fully transparent and fades it in. A change expects a child
 * at index 0 when it starts.
 */
package com.evririo.android.mlm.stats.widgets;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.Abilities;

public class StatsAbilitiesLegendView extends LinearLayout {

    public StatsAbilitiesLegendView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public StatsAbilitiesLegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StatsAbilitiesLegendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching and then added explicitly, so the legend becomes child 0,
        // which changeLegendView animates out.
        View legend = inflater.inflate(R.layout.item_custom_stats_all_abilities_legend, this, false);
        addView(legend);

    }


    public void setAverageAbilities() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View legendView = inflater.inflate(R.layout.item_custom_stats_all_abilities_legend, this, false);
        changeLegendView(legendView);
    }


    private void changeLegendView(final View newLegendView) {
        // Needs a child at index 0; each change fades it out over 300 ms before the swap happens.
        getChildAt(0).animate().setDuration(300).alpha(0).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Child 0 is fetched again when the fade ends instead of reusing the faded view;
                // the null check skips removal if no child is left.
                View removeView = getChildAt(0);
                if (removeView != null) {
                    removeView(removeView);
                }
                // Added at alpha 0 so the new legend does not appear fully visible before its
                // fade-in.
                newLegendView.setAlpha(0f);

                addView(newLegendView);
                newLegendView.animate().setDuration(300).alpha(1f).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Final alpha and visibility are set explicitly once the fade-in has
                        // ended.
                        newLegendView.setAlpha(1f);
                        newLegendView.setVisibility(VISIBLE);
                    }
                }).start();
            }

        }).start();

    }


    public void setAbilitiesLegend(Abilities abilities) {
        View view = getLegendView(abilities);
        changeLegendView(view);
    }


    private View getLegendView(Abilities abilities) {
        View view;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (abilities) {
            case LIST:
                view = inflater.inflate(R.layout.item_custom_stats_list_abilities_legend, this, false);
                break;
            case INVITATION:
                view = inflater.inflate(R.layout.item_custom_stats_invitation_abilities_legend, this, false);
                break;
            case PRESENTATION:
                view = inflater.inflate(R.layout.item_custom_stats_presentation_abilities_legend, this, false);
                break;
            case LEADERSHIP:
                view = inflater.inflate(R.layout.item_custom_stats_leadership_abilities_legend, this, false);
                break;
            case OTHER:
                view = inflater.inflate(R.layout.item_custom_stats_other_abilities_legend, this, false);
                break;
            default:
                // Any other Abilities value gets an empty FrameLayout, so the legend fades to
                // blank.
                view = new FrameLayout(getContext());
                break;
        }
        return view;
    }

}
