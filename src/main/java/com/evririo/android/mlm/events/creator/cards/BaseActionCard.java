/*
 * Abstract card base that inflates a subclass-supplied layout into itself during construction and
 * connects an optional close button to a subclass hook. init runs inside the constructor, before
 * any subclass field is assigned, so getLayoutRes must return a constant. Subclass constructors
 * can look up their child views right after super(). setReadOnly hides the close button.
 */
package com.evririo.android.mlm.events.creator.cards;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import com.evririo.android.mlm.R;

public abstract class BaseActionCard extends BaseCard {

    /**
     * Null when the inflated layout has no view with id close; no click handler is attached in
     * that case.
     */
    View closeCardButton;

    protected Context context;

    public BaseActionCard(Activity activity) {
        super(activity);
        init(activity);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this FrameLayout and
        // findViewById below can find them.
        inflater.inflate(getLayoutRes(), this, true);

        closeCardButton = this.findViewById(R.id.close);

        if (closeCardButton != null) {
            closeCardButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseButtonClick();
                }
            });
        }
    }

    @LayoutRes protected abstract int getLayoutRes();
    protected abstract void onCloseButtonClick();

    public void showCloseCartButton() {
        closeCardButton.setVisibility(View.VISIBLE);
    }

    public void hideCloseCardButton() {
        closeCardButton.setVisibility(View.GONE);
    }

    public void setReadOnly() {
        hideCloseCardButton();
    }
}
