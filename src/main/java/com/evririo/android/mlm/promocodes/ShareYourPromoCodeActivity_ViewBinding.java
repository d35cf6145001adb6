/*
 * Binds the progress view and the share control of ShareYourPromoCodeActivity, and wires the share
 * and back controls to onSharePromoCodeClick and onBackAction through debouncing listeners. unbind
 * clears both fields and both listeners, and it may run only once.
 */
package com.evririo.android.mlm.promocodes;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class ShareYourPromoCodeActivity_ViewBinding<T extends ShareYourPromoCodeActivity> implements Unbinder {
  protected T target;

  private View view2131689583;

  private View view2131689546;

  public ShareYourPromoCodeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.progress = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    // One view serves as both the sendByEmail field and the click source, so it is stored twice;
    // the quoted text names both uses in the error raised if the id is missing.
    view = finder.findRequiredView(source, R.id.share_promo_code, "field 'sendByEmail' and method 'onSharePromoCodeClick'");
    target.sendByEmail = view;
    view2131689583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSharePromoCodeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.back_action, "method 'onBackAction'");
    view2131689546 = view;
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
    // Reached on a second unbind, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progress = null;
    target.sendByEmail = null;

    view2131689583.setOnClickListener(null);
    view2131689583 = null;
    view2131689546.setOnClickListener(null);
    view2131689546 = null;

    this.target = null;
  }
}
