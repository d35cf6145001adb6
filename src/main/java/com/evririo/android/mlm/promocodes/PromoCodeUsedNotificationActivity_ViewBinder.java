/*
 * Creates the PromoCodeUsedNotificationActivity_ViewBinding for the activity; the returned
 * Unbinder is what releases the bindings it made.
 */
package com.evririo.android.mlm.promocodes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PromoCodeUsedNotificationActivity_ViewBinder implements ViewBinder<PromoCodeUsedNotificationActivity> {
  @Override
  public Unbinder bind(Finder finder, PromoCodeUsedNotificationActivity target, Object source) {
    return new PromoCodeUsedNotificationActivity_ViewBinding<>(target, finder, source);
  }
}
