/*
 * Binds the views of a promo-code-used notification screen to fields of its activity through
 * Butter Knife, and wires the back control to onBackAction. The constructor looks up every view in
 * source as soon as it runs, so the layout must already be in place. unbind later reverses each
 * step by nulling the fields and detaching the listener, and it may run only once.
 */
package com.evririo.android.mlm.promocodes;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.widgets.InviteTypePanel;

public class PromoCodeUsedNotificationActivity_ViewBinding<T extends PromoCodeUsedNotificationActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the back listener; the anonymous listener captures target, so a
   * listener left on the view would keep the activity reachable.
   */
  private View view2131689546;

  public PromoCodeUsedNotificationActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the quoted field if the id is absent from
    // source or the view has another type, so any layout change must keep these ids and types.
    target.buttonInvite = finder.findRequiredViewAsType(source, R.id.button_invite, "field 'buttonInvite'", ToggleButton.class);
    target.inviteTypePanel = finder.findRequiredViewAsType(source, R.id.invite_type_panel, "field 'inviteTypePanel'", InviteTypePanel.class);
    target.contactImage = finder.findRequiredViewAsType(source, R.id.contact_image, "field 'contactImage'", ImageView.class);
    target.contactName = finder.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", TypefaceTextView.class);
    target.contentText = finder.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TypefaceTextView.class);
    target.notificationBackground = finder.findRequiredViewAsType(source, R.id.invitation_notification, "field 'notificationBackground'", FrameLayout.class);
    target.notificationTitle = finder.findRequiredViewAsType(source, R.id.invitation_notification_title, "field 'notificationTitle'", TypefaceTextView.class);
    view = finder.findRequiredView(source, R.id.back_action, "method 'onBackAction'");
    view2131689546 = view;
    // The debouncing listener drops repeat taps that arrive too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackAction();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonInvite = null;
    target.inviteTypePanel = null;
    target.contactImage = null;
    target.contactName = null;
    target.contentText = null;
    target.notificationBackground = null;
    target.notificationTitle = null;

    view2131689546.setOnClickListener(null);
    view2131689546 = null;

    this.target = null;
  }
}
