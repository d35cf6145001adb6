/*
 * Card that shows a title and a message from string resources, with a close button and an index
 * that identifies it to an InfoCardListener. ButterKnife binds the two text views after the base
 * constructor has inflated layout_card_info, and both texts are set right away. The slide-in and
 * slide-out from BaseCard are overridden so that the listener is also told onCardOpened or
 * onCardClosed when the animation ends. The non-animated paths add or remove the card without any
 * callback. A close tap only reports onCloseInfoCard; the card does not remove itself.
 */
package com.evririo.android.mlm.events.creator.cards;

import android.animation.Animator;
import android.app.Activity;
import android.support.annotation.StringRes;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;

public class InfoCard extends BaseActionCard {

    private InfoCardListener listener;

    @BindView(R.id.infoText)
    TypefaceTextView cardMessage;
    @BindView(R.id.info_card_title)
    TypefaceTextView cardTitle;

    private int index;
    private Activity activity;

    public InfoCard(int index, Activity activity, @StringRes int title, @StringRes int message, InfoCardListener listener) {
        super(activity);
        this.index = index;
        this.activity = activity;
        this.listener = listener;
        // Binding has to come after super(activity) has inflated the layout, because the generated
        // binding requires both views to exist.
        ButterKnife.bind(this);
        cardTitle.setText(getContext().getString(title));
        cardMessage.setText(getContext().getString(message));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_card_info;
    }

    @Override
    protected void onCloseButtonClick() {
        // The listener is optional; without one a close tap does nothing.
        if (listener != null) {
            listener.onCloseInfoCard(index);
        }
    }

    @Override
    public void addView(final FrameLayout parent, boolean animate) {
        if (animate) {
            parent.addView(this);
            this.setTranslationX(PixelUtil.getWidthPx(getContext()));
            this.animate().translationX(0).setDuration(300).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    InfoCard.this.setVisibility(VISIBLE);
                    if (InfoCard.this.listener != null) {
                        // Fires only after the slide finishes, and never for a non-animated add.
                        InfoCard.this.listener.onCardOpened(InfoCard.this.index);
                    }
                }
            }).start();
        } else {
            parent.addView(this);
        }
    }

    @Override
    public void removeFromParentView(final FrameLayout parent, boolean animate) {
        if (animate) {
            this.animate().translationX(-PixelUtil.getWidthPx(getContext())).setDuration(300).setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The card is detached before onCardClosed runs, so the listener sees the
                    // parent without it.
                    parent.removeView(InfoCard.this);
                    if (InfoCard.this.listener != null) {
                        InfoCard.this.listener.onCardClosed(InfoCard.this.index);
                    }
                }
            }).start();
        } else {
            parent.removeView(this);
        }
    }

    /**
     * The value passed to the constructor; nothing here changes it.
     */
    public int getIndex() {
        return index;
    }

    public interface InfoCardListener {

        void onCloseInfoCard(int index);
        void onCardOpened(int index);
        void onCardClosed(int index);
    }
}
