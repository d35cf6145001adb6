/*
 * An image button placed in XML that opens the tutorial for the type named in its attributes. A
 * stored setting decides whether it is visible. It pulses until it is tapped for its type, and
 * tapping also turns the pulse off in the stored preferences. Its type is kept across
 * instance-state save and restore.
 */
package com.evririo.android.mlm.tutorial;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;

public class TutorialImageView extends ImageView implements View.OnClickListener {

    private static final String SUPERSTATE = "superState";

    private static final String TUTORIAL_TYPE = "tutorialType";

    private TutorialType tutorialType;

    public TutorialImageView(Context context) {
        super(context);

        init(context, null);
    }

    public TutorialImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public TutorialImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The type can only come from XML attributes. Building this view with the one-argument
        // constructor therefore always throws, because that constructor passes null.
        if (attrs == null) {
            throw new NullPointerException(getClass().getSimpleName() +
                    " should be used with tutorialType parameter in XML layout");
        }

        // INVISIBLE hides the image but keeps its space in the layout.
        setVisibility(PropertiesManager.getSettingsTutorialVisible(context) ? View.VISIBLE : View.INVISIBLE);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TutorialImageView, 0, 0);
        try {
            // The XML value is an ordinal into TutorialType.values(). The default 0 gives CONTACTS
            // and 6 gives APP_START, so reordering the enum changes the mapping. A value above 6
            // throws.
            int tutorialTypeOrdinal = a.getInt(0, 0);
            this.tutorialType = TutorialType.values()[tutorialTypeOrdinal];
        } finally {
            a.recycle();
        }
        setOnClickListener(this);
        // Pulses only while the stored per-type flag is on. onClick turns that flag off.
        if (PropertiesManager.isPulsingEnabledForTutorial(this.tutorialType, context)) {
            Animation pulsingAnimation = AnimationUtils.loadAnimation(context, R.anim.tutorial_pulse);
            startAnimation(pulsingAnimation);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent state and the type in one Bundle. onRestoreInstanceState casts the
        // incoming state to Bundle and unpacks it the same way.
        Bundle bundle = new Bundle();
        bundle.putParcelable(SUPERSTATE, super.onSaveInstanceState());
        bundle.putSerializable(TUTORIAL_TYPE, tutorialType);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(SUPERSTATE));
        this.tutorialType = (TutorialType) bundle.getSerializable(TUTORIAL_TYPE);
    }

    @Override
    public void onClick(View view) {
        getContext().startActivity(TutorialActivity.newIntent(getContext(), tutorialType));
        // After opening the tutorial, the pulse flag is saved as off and the running animation is
        // stopped, so the view stays still from then on.
        PropertiesManager.setPulsingEnabledForTutorial(tutorialType, getContext(), false);
        clearAnimation();
    }

}
