/*
 * A tappable like icon that locks itself on tap and reports the icon's current selected state to a
 * listener, leaving the caller to update it and re-enable it. A tap disables the view and the
 * icon, hides the icon and passes isLike() to the listener. The icon then stays hidden and
 * disabled until setLike or showLike is called for the icon and enable for the view. Without a
 * listener, enable undoes the tap at once.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evririo.android.mlm.R;

public class LikeView extends FrameLayout {

    /**** Fields ****/
    private ImageView like;
    private OnLikeChangeListener listener;

    /**** Constructors ****/

    public LikeView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.invite_custom_like, this, true);

        like = (ImageView) findViewById(R.id.like);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops the view from taking more taps while the listener handles
                // the change.
                disable();
                if (listener != null) {
                    hideLike();
                    // Passes the state as it was before the tap, because the view never toggles
                    // it; the new value has to come back through setLike.
                    listener.onLikeChange(isLike());
                } else {
                    enable();
                }
            }
        });
    }

    /**** Public methods ****/
    public void disable() {
        setEnabled(false);
        like.setEnabled(false);
    }

    public void enable() {
        setEnabled(true);
        like.setEnabled(true);
    }

    /**
     * Reads the icon's selected flag, which within this class only setLike changes.
     */
    public boolean isLike() {
        return like.isSelected();
    }

    /**
     * Also undoes hideLike by showing the icon again. It does not re-enable the view.
     */
    public void setLike(boolean isLike) {
        showLike();
        like.setSelected(isLike);
    }

    public void showLike() {
        like.setVisibility(View.VISIBLE);
    }

    public void hideLike() {
        like.setVisibility(View.GONE);
    }

    /**** Getters and setters ****/
    public void setOnLikeChangeListener(OnLikeChangeListener listener) {
        this.listener = listener;
    }

    /**** Public interfaces ****/
    public interface OnLikeChangeListener {

        void onLikeChange(boolean isLike);

    }
}
