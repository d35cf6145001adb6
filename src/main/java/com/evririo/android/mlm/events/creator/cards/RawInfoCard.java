/*
 * Generic information card whose title string and HTML body are both passed in as resource ids and
 * shown in the shared info layout. It slides in and out the same way as the rank card. Every
 * callback carries the index given at construction, so one listener can serve several cards and
 * tell which one opened, closed or asked to close. Unlike the rank card, touches on the web view
 * are not intercepted here.
 */
package com.evririo.android.mlm.events.creator.cards;

import android.animation.Animator;
import android.app.Activity;
import android.support.annotation.RawRes;
import android.support.annotation.StringRes;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.widgets.TouchyWebView;

public class RawInfoCard extends BaseActionCard {

    @BindView(R.id.info_web_view)
    TouchyWebView webView;

    @BindView(R.id.info_card_title)
    TypefaceTextView cardTitle;

    private InfoCardListener listener;
    private Activity activity;
    private int index;

    public interface InfoCardListener {
        void onCardOpened(int index);

        void onCardClosed(int index);

        void onCloseInfoCard(int index);
    }

    /**
     * index is not read or checked here; it is only echoed back to the listener.
     */
    public RawInfoCard(int index, Activity activity, @StringRes int title, @RawRes int rawHtml, InfoCardListener infoListener) {
        super(activity);
        this.activity = activity;
        this.listener = infoListener;
        this.index = index;

        // Binds both webView and cardTitle; they must be set before the title and HTML are applied
        // below.
        ButterKnife.bind(this);

        cardTitle.setText(getContext().getString(title));
        webView.loadDataWithBaseURL(null, ActivityHelper.getRawFileContent(rawHtml, getContext()),
                "text/html", "UTF-8", null);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_fragment_gamification_activity_info;
    }

    @Override
    public void addView(final FrameLayout placeholder, boolean animated) {
        // Adds the card one screen width to the right and slides it to 0 in 300 ms, reporting
        // onCardOpened(index) only after an animated entry.
        if (animated) {
            placeholder.addView(this);
            setTranslationX(PixelUtil.getWidthPx(getContext()));

            animate().translationX(0)
                    .setDuration(300L)
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setVisibility(VISIBLE);
                            if (listener != null) {
                                listener.onCardOpened(index);
                            }
                        }
                    })
                    .start();
        } else {
            placeholder.addView(this);
        }
    }

    @Override
    public void removeFromParentView(final FrameLayout placeholder, boolean animated) {
        // Slides left by one screen width before detaching; the non-animated path detaches at once
        // and sends no onCardClosed.
        if (animated) {
            animate().translationX(-PixelUtil.getWidthPx(getContext()))
                    .setDuration(300L)
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            placeholder.removeView(RawInfoCard.this);
                            if (listener != null) {
                                listener.onCardClosed(index);
                            }
                        }
                    })
                    .start();
        } else {
            placeholder.removeView(this);
        }
    }

    @Override
    protected void onCloseButtonClick() {
        // Forwards the close press with this card's index; removal is left to the host.
        if (listener != null) {
            listener.onCloseInfoCard(index);
        }
    }
}
