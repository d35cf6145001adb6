/*
 * Shows one rank's weekly information as a card. The title comes from the rank and the body is a
 * bundled HTML file, rendered in a web view that ignores touches. A host adds and removes the card
 * through addView and removeFromParentView, which can slide it in from the right and out to the
 * left. The InfoCardListener hears when each slide ends and when the close button is pressed.
 */
package com.evririo.android.mlm.events.creator.cards;

import android.animation.Animator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.widgets.TouchyWebView;
import com.evririo.android.mlm.model.Rank;

public class RankInfoCard extends BaseActionCard {

    @BindView(R.id.info_web_view)
    TouchyWebView webView;

    private InfoCardListener listener;
    private Activity activity;
    private Rank.WeekRank weekRank;
    private TypefaceTextView cardTitle;

    /**
     * Callbacks to the host; every call site checks for a null listener, so passing null simply
     * silences them.
     */
    public interface InfoCardListener {
        void onCardOpened();

        void onCardClosed();

        void onCloseInfoCard();
    }

    public RankInfoCard(Activity activity, InfoCardListener infoListener, Rank.WeekRank weekRank) {
        super(activity);
        this.activity = activity;
        this.listener = infoListener;
        this.weekRank = weekRank;

        // Assigns webView from the layout; until this runs the field is null and the web view
        // calls below would fail.
        ButterKnife.bind(this);

        cardTitle = (TypefaceTextView) findViewById(R.id.info_card_title);
        cardTitle.setText(weekRank.getResourceName(getContext()));

        // Swallow all touches so the content cannot be scrolled or clicked
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        int rawResource = R.raw.rank_weekly_engagement;

        // The raw resource is read into a string and handed to the web view as HTML, with no base
        // or history URL.
        webView.loadDataWithBaseURL(null, ActivityHelper.getRawFileContent(rawResource, getContext()),
                "text/html", "UTF-8", null);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_fragment_gamification_activity_info;
    }

    @Override
    public void addView(final FrameLayout placeholder, boolean animated) {
        // The card is attached first, then pushed one screen width to the right and slid to 0 over
        // 300 ms; on a 1080 px wide screen it moves from x offset 1080 to 0. Only this animated
        // path calls onCardOpened.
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
                                listener.onCardOpened();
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
        // Slides to minus one screen width, and only when that animation ends is the view detached
        // and onCardClosed fired; the non-animated branch detaches at once with no callback.
        if (animated) {
            animate().translationX(-PixelUtil.getWidthPx(getContext()))
                    .setDuration(300L)
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            placeholder.removeView(RankInfoCard.this);
                            if (listener != null) {
                                listener.onCardClosed();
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
        // Only reports the close request; the card stays attached until the host calls
        // removeFromParentView.
        if (listener != null) {
            listener.onCloseInfoCard();
        }
    }

}
