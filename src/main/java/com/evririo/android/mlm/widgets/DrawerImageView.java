package com.evririo.android.mlm.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evririo.android.mlm.R;

/**
 * The drawer icon placed on top of the navigation fragments. A click on it is handled by the
 * fragment, which opens the navigation drawer. Without an image given in the layout it shows the
 * app's drawer icon.
 */
public class DrawerImageView extends ImageView {

    public DrawerImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DrawerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DrawerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (getDrawable() == null) {
            setImageResource(R.drawable.ic_drawer);
        }
        setScaleType(ScaleType.CENTER);
        setClickable(true);
        setContentDescription(context.getString(R.string.navigation_drawer_open));
    }
}
