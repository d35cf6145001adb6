/*
 * A LinearLayout that inflates the invite-type buttons into itself and forwards friend, upline and
 * downline clicks to a callback along with a stored row position. All three constructors run init,
 * so the buttons and their click forwarding exist as soon as the view is built. The adapter calls
 * setOnInInviteClickListener on every bind to set the callback and position, and it supplies the
 * cancel button's listener through onCancelClick.
 */
package com.evririo.android.mlm.friends.details.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.library.widget.TypefaceButton;
import com.evririo.android.mlm.R;

public class DetailsInviteTypePanel extends LinearLayout {
    private TypefaceButton cancelButton;
    private TypefaceButton downlineButton;
    private TypefaceButton friendButton;
    private DetailsFriendsAdapter.OnDetailsContactInvited inCallback;
    /**
     * The list position last given by setOnInInviteClickListener; clicks report this value.
     */
    private int position;
    private TypefaceButton uplineButton;

    public DetailsInviteTypePanel(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DetailsInviteTypePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DetailsInviteTypePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Replaces any cancel listener set by an earlier bind.
     */
    public void onCancelClick(OnClickListener li) {
        this.cancelButton.setOnClickListener(li);
    }

    /**
     * Until this is called with a non-null callback, the friend, upline and downline buttons do
     * nothing.
     */
    public void setOnInInviteClickListener(DetailsFriendsAdapter.OnDetailsContactInvited li, int position) {
        this.inCallback = li;
        this.position = position;
    }

    /**
     * The layout is inflated with attachToRoot true, so the buttons become this panel's own
     * children and findViewById finds them right away. The string passed to getSystemService is
     * the value of Context.LAYOUT_INFLATER_SERVICE.
     */
    public void init(Context context, AttributeSet attrs, int defStyle) {
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.invite_custom_types_panel, this, true);
        this.friendButton = (TypefaceButton) findViewById(R.id.button_friend);
        this.downlineButton = (TypefaceButton) findViewById(R.id.button_downline);
        this.uplineButton = (TypefaceButton) findViewById(R.id.button_upline);
        this.cancelButton = (TypefaceButton) findViewById(R.id.button_cancel);
        this.friendButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The callback is read at click time, so each click uses the latest callback and
                // position.
                if (DetailsInviteTypePanel.this.inCallback != null) {
                    DetailsInviteTypePanel.this.inCallback.onFriendClick(DetailsInviteTypePanel.this.position);
                }
            }
        });
        this.uplineButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (DetailsInviteTypePanel.this.inCallback != null) {
                    DetailsInviteTypePanel.this.inCallback.onUplineClick(DetailsInviteTypePanel.this.position);
                }
            }
        });
        this.downlineButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (DetailsInviteTypePanel.this.inCallback != null) {
                    DetailsInviteTypePanel.this.inCallback.onDownlineClick(DetailsInviteTypePanel.this.position);
                }
            }
        });
    }
}
