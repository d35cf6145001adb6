/*
 * Action bar for a person's details screen with a single "more" button that opens one of three
 * popup menus. The menu shown is picked by the MenuType given to setMenuType. This view owns the
 * popups, creating them lazily, and acts as their callback. It forwards each menu choice to the
 * downline and other listeners registered on it. Across a state save and restore, an open popup is
 * dismissed and later reopened through onSaveInstanceState, onRestoreInstanceState and then
 * onAttachedToWindow, but only when the restored list state is NORMAL.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.list.ContactListState;

public class FriendsDetailsActionBarView extends FrameLayout
      implements FriendsDetailsMenuPopupDownline.OnFriendsDetailsDownlinePopupMenuCallback {

   ImageView moreAction;

   private FriendsDetailsMenuPopupDownline popupMenuDownline;

   private FriendsDetailsMenuPopupFriend popupMenuFriend;

   private FriendsDetailsMenuPopupOther popupMenuOther;

   private FriendsDetailsMenuPopupDownline.OnFriendsDetailsDownlinePopupMenuCallback callbackDownline;

   private FriendsDetailsMenuPopupOther.OnFriendsDetailsOtherPopupMenuCallback callbackOther;

   private ContactListState actualState = ContactListState.NORMAL;

   private boolean openContactPopup = false; // for restore instance state only

   /**
    * Not part of the saved state. setMenuType must be called again on a recreated view before the
    * popup is reopened, because showPopupMenu switches on this value and a null enum in a switch
    * throws.
    */
   private FriendsDetailsActionBarView.MenuType menuType;

   public FriendsDetailsActionBarView(Context context) {
      super(context);

      init(context, null, 0);
   }

   public FriendsDetailsActionBarView(Context context, AttributeSet attrs) {
      super(context, attrs);

      init(context, attrs, 0);
   }

   public FriendsDetailsActionBarView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      init(context, attrs, defStyle);
   }

   @Override
   protected Parcelable onSaveInstanceState() {
      Parcelable superState = super.onSaveInstanceState();

      Bundle state = new Bundle();
      // The parent state goes into the Bundle under "PARENT". onRestoreInstanceState casts back to
      // Bundle and unwraps this key, so the two methods must keep the same keys.
      state.putParcelable("PARENT", superState);

      Logger.i("ACTION BAR SAVED INSTANCE STATE ACTUAL STATE : " + actualState + " popup: " +
            (popupMenuDownline != null ? popupMenuDownline.isShowing() : "NULL"));
      // additional params
      state.putString("ACTUAL_STATE", actualState.name());
      // Any showing popup is dismissed while saving, and the flag records that one was open. The
      // record does not say which popup was open; the reopen uses menuType.
      boolean popupVisible = false;
      if (popupMenuDownline != null && popupMenuDownline.isShowing()) {
         popupMenuDownline.dismiss();
         popupVisible = true;
      }
      if (popupMenuFriend != null && popupMenuFriend.isShowing()) {
         popupMenuFriend.dismiss();
         popupVisible = true;
      }
      if (popupMenuOther != null && popupMenuOther.isShowing()) {
         popupMenuOther.dismiss();
         popupVisible = true;
      }
      state.putBoolean("POPUP_VISIBLE", popupVisible);

      return state;
   }

   @Override
   protected void onRestoreInstanceState(Parcelable state) {
      Bundle savedState = (Bundle) state;
      Parcelable superState = savedState.getParcelable("PARENT");
      super.onRestoreInstanceState(superState);

      String name = savedState.getString("ACTUAL_STATE");
      // The state travels as its enum name string and is turned back into a value here with
      // getByName.
      actualState = ContactListState.getByName(name);

      boolean popupVisible = savedState.getBoolean("POPUP_VISIBLE");
      Logger.i("Friends details action bar restore instance state popup visible : " +
            popupVisible + " , actualState : " + actualState);
      if (popupVisible) {
         openContactPopup = true;
      }
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      Logger.i("ON ATTACHED TO WINDOW");
      // The popup is reopened only when the state is NORMAL. The flag is cleared first, so later
      // attachments do not reopen it again.
      if (actualState == ContactListState.NORMAL && openContactPopup) {
         openContactPopup = false;
         // The show is posted with a 10 ms delay on the anchor instead of run inline.
         // showPopupMenu places the popup using the anchor's on-screen location and height.
         moreAction.postDelayed(new Runnable() {
            @Override
            public void run() {
               showPopupMenu(menuType);
            }
         }, 10);

      }
   }

   private void init(Context context, AttributeSet attributeSet, int defStyle) {
      LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      inflater.inflate(R.layout.item_custom_friends_details_action_bar, this, true);

      moreAction = (ImageView) findViewById(R.id.more_action);
      moreAction.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            onMoreAction();
         }
      });
   }

   public void setDetailsPopupMenuDownlineListener(
         FriendsDetailsMenuPopupDownline.OnFriendsDetailsDownlinePopupMenuCallback callback) {
      callbackDownline = callback;
   }

   public void setDetailsPopupMenuOtherListener(
         FriendsDetailsMenuPopupOther.OnFriendsDetailsOtherPopupMenuCallback callback) {
      callbackOther = callback;
   }

   public void setMenuType(MenuType type) {
      menuType = type;
   }

   public void onMoreAction() {
      Logger.i("::ON MORE ACTION===");
      showPopupMenu(menuType);
   }

   /**
    * All three popups are created on first use with this view as their callback source, then kept
    * for later calls. Each branch skips the show if that popup is already visible, so repeated
    * taps do not stack windows.
    */
   private void showPopupMenu(MenuType type) {
      if (popupMenuDownline == null) {
         popupMenuDownline = new FriendsDetailsMenuPopupDownline(this, getContext());
      }
      if (popupMenuFriend == null) {
         popupMenuFriend = new FriendsDetailsMenuPopupFriend(this, getContext());
      }
      if (popupMenuOther == null) {
         popupMenuOther = new FriendsDetailsMenuPopupOther(this, getContext());
      }

      switch (type) {
         case DOWNLINE:
            if (!popupMenuDownline.isShowing()) {
               popupMenuDownline.showPopupMenu(moreAction, getContext());
            }
            break;
         case FRIEND:
            if (!popupMenuFriend.isShowing()) {
               popupMenuFriend.showPopupMenu(moreAction, getContext());
            }
            break;
         case OTHER:
            if (!popupMenuOther.isShowing()) {
               popupMenuOther.showPopupMenu(moreAction, getContext());
            }
            break;
         default:
            break;
      }
   }

   /**
    * Profile and badges are forwarded to both listeners, either of which may be unset. Friends,
    * stats and activities reach only the downline listener.
    */
   @Override
   public void onMenuProfileSelected() {
      if (callbackDownline != null) {
         callbackDownline.onMenuProfileSelected();
      }
      if (callbackOther != null) {
         callbackOther.onMenuProfileSelected();
      }
   }

   @Override
   public void onMenuFriendsSelected() {
      if (callbackDownline != null) {
         callbackDownline.onMenuFriendsSelected();
      }
   }

   @Override
   public void onMenuStatsSelected() {
      if (callbackDownline != null) {
         callbackDownline.onMenuStatsSelected();
      }
   }

   @Override
   public void onMenuActivitiesSelected() {
      if (callbackDownline != null) {
         callbackDownline.onMenuActivitiesSelected();
      }
   }

   @Override
   public void onMenuBadgesSelected() {
      if (callbackDownline != null) {
         callbackDownline.onMenuBadgesSelected();
      }
      if (callbackOther != null) {
         callbackOther.onMenuBadgesSelected();
      }
   }

   public enum MenuType {
      DOWNLINE,
      FRIEND,
      OTHER;
   }
}
