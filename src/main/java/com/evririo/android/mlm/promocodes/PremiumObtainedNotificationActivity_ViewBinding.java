/*
 * Binds promoCodeContent and wires the back_action view to onBackAction, then undoes both in
 * unbind.
 */
package com.evririo.android.mlm.promocodes;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class PremiumObtainedNotificationActivity_ViewBinding<T extends PremiumObtainedNotificationActivity> implements Unbinder {
  protected T target;

  private View backActionView;

  public PremiumObtainedNotificationActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.promoCodeContent = finder.findRequiredViewAsType(source, R.id.promo_code_content, "field 'promoCodeContent'", TextView.class);
    view = finder.findRequiredView(source, R.id.back_action, "method 'onBackAction'");
    // Kept so unbind can detach the click listener from this view.
    backActionView = view;
    // Butter Knife's debouncing listener ignores further clicks that arrive before the first one
    // is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackAction();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.promoCodeContent = null;

    backActionView.setOnClickListener(null);
    backActionView = null;

    this.target = null;
  }
}
