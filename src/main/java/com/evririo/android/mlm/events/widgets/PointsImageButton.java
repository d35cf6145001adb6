/*
 * A selectable button that shows an icon and a title from its layout, and when selected floats a
 * points label upward while fading it out. setActionConfig stores a total in actionPoints.
 * recalculatePoints copies that total into actualPoints, which is the value shown and reported,
 * and setOriginalButton sets it back to zero. setPointsButton and setOriginalButton go through the
 * animated setSelected override, while setPointsWithoutAnimation and setDummySelected call the
 * base setSelected and skip the label and the animation. Both point fields are kept across view
 * state save and restore through SavedState.
 */
package com.evririo.android.mlm.events.widgets;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;

import java.util.Collection;

public class PointsImageButton extends LinearLayout {

    private ImageView iconView;
    private TextView floatingPoints;
    private TypefaceTextView nameText;
    /**
     * Total from the last setActionConfig call; it is not shown until recalculatePoints copies it.
     */
    private int actionPoints;
    /**
     * Points shown in the floating label and returned by getActualPoints; 0 until recalculated,
     * and set back to 0 by setOriginalButton.
     */
    private int actualPoints;
    private long animationTime;
    private FrameLayout backLayout;
    private static boolean IS_SOUND_SET = false;

    public PointsImageButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PointsImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PointsImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    public int getActualPoints() {
        return actualPoints;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        // Both point fields are stored next to the base view state.
        SavedState ss = new SavedState(superState);
        ss.actionPoints = actionPoints;
        ss.actualPoints = actualPoints;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that this class's onSaveInstanceState did not create goes straight to the
        // superclass, and the point fields keep their current values.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Both actionPoints and actualPoints are read from the saved state.
        actionPoints = ss.actionPoints;
        actualPoints = ss.actualPoints;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.item_custom_point_animation_action_button,
                this, true);

        iconView = (ImageView) findViewById(R.id.image);
        floatingPoints = (TextView) findViewById(R.id.floating_points);
        nameText = (TypefaceTextView) findViewById(R.id.title);
        backLayout = (FrameLayout) findViewById(R.id.image_back_layout);

        actualPoints = 0;

        //button parameters
        final TypedArray attr =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.PointsImageButton, 0, 0);

        try {
            // Attributes are read by index from the PointsImageButton styleable. The animation
            // length defaults to 1600 ms, and the title size defaults to 9sp converted to pixels.
            animationTime = attr.getInt(5, 1600);
            final String name = attr.getString(3);
            final int imageResId = attr.getResourceId(1, -1);
            final int selectrorResId = attr.getResourceId(0, -1);
            final float titleSize = attr.getDimension(4, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 9, context.getResources().getDisplayMetrics()));
            final int textPaddingTop = (int) attr.getDimension(2, -1);

            // Padding, background and icon are applied only for positive values, so the -1
            // defaults keep the layout's own values.
            if (textPaddingTop > 0)
                nameText.setPadding(0, textPaddingTop, 0, 0);

            if (selectrorResId > 0)
                backLayout.setBackgroundResource(selectrorResId);

            //set icon
            if (imageResId > 0)
                iconView.setImageResource(imageResId);

            if (name != null)
                nameText.setText(name);

            // The size was already converted to pixels, so it is applied in COMPLEX_UNIT_PX.
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        } finally {
            // Recycling in finally releases the TypedArray even when a lookup throws.
            attr.recycle();
        }

        // Lets the floating label draw outside this layout's bounds while it rises.
        setClipChildren(false);
    }

    public void setText(String text) {
        nameText.setText(text);
    }

    public void setPointsButton() {
        // Copies the configured total first, so the label text set inside setSelected shows it.
        recalculatePoints();
        setSelected(true);
    }

    public boolean isPoints() {
        return super.isSelected();
    }

    public void setOriginalButton() {
        actualPoints = 0;
        setSelected(false);
    }

    public void setPointsWithoutAnimation() {
        recalculatePoints();
        // The base setSelected neither updates the label text nor runs the animation or the sound.
        super.setSelected(true);
    }

    public void recalculatePoints() {
        actualPoints = actionPoints;
    }

    /**
     * Changes the selected state without the points animation.
     */
    public void setDummySelected(boolean selected) {
        super.setSelected(selected);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // The label text is refreshed on both select and deselect, from actualPoints as it is at
        // this moment.
        updateFloatingInfo(actualPoints);

        //animate
        if (isSelected()) {

            floatingPoints.setVisibility(View.VISIBLE);

            // Selecting fades the label to transparent while lifting it 100dp over animationTime.
            // The button is disabled from the start to the end of the animation, so it ignores
            // input while the label moves.
            floatingPoints.animate()
                    .alpha(0)
                    .translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -100,
                            getContext().getResources().getDisplayMetrics()))
                    .setDuration(animationTime)
                    .setListener(new SimpleAnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setEnabled(true);
                        }
                    });

            play_sound();

        } else {
            // Deselecting hides the label and returns it to zero offset and full opacity within
            // 200 ms, ready for the next selection.
            floatingPoints.setVisibility(View.GONE);

            floatingPoints.animate()
                    .translationY(0)
                    .setDuration(200)
                    .alpha(1)
                    .setListener(new SimpleAnimatorListener() {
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

    //in bubble animation
    private void updateFloatingInfo(int point) {
        // For 5 points the text is "5", a newline, then the plural string chosen for quantity 5
        // with 5 as its argument.
        floatingPoints.setText(point + "\n"
                + getContext().getResources().getQuantityString(R.plurals.points_without_info, point, point));
    }

    /*Start actions functions*/
    public void setActionConfig(ActionPointsConfig... actionPointsConfig) {
        // Adds up the positive points of every config given. Configs worth 10 and 5 give 15, and
        // no arguments give 0; actualPoints does not change until recalculatePoints.
        int actionPoints = 0;

        for (int i = 0; i < actionPointsConfig.length; i++) {
            actionPoints += actionPointsConfig[i].getPositivePoints();
        }

        this.actionPoints = actionPoints;
    }

    /**
     * Adds up the totals the same way as the varargs version, over a collection.
     */
    public void setActionConfig(Collection<ActionPointsConfig> actionPointsConfigs) {
        int actionPoints = 0;

        for (ActionPointsConfig actionConfig : actionPointsConfigs) {
            actionPoints += actionConfig.getPositivePoints();
        }

        this.actionPoints = actionPoints;
    }
    /*End actions functions*/

    static class SavedState extends BaseSavedState {
        int actionPoints;
        int actualPoints;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.actionPoints = in.readInt();
            this.actualPoints = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The write order must match the read order in the Parcel constructor: actionPoints,
            // then actualPoints.
            out.writeInt(this.actionPoints);
            out.writeInt(this.actualPoints);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    private void play_sound() {
        if (IS_SOUND_SET) {
            // A new MediaPlayer is created each time the sound plays.
            final MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.mlm_coin_received);
            mp.start();
        }
    }
}
