/*
 * Shows a three-item popup menu (profile, friends, badges) just below an anchor view, and passes
 * each choice to a callback taken from the view given at construction. The constructor fixes the
 * size, touch handling and animation once. Each call to showPopupMenu then inflates new content,
 * wires the item clicks and shows the window. An item click notifies the callback when one is set
 * and always dismisses the popup.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

public class FriendsDetailsMenuPopupFriend extends PopupWindow {


	private OnFriendsDetailsFriendPopupMenuCallback callback;

	/*------------*
	 * Interfaces *
	 *------------*/

	public interface OnFriendsDetailsFriendPopupMenuCallback extends FriendsDetailsMenuPopupOther.OnFriendsDetailsOtherPopupMenuCallback {
		/**
		 * Adds a friends entry to the profile and badges entries of the other-user menu's
		 * callback, which this interface extends, so an implementer also works as that menu's
		 * callback.
		 */
		void onMenuFriendsSelected();
		void onMenuProfileSelected();
		void onMenuBadgesSelected();
	}


	/*--------------*
	 * Constructors *
	 *--------------*/

	public FriendsDetailsMenuPopupFriend(View view, Context context) {
		super(context);

		try {
			// If the view does not implement the interface, the cast throws, the error is logged
			// and callback stays null, so menu items then only dismiss the popup.
			callback = (OnFriendsDetailsFriendPopupMenuCallback) view;
		} catch (ClassCastException ccex) {
			Logger.e("View must implements OnFriendsDetailsPopupMenuCallback ", ccex);
		}

		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only touches outside the window are consumed, and they close the popup;
				// returning false lets every other touch go through normal handling.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});

		Resources r = context.getResources();
		// Dimension values are truncated to whole pixels; the width resource is shared with the
		// other-user popup, while the height resource is specific to this menu.
		int width = (int) r.getDimension(R.dimen.friend_details_menu_popup_width);
		int height = (int) r.getDimension(R.dimen.friend_details_menu_popup_friend_height);
		this.setWidth(width);
		this.setHeight(height);
		this.setTouchable(true);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupAnim);
		// An empty drawable gives the window a non-null background.
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	public void showPopupMenu(View parent, Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on every call, so the listeners below are attached to that
		// instance, and setContentView replaces any earlier content before the window is shown.
		View popupView = inflater.inflate(R.layout.item_friends_details_popup_menu_friend, null);

		popupView.findViewById(R.id.option_profile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(callback != null) {
					callback.onMenuProfileSelected();
				}
				dismiss();
			}
		});

		popupView.findViewById(R.id.option_friends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(callback != null) {
					callback.onMenuFriendsSelected();
				}
				dismiss();
			}
		});

		popupView.findViewById(R.id.option_badges).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(callback != null) {
					callback.onMenuBadgesSelected();
				}
				dismiss();
			}
		});

		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		int posX = location[0] + PixelUtil.dpToPx(2, context);
		// The popup sits 2dp right of the anchor's left edge and overlaps its bottom by 4dp; e.g.
		// an anchor at (100, 500), 48px tall, at density 2 gives (104, 540).
		int posY = location[1] + parent.getHeight() - PixelUtil.dpToPx(4, context);

		setContentView(popupView);
		Logger.i("===ANCHOR VIEW : "+parent);
		showAtLocation(parent, Gravity.NO_GRAVITY, posX, posY);
	}
}
