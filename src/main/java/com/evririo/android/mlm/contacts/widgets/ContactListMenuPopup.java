/*
 * Shows a fixed-size pop-up menu of five contact-list actions next to an anchor view and reports
 * the chosen action to the view given at construction. The constructor expects that view to
 * implement OnContactListPopupMenuCallback, and it sets the size, focus, animation and dismissal
 * on outside touches. Each call to showPopupMenu inflates fresh content, wires each option to its
 * callback method followed by dismiss, and places the window relative to the anchor's position on
 * screen. If the view does not implement the interface, the menu still shows and closes but
 * reports nothing.
 */
package com.evririo.android.mlm.contacts.widgets;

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

public class ContactListMenuPopup extends PopupWindow {

    /**
     * Null when the constructing view does not implement the interface; every click handler checks
     * for that before calling it.
     */
    private OnContactListPopupMenuCallback callback;

    public ContactListMenuPopup(View view, Context context) {
        super(context);

        try {
            // A view that does not implement the interface throws here; the exception is only
            // logged, so construction still succeeds with no callback.
            this.callback = (OnContactListPopupMenuCallback) view;
        } catch (ClassCastException e) {
            Logger.e("View must implements OnContactListPopupMenuCallback ", e);
        }

        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // Touches outside the window close it, and returning true consumes the event so it
                // is not handled further.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    ContactListMenuPopup.this.dismiss();
                    result = true;
                }
                return result;
            }
        });

        int width = (int) context.getResources().getDimension(R.dimen.contact_list_menu_popup_width);
        int height = (int) context.getResources().getDimension(R.dimen.contact_list_menu_popup_height);

        this.setWidth(width);
        this.setHeight(height);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupAnim);
        // PopupWindow relies on a background drawable to react to outside touches and the back key
        // on older platform versions, so an empty one is set.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showPopupMenu(View view, Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_contact_list_popup_menu, null);
        // Each option reports to the callback first and then dismisses, so the menu closes even
        // when no callback is set.
        v.findViewById(R.id.option_add_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onMenuAddNewContactSelected();
                ContactListMenuPopup.this.dismiss();
            }
        });
        v.findViewById(R.id.option_calibrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onMenuCalibrationSelected();
                ContactListMenuPopup.this.dismiss();
            }
        });
        v.findViewById(R.id.option_import_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onMenuImportContactsSelected();
                ContactListMenuPopup.this.dismiss();
            }
        });
        v.findViewById(R.id.option_sort_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onMenuSortContactsSelected();
                ContactListMenuPopup.this.dismiss();
            }
        });
        v.findViewById(R.id.option_delete_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onMenuDeleteContactsSelected();
                ContactListMenuPopup.this.dismiss();
            }
        });
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        // Places the menu 2 dp right of the anchor's left edge and 4 dp above its bottom edge, so
        // it overlaps the anchor slightly; for example, an anchor at screen (100, 200) that is 50
        // px tall, at 2 px per dp, gives x = 104 and y = 242.
        int x = location[0] + PixelUtil.dpToPx(2, context);
        int y = location[1] + view.getHeight() - PixelUtil.dpToPx(4, context);
        this.setContentView(v);
        Logger.i("===ANCHOR VIEW : " + view);
        this.showAtLocation(view, Gravity.NO_GRAVITY, x, y);

    }

    public interface OnContactListPopupMenuCallback {
        void onMenuAddNewContactSelected();

        void onMenuCalibrationSelected();

        void onMenuImportContactsSelected();

        void onMenuSortContactsSelected();

        void onMenuDeleteContactsSelected();
    }
}
