/*
 * Fills a compact badge tile from a BadgeTO. fill looks up the badge's name and image as resources
 * by their string names, sets the title, and picks either a completed look or a partial progress
 * bar. Widgets are bound once in init, which each constructor calls, and fill then only reads the
 * badge and writes to them. fill only ever makes progress views visible and never hides them, so a
 * tile filled a second time keeps whatever the first call showed.
 */
package com.evririo.android.mlm.gamification.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.gamification.badges.BadgeTO;

public class ItemBadgeView extends LinearLayout {

    ImageView badgeBackground;
    FrameLayout progressBackground;
    ProgressBar progressBar;
    ImageView progressLeftIndicator;
    ImageView progressRightIndicator;
    TypefaceTextView title;
    private int drawableResourceId;
    private int badgeNameResourceId;
    private int badgeDescriptionresourceId;

    public ItemBadgeView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ItemBadgeView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ItemBadgeView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, AttributeSet attributeSet, int defStyle){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_badge, this, true);

        badgeBackground = (ImageView) findViewById(R.id.badges_background);
        progressLeftIndicator = (ImageView) findViewById(R.id.badges_progress_left_indicator);
        progressRightIndicator = (ImageView) findViewById(R.id.badges_progress_right_indicator);
        progressBackground = (FrameLayout) findViewById(R.id.badges_progress_background);
        progressBar = (ProgressBar) findViewById(R.id.badges_progress_bar);
        title = (TypefaceTextView) findViewById(R.id.badges_title);
    }

    public void fill(BadgeTO badge){
        // Stays 0 for completed badges and for a zero threshold, so neither case divides.
        double percentage = 0;

        // share of the badge threshold reached so far, in percent
        if(!badge.getBadge().isCompleted() && (badge.getBadge().getParameterThresholdSafe() !=0)) {
            // The double cast makes the division floating point: a parameter value of 30 against a
            // threshold of 120 gives 0.25 * 100 = 25.0.
            percentage = (double) badge.getParameter().getParameterValue() / badge.getBadge().getParameterThresholdSafe() * 100;

        }

        // getIdentifier returns 0 when no string resource has this name, and the getString call
        // below would then throw. Badge names therefore have to match string resource names in
        // this package.
        badgeNameResourceId = getResources().getIdentifier(badge.getBadge().getName(), "string",
                getContext().getPackageName());
        badgeDescriptionresourceId = getResources().getIdentifier(badge.getBadge().getDescription(), "string",
                getContext().getPackageName());

        title.setText(getResources().getString(badgeNameResourceId));

        // The secondary text colour is the default, and the completed branch overrides it with
        // white.
        title.setTextColor(getResources().getColor(R.color.mlm_notification_text_secondary));

        if(badge.getBadge().isCompleted()) {

            title.setTextColor(getResources().getColor(R.color.white));

            // Only completed badges load their image by name; other badges keep the image set by
            // the layout.
            drawableResourceId = getResources()
                    .getIdentifier(badge.getBadge().getImage(), "drawable",
                            getContext().getPackageName());

            badgeBackground.setImageResource(drawableResourceId);
            progressLeftIndicator.setVisibility(View.VISIBLE);
            progressRightIndicator.setVisibility(View.VISIBLE);
            progressBackground.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(100);
        }else {
            // A percentage of 0 leaves the progress views as the layout set them. Any other value
            // is rounded to the nearest whole number, so 24.6 becomes 25.
            if(percentage>0) {
                progressLeftIndicator.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) Math.round(percentage));
            }
        }

    }
}
