/*
 * Popup menu with five options, used by the details action bar for the downline menu type. The
 * constructor takes its callback by casting the given view and sets a fixed size, focus and
 * outside-touch dismissal. showPopupMenu inflates a fresh content view on every call, wires each
 * option to call the callback and then dismiss, and places the window just under the anchor. The
 * profile and friends callbacks come from the friend callback interface that the downline callback
 * extends.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

public class FriendsDetailsMenuPopupDownline extends PopupWindow {


   private OnFriendsDetailsDownlinePopupMenuCallback callback;

   public FriendsDetailsMenuPopupDownline(View view, Context context) {
      super(context);
      try {
         // If the view does not implement the callback, the error is logged and callback stays
         // null. The menu still opens, but every option only dismisses it.
         callback = (OnFriendsDetailsDownlinePopupMenuCallback) view;
      } catch (ClassCastException e) {
         Logger.e("View must implements OnFriendsDetailsPopupMenuCallback ", e);
      }

      // Dismiss on touch outside the popup
      setTouchInterceptor(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            // Needs setOutsideTouchable(true), set below, for ACTION_OUTSIDE events to be
            // delivered. Returning true consumes the touch after dismissing.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
               dismiss();
               return true;
            }
            return false;
         }
      });

      // The size comes from dimension resources, not from measuring the content. The height
      // resource is specific to this downline menu.
      int width = (int) context.getResources().getDimension(R.dimen.friend_details_menu_popup_width);
      int height = (int) context.getResources().getDimension(R.dimen.friend_details_menu_popup_downline_height);

      setWidth(width);
      setHeight(height);
      setTouchable(true);
      setFocusable(true);
      setOutsideTouchable(true);

      setAnimationStyle(R.style.PopupAnim);
      // The empty drawable gives the window a non-null background. PopupWindow on older platform
      // versions needs one before outside touches and the back key can dismiss it.
      setBackgroundDrawable(new BitmapDrawable());
   }

   public void showPopupMenu(View anchorView, Context context) {

      LayoutInflater layoutInflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // Inflated with no parent each time the menu is shown, so listeners are attached to fresh
      // views and none carry over from an earlier show.
      View view = layoutInflater.inflate(R.layout.item_friends_details_popup_menu_downline, null);

      View optionProfile = view.findViewById(R.id.option_profile);
      optionProfile.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (callback != null) {
               callback.onMenuProfileSelected();
            }
            // Every option notifies first and then dismisses, so the callback runs while the popup
            // is still showing.
            dismiss();
         }
      });

      View optionFriends = view.findViewById(R.id.option_friends);
      optionFriends.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (callback != null) {
               callback.onMenuFriendsSelected();
            }
            dismiss();
         }
      });

      View optionStats = view.findViewById(R.id.option_stats);
      optionStats.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (callback != null) {
               callback.onMenuStatsSelected();
            }
            dismiss();
         }
      });

      View optionActivites = view.findViewById(R.id.option_activities);
      optionActivites.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (callback != null) {
               callback.onMenuActivitiesSelected();
            }
            dismiss();
         }
      });

      View optionBadges = view.findViewById(R.id.option_badges);
      optionBadges.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (callback != null) {
               callback.onMenuBadgesSelected();
            }
            dismiss();
         }
      });


      // Show just below the anchor
      int[] location = new int[2];
      anchorView.getLocationOnScreen(location);
      // Screen coordinates of the popup's top-left corner. For an anchor at (100, 200) that is 48
      // px tall, at a density of 2, xPos = 100 + 4 = 104 and yPos = 200 + 48 − 8 = 240. That
      // places the popup 4 dp up into the anchor's bottom edge.
      int xPos = location[0] + PixelUtil.dpToPx(2, context);
      int yPos = location[1] + anchorView.getHeight() - PixelUtil.dpToPx(4, context);

      setContentView(view);
      Logger.i("===ANCHOR VIEW : " + anchorView);
      // With NO_GRAVITY the x and y values are used as absolute screen offsets. The anchor only
      // supplies the window token.
      showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
   }

   /**
    * The three extra callbacks add to the profile and friends callbacks inherited from the friend
    * menu callback, one per option in this menu.
    */
   public interface OnFriendsDetailsDownlinePopupMenuCallback
         extends FriendsDetailsMenuPopupFriend.OnFriendsDetailsFriendPopupMenuCallback {

      void onMenuStatsSelected();

      void onMenuActivitiesSelected();

      void onMenuBadgesSelected();
   }

}
