/*
 * FrameLayout that inflates a layout with an image at child 0 and text at child 1. It places the
 * image on the left or right edge by changing its layout gravity. Styleable index 0 picks the side
 * when inflated, with 1 (left) as the default, and the two setters let callers switch sides later.
 */
package com.evririo.android.mlm.events.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evririo.android.mlm.R;

public class ImageTextContainer extends FrameLayout {

    /**
     * Gravity.CENTER's horizontal bit is already part of LEFT and RIGHT, so these values keep the
     * image at that edge and only add vertical centring.
     */
    private static final int LEFT = Gravity.LEFT | Gravity.CENTER;
    private static final int RIGHT = Gravity.RIGHT | Gravity.CENTER;

    private ImageView imgView;
    private TextView txtView;

    public ImageTextContainer(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ImageTextContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ImageTextContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        TypedArray attr = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.ImageTextContainer, 0, 0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_custom_image_text_container, this, true);

        // This depends on the layout's child order: the image first, then the text.
        imgView = (ImageView) getChildAt(0);
        txtView = (TextView) getChildAt(1);

        // An absent attribute reads as 1 and gives the left side. Any other value puts the image
        // on the right.
        int imageSide = attr.getInt(0, 1);

        if (imageSide == 1) {
            setImageSideLeft();
        } else {
            setImageSideRight();
        }

        // The typed array stays open across inflation and is recycled only after the side has been
        // read.
        attr.recycle();
    }

    public void setImageSideRight() {
        // Copying the current params keeps the image's width, height and margins; only the gravity
        // changes.
        LayoutParams params = new LayoutParams(imgView.getLayoutParams());
        params.gravity = RIGHT;
        imgView.setLayoutParams(params);
    }

    public void setImageSideLeft() {
        LayoutParams params = new LayoutParams(imgView.getLayoutParams());
        params.gravity = LEFT;
        imgView.setLayoutParams(params);
    }

    public ImageView getImgView() {
        return imgView;
    }

    public TextView getTxtView() {
        return txtView;
    }
}
