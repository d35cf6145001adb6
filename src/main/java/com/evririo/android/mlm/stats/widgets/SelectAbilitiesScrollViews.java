/*
 * Horizontal scroll view that splits its scroll range into two pages and tells a listener when the
 * scroll position crosses from one to the other. The current page is tracked so the listener hears
 * only about transitions, not every scroll step. The page and the threshold basis are saved and
 * restored along with the view's state.
 */
package com.evririo.android.mlm.stats.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.log.Logger;

public class SelectAbilitiesScrollViews extends HorizontalScrollView {

    /**
     * Set to 600dp converted to pixels; onScrollChanged uses a third of it as the page threshold.
     */
    private int scrollMax;
    private Page actualPage = Page.FIRST;
    private OnScrollPageChangeListener listener;

    public SelectAbilitiesScrollViews(Context context) {
        super(context);
        init(context);
    }

    public SelectAbilitiesScrollViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectAbilitiesScrollViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scrollMax = PixelUtil.dpToPx(600, context);
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Logger.i("==ON SAVE INSTANCE");
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARENT", parcelable);
        // The parent state is wrapped in a Bundle together with the page, so
        // onRestoreInstanceState must unwrap it with the same keys.
        bundle.putInt("SCREEN_WIDTH", scrollMax);
        bundle.putString("ACTUAL_PAGE", actualPage.name());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; restoring the page does not call the
        // listener.
        Bundle bundle = (Bundle) state;
        Parcelable parcelable = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(parcelable);
        scrollMax = bundle.getInt("SCREEN_WIDTH");
        String key = bundle.getString("ACTUAL_PAGE");
        // If no page was saved, the current value, FIRST by default, is kept.
        if (key != null) {
            actualPage = Page.valueOf(bundle.getString("ACTUAL_PAGE"));
        }
    }

    // local callbacks
    public void setOnScrollPageChangeListener(OnScrollPageChangeListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // For example, 600dp at density 2 is 1200px, so the threshold is 400px: scrolling to 401
        // switches to SECOND, and scrolling back to 399 returns to FIRST. Exactly 400 changes
        // nothing.
        int half = scrollMax / 3;
        // While no listener is set, actualPage is not updated either.
        if (listener != null) {
            if (l > half && actualPage == Page.FIRST) {
                actualPage = Page.SECOND;
                listener.onScrollPageChange(Page.SECOND);
            } else if (l < half && actualPage == Page.SECOND) {
                actualPage = Page.FIRST;
                listener.onScrollPageChange(Page.FIRST);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }


    protected enum Page {
        FIRST,
        SECOND
    }

    public interface OnScrollPageChangeListener {
        void onScrollPageChange(Page page);
    }
}
