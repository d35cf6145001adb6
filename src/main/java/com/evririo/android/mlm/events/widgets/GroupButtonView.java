/*
 * Image button that is always measured square from its width constraint. It takes a background
 * from styleable index 0 when inflated from XML. setCustomBackgroundDrawable swaps both the
 * background and the image from resource ids, using setBackground on API 16 and later and
 * setBackgroundDrawable before that.
 */
package com.evririo.android.mlm.events.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evririo.android.mlm.R;

public class GroupButtonView extends ImageView {

    public GroupButtonView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public GroupButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GroupButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the height follow the width's
        // constraint. For example, an EXACTLY 100 px width also gives a 100 px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        // A view created in code has no attribute set, so it keeps the default background.
        if (attributeSet != null) {
            TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.GroupButtonView);
            // getDrawable returns null when the attribute is absent, so the background is then
            // cleared.
            Drawable background = attr.getDrawable(0);
            attr.recycle();
            // setBackground exists only from API 16; earlier versions need the older
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                this.setBackground(background);
            } else {
                this.setBackgroundDrawable(background);
            }
        }
    }

    public void setCustomBackgroundDrawable(@DrawableRes int backgroundResId, @DrawableRes int customDrawableId, Context context) {
        // Both drawables are loaded through the context passed in, not the view's own context.
        Drawable background = context.getResources().getDrawable(backgroundResId);
        Drawable image = context.getResources().getDrawable(customDrawableId);
        if (Build.VERSION.SDK_INT >= 16) {
            this.setBackground(background);
            this.setImageDrawable(image);
        } else {
            this.setBackgroundDrawable(background);
            this.setImageDrawable(image);
        }
    }
}
