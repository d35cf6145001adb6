/*
 * Inflates a badge detail card and offers setters that fill its title, description and image.
 * Other setters switch its progress strip between a partial fill, a completed look and a hidden
 * state. Widget references are looked up once in init, which each constructor calls after the
 * parent is built, so the setters rely on init having run. The setters only toggle the progress
 * views, so their starting visibility comes from the inflated layout.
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

public class ItemBadgeDetails extends LinearLayout {

    TypefaceTextView badgeTitle;

    TypefaceTextView badgeDescription;

    ImageView badgesBackground;

    FrameLayout badgesProgressBackground;

    ProgressBar badgesProgressBar;

    ImageView badgesProgressLeftIndicator;
    ImageView badgesProgressRightIndicator;


    public ItemBadgeDetails(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ItemBadgeDetails(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ItemBadgeDetails(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, AttributeSet attributeSet, int defStyle){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (third argument true) puts the layout's children directly under
        // this LinearLayout, so findViewById below can find them on this.
        inflater.inflate(R.layout.item_badge_details, this, true);

        badgeTitle = (TypefaceTextView) findViewById(R.id.badges_title);
        badgesBackground = (ImageView) findViewById(R.id.badges_background);
        badgesProgressBackground = (FrameLayout) findViewById(R.id.badges_progress_background);
        badgesProgressBar = (ProgressBar) findViewById(R.id.badges_progress_bar);
        badgesProgressLeftIndicator = (ImageView) findViewById(R.id.badges_progress_left_indicator);
        badgesProgressRightIndicator = (ImageView) findViewById(R.id.badges_progress_right_indicator);
        badgeDescription = (TypefaceTextView) findViewById(R.id.badge_description);
    }

    public void setBadgeTitle(String title){
        badgeTitle.setText(title);
    }

    public void setBadgeDescription(String title){
        badgeDescription.setText(title);
    }

    public void setBadgeImage(int resourceId){
        badgesBackground.setImageResource(resourceId);
    }

    /**
     * Shows a full bar: both indicators and the bar become visible at 100. The background turns
     * INVISIBLE, so it still takes up its space, unlike in hideProgress.
     */
    public void setCompletedProgress(){
        badgesProgressBackground.setVisibility(View.INVISIBLE);
        badgesProgressRightIndicator.setVisibility(View.VISIBLE);
        badgesProgressLeftIndicator.setVisibility(View.VISIBLE);
        badgesProgressBar.setVisibility(View.VISIBLE);
        badgesProgressBar.setProgress(100);
    }

    public int getProgress(){
        return badgesProgressBar.getProgress();
    }

    /**
     * Values of zero or below are ignored and the strip stays as it was. A positive value such as
     * 40 shows the left indicator and the bar at 40, and leaves the right indicator untouched.
     */
    public void setProgress(int progress){
        if(progress>0) {
            badgesProgressLeftIndicator.setVisibility(View.VISIBLE);
            badgesProgressBar.setVisibility(View.VISIBLE);
            badgesProgressBar.setProgress(progress);
        }
    }

    /**
     * GONE takes all four progress views out of the layout, so the card shrinks instead of leaving
     * a blank strip.
     */
    public void hideProgress(){
        badgesProgressBackground.setVisibility(View.GONE);
        badgesProgressRightIndicator.setVisibility(View.GONE);
        badgesProgressLeftIndicator.setVisibility(View.GONE);
        badgesProgressBar.setVisibility(View.GONE);
    }
}
