/*
 * Button that shows either an action image or a points value with a pluralised label, built from
 * an inflated layout and styleable attributes. The attributes give the initial image, the two text
 * sizes and the text colour. setActionImage records the image so that setOriginalImage can bring
 * it back after setPointImage has switched to points. The selected state doubles as the flag for
 * points mode.
 */
package com.evririo.android.mlm.events.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;

public class CardActionButton extends LinearLayout {
    private ImageView buttonImage;
    private TypefaceTextView pointValueText;
    private TypefaceTextView pointInfoText;
    /**
     * Holds -1 until setActionImage runs, either from the drawable attribute in initArguments or
     * from a later call.
     */
    private int originalImageResourceId = -1;

    public CardActionButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CardActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CardActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_custom_card_action_button, this, true);

        // This has to run after inflation because initArguments looks up the inflated child views
        // by id.
        initArguments(context, attributeSet);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The enabled state is passed on to the image so that its state-list drawable can reflect
        // it.
        buttonImage.setEnabled(enabled);
    }

    private void initArguments(Context context, AttributeSet attributeSet) {
        TypedArray attr = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.CardActionButtonView, 0, 0);

        try {
            buttonImage = (ImageView) findViewById(R.id.action_image);
            pointValueText = (TypefaceTextView) findViewById(R.id.point_value);
            pointInfoText = (TypefaceTextView) findViewById(R.id.point_info);

            // Attribute indices 0 to 3 are the image, value size, info size and colour. The
            // defaults are -1, 0, 0 and R.color.mlm_gray.
            int drawableId = attr.getResourceId(0, -1);
            float pointValueSize = attr.getDimension(1, 0);
            float pointInfoSize = attr.getDimension(2, 0);
            int textColor = attr.getColor(3,
                    getResources().getColor(R.color.mlm_gray));

            pointValueText.setTextColor(textColor);
            pointInfoText.setTextColor(textColor);

            // getDimension already returns pixels, hence COMPLEX_UNIT_PX. For example, a missing
            // attribute gives 0, which falls back to the dimension resource, also read in pixels.
            if (pointValueSize > 0) {
                pointValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pointValueSize);
            } else {
                pointValueSize = getResources().getDimensionPixelSize(R.dimen.create_event_card_action_button_point_value_text_size);
                pointValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pointValueSize);
            }

            if (pointInfoSize > 0) {
                pointInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pointInfoSize);
            } else {
                pointInfoSize = getResources().getDimensionPixelSize(R.dimen.create_event_card_action_button_point_info_text_size);
                pointInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pointInfoSize);
            }

            // Without an image attribute, only a log line is written, and the child views keep the
            // visibility they have in the layout.
            if (drawableId == -1) {
                Logger.i("Wrong Drawable resource id for CardActionButton");
            } else {
                setActionImage(drawableId);
            }

        } finally {
            attr.recycle();
        }
    }

    /**
     * Declared final, so subclasses cannot override it. It is reached during construction through
     * initArguments and setActionImage.
     */
    @Override
    public final void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public boolean isPointButton() {
        // True only after setPointImage; setActionImage and setOriginalImage both set it back to
        // false.
        return isSelected();
    }

    public void setActionImage(int drawableResId) {
        buttonImage.setVisibility(View.VISIBLE);
        pointInfoText.setVisibility(View.GONE);
        pointValueText.setVisibility(View.GONE);
        buttonImage.setImageResource(drawableResId);

        originalImageResourceId = drawableResId;

        buttonImage.setSelected(false);
        setSelected(false);
    }

    public void setPointImage(int points) {
        buttonImage.setVisibility(View.GONE);
        pointInfoText.setVisibility(View.VISIBLE);
        pointValueText.setVisibility(View.VISIBLE);
        pointValueText.setText(String.valueOf(points));
        // getQuantityString chooses the plural form by count and formats the count into it. For
        // example, 20 selects the form for 20 with "20" substituted.
        pointInfoText.setText(getResources().getQuantityString(R.plurals.points, points, points));

        // Selecting both the image and this view lets state-based drawables tell points mode apart
        // from image mode.
        buttonImage.setSelected(true);
        setSelected(true);
    }

    public void setPointImage(Point point) {
        setPointImage(point.points);
    }

    /**
     * Shows the image last recorded by setActionImage again without changing the recorded id.
     */
    public void setOriginalImage() {
        buttonImage.setVisibility(View.VISIBLE);
        pointInfoText.setVisibility(View.GONE);
        pointValueText.setVisibility(View.GONE);
        buttonImage.setImageResource(originalImageResourceId);

        buttonImage.setSelected(false);
        setSelected(false);
    }

    public enum Point {
        /**
         * These are the only three point values offered, and setPointImage(Point) forwards each
         * one's number.
         */
        BUTTON_10_POINT(10), BUTTON_20_POINT(20), BUTTON_30_POINT(30);

        private final int points;

        Point(int points) {
            this.points = points;
        }
    }
}
