/*
 * Shows a star image that follows the view's selected state. init draws the starting state, and
 * each setSelected call passes the state to the platform and then swaps the drawable to match.
 */
package com.evririo.android.mlm.contacts.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evririo.android.mlm.R;

/**
 * Star toggle for favourites: a full star while selected, an empty one otherwise. The owner sets
 * the selection once the change is stored.
 */
public class FavouritesView extends ImageView {

    public FavouritesView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FavouritesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FavouritesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Clicks are delivered to listeners, but nothing here flips the selection; the owner must
        // call setSelected.
        setClickable(true);
        setContentDescription(context.getString(R.string.favourites));
        // Gives a new view a star image before setSelected is ever called.
        showState(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        showState(selected);
    }

    private void showState(boolean selected) {
        setImageResource(selected ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }
}
