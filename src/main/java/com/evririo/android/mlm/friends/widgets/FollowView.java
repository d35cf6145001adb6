/*
 * A clickable, centred text toggle whose label and left star icon follow the view's selected
 * state. Each constructor ends in init, which draws the current state. The setSelected override
 * redraws on each change, so the text and icon stay matched to the selection.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.evririo.android.mlm.R;

/**
 * Follow toggle on a friend's details: reads "Following" while selected and "Follow" otherwise.
 * The owner sets the selection once the server has stored the change.
 */
public class FollowView extends TextView {

    public FollowView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        setClickable(true);
        setGravity(Gravity.CENTER);
        // Without this call the view would show no text or icon until the first setSelected.
        showState(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call runs first so that isSelected already reports the new value while
        // showState draws it.
        super.setSelected(selected);
        showState(selected);
    }

    private void showState(boolean selected) {
        // Uses the platform's built-in star drawables, filled when selected, with nothing on the
        // top, right or bottom.
        setText(selected ? R.string.following : R.string.follow);
        setCompoundDrawablesWithIntrinsicBounds(
                selected ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off, 0, 0, 0);
    }
}
