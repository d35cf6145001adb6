/*
 * Shows a two-item popup menu (profile, badges) just below an anchor view, and passes the choice
 * to a callback taken from the view given at construction. The constructor sets the size, touch
 * handling and animation. Each showPopupMenu call inflates new content, wires the clicks and shows
 * the window. A click notifies the callback when one is set and then dismisses the popup.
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

public class FriendsDetailsMenuPopupOther extends PopupWindow {


	private OnFriendsDetailsOtherPopupMenuCallback callback;

	/*------------*
	 * Interfaces *
	 *------------*/

	public interface OnFriendsDetailsOtherPopupMenuCallback {
		void onMenuProfileSelected();
		void onMenuBadgesSelected();
	}


	/*--------------*
	 * Constructors *
	 *--------------*/

	public FriendsDetailsMenuPopupOther(View view, Context context) {
		super(context);

		try {
			// When the view does not implement the callback interface, the failure is only logged
			// and callback stays null, so clicks just dismiss the popup.
			callback = (OnFriendsDetailsOtherPopupMenuCallback) view;
		} catch (ClassCastException ccex) {
			Logger.e("View must implements OnFriendsDetailsPopupMenuCallback ", ccex);
		}

		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An outside touch is consumed and closes the popup; any other touch returns false
				// and is handled normally.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});

		Resources r = context.getResources();
		int width = (int) r.getDimension(R.dimen.friend_details_menu_popup_width);
		// The height comes from the other-user resource, and the width resource is shared with the
		// friend popup; both are truncated to pixels.
		int height = (int) r.getDimension(R.dimen.friend_details_menu_popup_other_height);
		this.setWidth(width);
		this.setHeight(height);
		this.setTouchable(true);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupAnim);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	public void showPopupMenu(View parent, Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// New content is inflated on each call, so listeners are bound to this instance, and
		// setContentView below replaces whatever was shown before.
		View popupView = inflater.inflate(R.layout.item_friends_details_popup_menu_other, null);

		popupView.findViewById(R.id.option_profile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(callback != null) {
					callback.onMenuProfileSelected();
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
		// Same placement as the friend popup: 2dp right of the anchor's left edge and 4dp above
		// its bottom edge, in screen coordinates.
		int posY = location[1] + parent.getHeight() - PixelUtil.dpToPx(4, context);

		setContentView(popupView);
		Logger.i("===ANCHOR VIEW : "+parent);

		// NO_GRAVITY makes posX and posY absolute screen coordinates.
		showAtLocation(parent, Gravity.NO_GRAVITY, posX, posY);
	}
}
