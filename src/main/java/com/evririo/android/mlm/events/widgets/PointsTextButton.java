/*
 * A LinearLayout button that shows a title over a background and, when it turns selected, floats a
 * points label upward while it fades out and plays a coin sound. Points come in through
 * setActionConfig, which sums each config's positive points into actionPoints. recalculatePoints
 * copies that total into actualPoints, which setSelected then renders. So setActionConfig must run
 * before setPointsButton, or the label shows the previous total or zero. setPointsWithoutAnimation
 * and showDummyPointAnimation call super.setSelected, which skips or replaces the overridden
 * selection path.
 */
package com.evririo.android.mlm.events.widgets;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evririo.android.library.io.MediaHelper;
import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;

import java.util.Collection;

public class PointsTextButton extends LinearLayout {
    /**
     * Static, so one value governs sound for every instance; no code in this class changes it from
     * true.
     */
    private static boolean IS_SOUND_SET = true;
    private TypefaceTextView text;
    private TypefaceTextView nameText;
    private TextView floatingPoints;
    private FrameLayout backLayout;
    /**
     * Sum of positive points from the last setActionConfig call; it is not shown until
     * recalculatePoints copies it into actualPoints.
     */
    private int actionPoints;
    private int actualPoints;
    private long animationTime;

    public PointsTextButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PointsTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PointsTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public int getActualPoints() {
        return actualPoints;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view puts the inflated children directly inside this LinearLayout, so
        // the findViewById calls below find them.
        inflater.inflate(R.layout.item_custom_point_text_animation_action_button, this, true);
        text = (TypefaceTextView) findViewById(R.id.text);
        floatingPoints = (TextView) findViewById(R.id.floating_points);
        nameText = (TypefaceTextView) findViewById(R.id.title);
        backLayout = (FrameLayout) findViewById(R.id.image_back_layout);

        actualPoints = 0;

        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PointsTextButton, 0, 0);

        try {
            // Attributes are read by position in the PointsTextButton styleable array, so these
            // indexes must match the order of that declaration; 1600 ms is the fallback duration.
            animationTime = a.getInt(5, 1600);
            String title = a.getString(3);
            String newText = a.getString(1);
            int textColor = a.getResourceId(0, -1);
            // The 10sp fallback is converted to pixels up front, for example 20px at a scaled
            // density of 2.0. setTextSize below applies the value as raw pixels, so it is not
            // scaled twice.
            int textSize = (int) a.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));
            // Used as the title's top padding in pixels; the -1 default fails the check below and
            // leaves the padding untouched.
            int titleSize = (int) a.getDimension(2, -1);
            if (titleSize > 0) {
                nameText.setPadding(0, titleSize, 0, 0);
            }

            // The attribute holds a resource id applied as the background of backLayout; it reads
            // -1 when absent, so no background is set.
            if (textColor > 0) {
                backLayout.setBackgroundResource(textColor);
            }

            if (newText != null) {
                text.setText(newText);
            }
            if (title != null) {
                nameText.setText(title);
            }
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } finally {
            a.recycle();
        }

        // Lets the floating label draw outside this layout's bounds while it moves 100dp upward.
        setClipChildren(false);
    }


    public void setText(String t) {
        nameText.setText(t);
    }

    public void setPointsButton() {
        recalculatePoints();
        setSelected(true);
    }

    /**
     * Reports the selected state, which setPointsButton, setPointsWithoutAnimation and
     * showDummyPointAnimation set and setOriginalButton clears.
     */
    public boolean isPoints() {
        return super.isSelected();
    }

    public void setOriginalButton() {
        // Reset before setSelected(false), so the label text is refreshed with 0 as it is hidden.
        actualPoints = 0;
        setSelected(false);
    }

    public void setPointsWithoutAnimation() {
        recalculatePoints();
        // Calls the superclass directly, marking the button selected without the label, animation
        // or sound of the override.
        super.setSelected(true);
    }

    public void recalculatePoints() {
        actualPoints = actionPoints;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The label text is refreshed from actualPoints for both states.
        updateFloatingInfo(actualPoints);
        if (isSelected()) {
            floatingPoints.setVisibility(View.VISIBLE);
            floatingPoints.setTranslationY(0);
            floatingPoints.setAlpha(1f);
            // Fades the label from full opacity to 0 while moving it up 100dp over animationTime.
            // The listener disables the button while the animation runs, so it cannot be tapped
            // mid-animation.
            floatingPoints.animate().alpha(0f).translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -100, getContext().getResources().getDisplayMetrics())).setDuration(animationTime).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setEnabled(true);

                }
            });
            playSound();
        } else {
            // Hides the label and animates it back to its resting offset and full opacity over
            // 200ms, ready for the next selection.
            floatingPoints.setVisibility(View.GONE);
            floatingPoints.animate().translationY(0).setDuration(200).alpha(1f).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setEnabled(true);

                }
            });
        }
    }

    /**
     * Shows an arbitrary sum without touching actualPoints, using a fixed 1200ms animation instead
     * of animationTime. It only sets the selected state and never clears it.
     */
    public void showDummyPointAnimation(int sum) {
        super.setSelected(true);
        updateFloatingInfo(sum);
        if (isSelected()) {
            Logger.i("SHOW DUMMY ANIMATION SUM : " + sum);
            floatingPoints.setVisibility(View.VISIBLE);
            floatingPoints.setTranslationY(0);
            floatingPoints.setAlpha(1f);
            floatingPoints.animate().alpha(0f).translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -100, getContext().getResources().getDisplayMetrics())).setDuration(1200).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setEnabled(true);

                }
            });
            playSound();
        }
    }

    private void updateFloatingInfo(int point) {
        // Builds a two-line label: the number, then the plural form picked by that same number.
        // For example, 5 gives "5" on one line and the quantity string for 5 below it.
        floatingPoints.setText(point + "\n" + getContext().getResources().getQuantityString(R.plurals.points_without_info, point, point));
    }

    /**
     * Replaces the previous total rather than adding to it; an empty argument sets it to 0.
     */
    public void setActionConfig(ActionPointsConfig... actionPointsConfig) {
        int add = 0;
        for (int i = 0; i < actionPointsConfig.length; i++) {
            add += actionPointsConfig[i].getPositivePoints();
        }
        actionPoints = add;
    }

    /**
     * Same summation as the varargs overload, over a collection.
     */
    public void setActionConfig(Collection<ActionPointsConfig> actionPointsConfig) {
        int add = 0;
        for (ActionPointsConfig action : actionPointsConfig) {
            add += action.getPositivePoints();
        }
        actionPoints = add;
    }

    private void playSound() {
        if (IS_SOUND_SET) {
            // Creates a new player for each sound and attaches the MediaHelper completion listener
            // before start, so it is in place when playback finishes.
            MediaPlayer player = MediaPlayer.create(getContext(), R.raw.mlm_coin_received);
            player.setOnCompletionListener(MediaHelper.RELEASE_ON_COMPLETION);
            player.start();
        }


    }
}
