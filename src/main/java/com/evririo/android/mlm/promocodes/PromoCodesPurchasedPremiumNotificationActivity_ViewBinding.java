/*
 * Binds the content text view of the purchased-premium notice and sends taps on the back control
 * to onBackAction through a debouncing listener that drops rapid repeats. unbind clears the field
 * and detaches the listener, and it may run only once.
 */
package com.evririo.android.mlm.promocodes;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class PromoCodesPurchasedPremiumNotificationActivity_ViewBinding<T extends PromoCodesPurchasedPremiumNotificationActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can detach the listener, which keeps a reference to target.
   */
  private View view2131689546;

  public PromoCodesPurchasedPremiumNotificationActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.promoCodeContent = finder.findRequiredViewAsType(source, R.id.promo_code_content, "field 'promoCodeContent'", TextView.class);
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
    // Thrown on a second unbind, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.promoCodeContent = null;

    view2131689546.setOnClickListener(null);
    view2131689546 = null;

    this.target = null;
  }
}
