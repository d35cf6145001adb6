/*
 * Renders one experience category as a circular ring of earned points over a maximum, with level
 * stars, a level title and the category's name. Each setter updates its widget and also caches the
 * value for the matching getter. setMaxProgressPoints has to run before setProgressPoints, because
 * the ring ratio divides by the stored maximum, which starts at 0. Widgets are bound once in init,
 * which each constructor calls, and their first visibility comes from the inflated layout.
 */
package com.evririo.android.mlm.gamification.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ExperienceCategories;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

public class ItemExperienceProgress extends LinearLayout {

    private HoloCircularProgressBar progressBar;
    private TextView progressPointsTextView;
    private TextView maxProgressPointsTextView;
    /**
     * Denominator for the ring; it is 0 until setMaxProgressPoints is called.
     */
    private int maxProgressPoints;
    private int progressPoints;
    private TextView levelTitleTextView;
    private ImageView thirdStar;
    private ImageView secondStar;
    private ImageView firstStar;
    private String levelTitle;
    private ExperienceCategories category;
    private TextView categoryTextView;

    public ItemExperienceProgress(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ItemExperienceProgress(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ItemExperienceProgress(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_custom_experience_progress, this, true);

        levelTitleTextView = (TextView) findViewById(R.id.experience_level_title);
        categoryTextView = (TextView) findViewById(R.id.experience_category);
        progressBar = (HoloCircularProgressBar) findViewById(R.id.experience_progressbar);
        progressPointsTextView = (TextView) findViewById(R.id.experience_progress_points);
        maxProgressPointsTextView = (TextView) findViewById(R.id.experience_progress_max_points);
        firstStar = (ImageView) findViewById(R.id.first_star);
        secondStar = (ImageView) findViewById(R.id.second_star);
        thirdStar = (ImageView) findViewById(R.id.third_star);

    }

    public void setProgressPoints(int progressPoints) {
        // Within the maximum the ring shows the ratio, so 45 of 60 gives 0.75, and exactly the
        // maximum gives 1.0.
        if (progressPoints <= maxProgressPoints) {
            progressPointsTextView.setText(Integer.toString(progressPoints));
            float circleProgress = (float) progressPoints / (float) maxProgressPoints;
            progressBar.setProgress(circleProgress);
            this.progressPoints = progressPoints;
        } else {
            progressPointsTextView.setText(Integer.toString(progressPoints));
            progressBar.setProgress(1.0f);
            this.progressPoints = progressPoints;
            maxProgressPointsTextView.setVisibility(GONE);
        }

        // With a maximum of 0 the ring is reset to empty whichever branch ran. A positive point
        // count with no maximum therefore shows the points but an empty ring.
        if (maxProgressPoints == 0) {
            progressBar.setProgress(0);
        }
    }

    public int getProgressPoints() {
        return progressPoints;
    }

    /**
     * Only turns the title and stars visible and never hides them, so what an earlier call showed
     * carries over. Levels 1 and 2 show one or two stars. Levels 3 to 5 show the title with zero
     * to two stars, levels 6 to 9 the title with zero to three stars, and level 10 the title
     * alone. Any other value changes nothing.
     */
    public void setLevel(int level) {
        switch (level) {
            case 1:
                firstStar.setVisibility(View.VISIBLE);
                break;
            case 2:
                firstStar.setVisibility(View.VISIBLE);
                secondStar.setVisibility(View.VISIBLE);
                break;

            case 3:
                levelTitleTextView.setVisibility(View.VISIBLE);
                break;
            case 4:
                levelTitleTextView.setVisibility(View.VISIBLE);
                firstStar.setVisibility(View.VISIBLE);
                break;
            case 5:
                levelTitleTextView.setVisibility(View.VISIBLE);
                firstStar.setVisibility(View.VISIBLE);
                secondStar.setVisibility(View.VISIBLE);
                break;

            case 6:
                levelTitleTextView.setVisibility(View.VISIBLE);
                break;
            case 7:
                levelTitleTextView.setVisibility(View.VISIBLE);
                firstStar.setVisibility(View.VISIBLE);
                break;
            case 8:
                levelTitleTextView.setVisibility(View.VISIBLE);
                firstStar.setVisibility(View.VISIBLE);
                secondStar.setVisibility(View.VISIBLE);
                break;
            case 9:
                levelTitleTextView.setVisibility(View.VISIBLE);
                firstStar.setVisibility(View.VISIBLE);
                secondStar.setVisibility(View.VISIBLE);
                thirdStar.setVisibility(View.VISIBLE);
                break;

            case 10:
                levelTitleTextView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    public String getLevelTitle() {
        return levelTitle;
    }

    /**
     * The text view and the cached field get the same value, and getLevelTitle reads only the
     * field.
     */
    public void setLevelTitle(String levelTitle) {
        this.levelTitleTextView.setText(levelTitle);
        this.levelTitle = levelTitle;
    }

    public ExperienceCategories getCategory() {
        return category;
    }

    /**
     * The category resolves its displayed name against this view's context, and the category
     * itself is cached for getCategory.
     */
    public void setCategory(ExperienceCategories category) {
        this.categoryTextView.setText(category.getResourceName(getContext()));
        this.category = category;
    }

    public int getMaxProgressPoints() {
        return maxProgressPoints;
    }

    public void setMaxProgressPoints(int maxProgressPoints) {
        this.maxProgressPointsTextView.setText(Integer.toString(maxProgressPoints));
        this.maxProgressPoints = maxProgressPoints;
    }

    public void setCategoryColor(int color) {
        progressBar.setProgressColor(color);
    }
}
