package com.evririo.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as high as all its rows, so it can sit below header views inside a ScrollView,
 * which then scrolls headers and grid together. It does not scroll by itself.
 */
public class HeadersGridView extends GridView {

    public HeadersGridView(Context context) {
        super(context);
    }

    public HeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a measure spec can carry, so every row is measured.
        int expandedHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandedHeightSpec);
    }
}
