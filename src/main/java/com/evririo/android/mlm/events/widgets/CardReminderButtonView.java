/*
 * ImageView subclass that draws its own optional bitmap and a text label on a white background. It
 * sizes itself at twice the bitmap's size. Clicks go through an inner adapter, so any listener set
 * from outside always receives this view as its argument.
 */
package com.evririo.android.mlm.events.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

public class CardReminderButtonView extends ImageView {

    /**
     * Created at field initialisation so the constructor can register it as the real click
     * listener.
     */
    private final InternalListener listenerAdapter = new InternalListener();

    private Bitmap image;

    private String label;
    private int imageResId;

    private static final int WIDTH_PADDING = 8;
    private static final int HEIGHT_PADDING = 10;

    public CardReminderButtonView(Context context, int resImage, String label) {
        super(context);

        this.label = label;

        // A non-positive resource id, such as the -1 from the label-only constructor, leaves image
        // null and imageResId 0.
        if (resImage > 0) {
            this.imageResId = resImage;
            this.image = BitmapFactory.decodeResource(context.getResources(), imageResId);
        }

        setFocusable(true);
        setBackgroundColor(Color.WHITE);
        // super is called here because this class's setOnClickListener only stores the listener in
        // the adapter and never registers anything with the view.
        super.setOnClickListener(listenerAdapter);
        setClickable(true);
    }

    public CardReminderButtonView(Context context, String label) {
        this(context, -1, label);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint labelPaint = new Paint();
        labelPaint.setColor(Color.BLACK);

        if (image != null) {
            // Integer halves of the paddings give offsets of 4 px horizontally and 5 px
            // vertically.
            canvas.drawBitmap(image, WIDTH_PADDING / 2, HEIGHT_PADDING / 2, null);
        }
        // The y value is the text baseline: bitmap height plus 5 plus 8. For example, a 48 px
        // bitmap puts the baseline at 61, and no bitmap puts it at 13.
        canvas.drawText(label, WIDTH_PADDING / 2, (image != null ? image.getHeight() : 0) + HEIGHT_PADDING / 2 + 8, labelPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        // With no bitmap the preferred size is 0, so AT_MOST and UNSPECIFIED measure zero; the
        // label plays no part in sizing. A 48 px wide bitmap prefers 96.
        int preferred = image != null ? image.getWidth() * 2 : 0;
        return getMeasurement(measureSpec, preferred);
    }

    private int measureHeight(int measureSpecHeight) {
        int preferred = image != null ? image.getHeight() * 2 : 0;
        return getMeasurement(measureSpecHeight, preferred);
    }

    /**
     * For example, an AT_MOST spec of 80 with a preferred 96 gives 80, while an UNSPECIFIED spec
     * gives 96.
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement;

        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                // This means the width/height of this view has been given.
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // Take the minimum of the preferred size and what
                // we were told to be. Why not preferred size? this
                // means the width/height has not been set, but there
                // is an upper bound. May happen when using the this view
                // e.g. in a layout with wrap_content as layout_width or height
                measurement = Math.min(preferred, specSize);
                break;
            default:
                // The width has not been specified, take what is preferred.
                measurement = preferred;
                break;
        }
        return measurement;
    }

    @Override
    public void setOnClickListener(View.OnClickListener newListener) {
        // Only the adapter's target changes; the adapter registered in the constructor stays the
        // view's click listener.
        listenerAdapter.setListener(newListener);
    }

    public void setText(String text) {
        // The new label is stored without invalidating the view, so it shows on the next redraw.
        label = text;
    }

    private class InternalListener implements OnClickListener {

        private OnClickListener listener = null;

        public void setListener(OnClickListener newListener) {
            listener = newListener;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Does nothing until a listener has been set, and passes the outer view rather
                // than relying on the argument.
                listener.onClick(CardReminderButtonView.this);
            }
        }
    }

    public String getLabel() {
        return label;
    }

    public void showBell() {

    }

    public int getImageResId() {
        // Returns 0 for a view built without an image.
        return imageResId;
    }
}
