/*
 * A contact version of the points button that shows a contact's photo and name, and on selection
 * floats a points label upward. setActionConfig stores one config's positive points,
 * recalculatePoints copies them into actualPoints for display, and setOriginalButton sets them
 * back to zero. Each selection change also walks up the view hierarchy and turns off child
 * clipping so the rising label is not cut off. The animation can be delayed, and a coin sound
 * plays when sound is enabled.
 */
package com.evririo.android.mlm.events.widgets;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.evririo.android.library.io.MediaHelper;
import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PointsPersonButton extends LinearLayout {

    private RoundedImageView personView;
    private TypefaceTextView floatingPoints;
    private TypefaceTextView contactName;
    private int actionPoints;
    private int actualPoints;
    private long animationTime;
    private final boolean DEFAULT_SOUND_ENABLED = false;
    /**
     * Sound stays off unless the styleable attribute or setSoundEnabled turns it on.
     */
    private boolean soundEnabled = false;
    /**
     * Milliseconds the rise-and-fade waits before it starts; 0 by default.
     */
    private int animationDelay = 0;

    public PointsPersonButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PointsPersonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PointsPersonButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.item_custom_point_person_animation_button,
                this, true);

        personView = (RoundedImageView) findViewById(R.id.contact_point_image);
        floatingPoints = (TypefaceTextView) findViewById(R.id.floating_points);
        contactName = (TypefaceTextView) findViewById(R.id.contact_point_title);

        //button parameters
        final TypedArray attr =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.PointsImageButton, 0, 0);

        try {

            // Reads the PointsImageButton styleable as well, but only the animation length
            // (default 1600 ms), the sound flag and the title color (default white).
            animationTime = attr.getInt(5, 1600);
            soundEnabled = attr.getBoolean(8, DEFAULT_SOUND_ENABLED);
            final int pointTitleColor = attr.getColor(7, Color.WHITE);

            contactName.setTextColor(pointTitleColor);

        } finally {
            attr.recycle();
        }

        setClipChildren(false);
    }


    public void setPointsWithoutAnimation() {
        recalculatePoints();
        // The base setSelected skips the label update, the clipping change, the animation and the
        // sound.
        super.setSelected(true);
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setOriginalButton() {
        actualPoints = 0;
        setSelected(false);
    }

    public void setContact(ContactWrapper contact, DisplayImageOptions options, Context context) {
        // The photo loads through ImageDownloader with the caller's display options, and the name
        // label is made visible.
        ImageDownloader.downloadImage(contact.getOriginalPhotoUrl(context), personView, options, context);

        contactName.setVisibility(View.VISIBLE);
        contactName.setText(contact.getFullName());
    }

    public void recalculatePoints() {
        actualPoints = actionPoints;
    }

    public boolean isPoints() {
        return super.isSelected();
    }

    public int getActualPoints() {
        return actualPoints;
    }

    public void setPointsButton() {
        recalculatePoints();
        setSelected(true);
    }

    public void setAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // On API 18 and up the ancestors' clipping is turned off on every selection change, not
        // only when selecting.
        if (Build.VERSION.SDK_INT >= 18) {
            testParentClipChildren(getParent());
        }

        updateFloatingInfo(actualPoints);

        //animate
        if (isSelected()) {

            floatingPoints.setVisibility(View.VISIBLE);
            testParentClipChildren(getParent());

            // Waits animationDelay ms, then fades the label out while lifting it 80dp over
            // animationTime. The button stays disabled while the animation runs.
            floatingPoints.animate()
                    .alpha(0)
                    .setStartDelay(animationDelay)
                    .translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -80,
                            getContext().getResources().getDisplayMetrics()))
                    .setDuration(animationTime)
                    .setListener(new SimpleAnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            setEnabled(false);
                            Logger.w("----------ON ANIMATION START----------------------");
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setEnabled(true);
                        }
                    });

            playSound();

        } else {
            // Deselecting hides the label and resets its offset and opacity within 200 ms.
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

    /**
     * Sets clipChildren to false on each ViewGroup ancestor, so the label can draw past this
     * button and its parents. The recursion stops at the first parent that is not a ViewGroup or
     * that has no parent. The value before the change is logged only on API 18 and up, where
     * getClipChildren exists.
     */
    @TargetApi(18)
    private void testParentClipChildren(ViewParent parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup par = (ViewGroup) parent;

            if (Build.VERSION.SDK_INT >= 18) {
                Logger.i("--->PAR HAS CLIP CHILDREN " + par.getClipChildren());
            }
            ((ViewGroup) parent).setClipChildren(false);

            if (parent.getParent() != null) {
                testParentClipChildren(parent.getParent());
            }
        }
    }

    //in bubble animation
    private void updateFloatingInfo(int point) {
        floatingPoints.setText(point + "\n"
                + getContext().getResources().getQuantityString(R.plurals.points_without_info, point, point));
    }


    public void setActionConfig(ActionPointsConfig actionPointsConfig) {
        // Replaces the previous total rather than adding to it; the new value shows only after
        // recalculatePoints.
        this.actionPoints = actionPointsConfig.getPositivePoints();
    }

    private void playSound() {
        if (soundEnabled) {
            MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.mlm_coin_received);
            // Each sound gets a new player with MediaHelper's completion listener attached.
            mp.setOnCompletionListener(MediaHelper.RELEASE_ON_COMPLETION);
            mp.start();
        }
    }
}
