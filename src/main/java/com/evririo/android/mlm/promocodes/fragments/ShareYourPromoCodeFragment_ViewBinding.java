/*
 * Connects ShareYourPromoCodeFragment's progress view, share button and info text, and attaches a
 * debounced click listener that calls onSharePromoCodeClick. unbind nulls those fields, removes
 * the listener, and throws if called a second time.
 */
package com.evririo.android.mlm.promocodes.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class ShareYourPromoCodeFragment_ViewBinding<T extends ShareYourPromoCodeFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the share button so unbind can remove its click listener.
   */
  private View view2131689583;

  public ShareYourPromoCodeFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.progress = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    // One lookup serves both the sendByEmail field and the click handler, so the description names
    // both for the missing-view error.
    view = finder.findRequiredView(source, R.id.share_promo_code, "field 'sendByEmail' and method 'onSharePromoCodeClick'");
    target.sendByEmail = view;
    view2131689583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSharePromoCodeClick();
      }
    });
    target.premiumInfo = finder.findRequiredViewAsType(source, R.id.premium_info, "field 'premiumInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progress = null;
    target.sendByEmail = null;
    target.premiumInfo = null;

    view2131689583.setOnClickListener(null);
    view2131689583 = null;

    this.target = null;
  }
}
