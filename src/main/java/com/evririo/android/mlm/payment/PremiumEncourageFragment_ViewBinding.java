/*
 * Fills the bound view fields of PremiumEncourageFragment from the given source and clears them
 * again on unbind. The constructor performs every lookup at once, and each binding can be unbound
 * only once.
 */
package com.evririo.android.mlm.payment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class PremiumEncourageFragment_ViewBinding<T extends PremiumEncourageFragment> implements Unbinder {
  protected T target;

  public PremiumEncourageFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView throws an exception naming the field when the layout lacks the id, so every
    // screen layout must contain all seven ids.
    target.progress = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.prices = finder.findRequiredView(source, R.id.prices, "field 'prices'");
    target.monthSubscription = finder.findRequiredView(source, R.id.month_subscription, "field 'monthSubscription'");
    target.yearSubscription = finder.findRequiredView(source, R.id.year_subscription, "field 'yearSubscription'");
    target.monthPrice = finder.findRequiredViewAsType(source, R.id.month_price, "field 'monthPrice'", TextView.class);
    target.yearPrice = finder.findRequiredViewAsType(source, R.id.year_price, "field 'yearPrice'", TextView.class);
    target.premiumBackground = finder.findRequiredViewAsType(source, R.id.premium_background, "field 'premiumBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progress = null;
    target.prices = null;
    target.monthSubscription = null;
    target.yearSubscription = null;
    target.monthPrice = null;
    target.yearPrice = null;
    target.premiumBackground = null;

    // Dropping target releases the fragment and marks this binding as spent.
    this.target = null;
  }
}
