/*
 * A panel of friend, upline, downline and cancel buttons that turns a button press into a call on
 * up to two invite callbacks, tagged with the list position stored by the last setter call. Either
 * setter records its callback and overwrites the shared position. Each choice button then forwards
 * to whichever callbacks are non-null, the app callback first. Cancel does not go through the
 * callbacks; onCancelClick hands its listener straight to the button.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.library.widget.TypefaceButton;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.invites.InviteToAppAdapter;
import com.evririo.android.mlm.friends.invites.InviteToFriendsAdapter;

public class InviteTypePanel extends LinearLayout {

	private TypefaceButton friendButton;
	private TypefaceButton downlineButton;
	private TypefaceButton uplineButton;
	private TypefaceButton cancelButton;

	/**
	 * Shared by both setters, so the later call decides the position passed to both callbacks.
	 */
	private int position;

	private InviteToAppAdapter.OnContactInvited inviteToAppCallback;
	private InviteToFriendsAdapter.OnContactInvited inviteToFriendsCallback;

	public InviteTypePanel(Context context) {
		super(context);
		init(context, null, 0);
	}

	public InviteTypePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public InviteTypePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Works only after init has looked up the buttons, which every constructor does; the new
	 * listener replaces any earlier one.
	 */
	public void onCancelClick(View.OnClickListener li) {
		cancelButton.setOnClickListener(li);
	}

	public void setOnInviteToAppClickListener(InviteToAppAdapter.OnContactInvited li, int position) {
		this.inviteToAppCallback = li;
		this.position = position;
	}

	public void setOnInviteToFriendsClickListener(InviteToFriendsAdapter.OnContactInvited li, int position) {
		this.inviteToFriendsCallback = li;
		this.position = position;
	}

	public void init(Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.invite_custom_types_panel, this, true);

		friendButton = (TypefaceButton) findViewById(R.id.button_friend);
		downlineButton = (TypefaceButton) findViewById(R.id.button_downline);
		uplineButton = (TypefaceButton) findViewById(R.id.button_upline);
		cancelButton = (TypefaceButton) findViewById(R.id.button_cancel);

		// When both callbacks are set, both receive the click, app callback first; with neither
		// set, the click does nothing.
		friendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inviteToAppCallback != null) {
					inviteToAppCallback.onFriendClick(position);
				}
				if (inviteToFriendsCallback != null) {
					inviteToFriendsCallback.onFriendClick(position);
				}
			}
		});

		uplineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inviteToAppCallback != null) {
					inviteToAppCallback.onUplineClick(position);
				}
				if (inviteToFriendsCallback != null) {
					inviteToFriendsCallback.onUplineClick(position);
				}
			}
		});

		downlineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inviteToAppCallback != null) {
					inviteToAppCallback.onDownlineClick(position);
				}
				if (inviteToFriendsCallback != null) {
					inviteToFriendsCallback.onDownlineClick(position);
				}
			}
		});
	}
}
