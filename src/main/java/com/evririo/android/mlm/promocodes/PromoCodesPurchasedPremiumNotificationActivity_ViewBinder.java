/*
 * Hands Butter Knife a PromoCodesPurchasedPremiumNotificationActivity_ViewBinding for the
 * activity; the binding's constructor performs the lookups, and the returned object later undoes
 * them.
 */
package com.evririo.android.mlm.promocodes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PromoCodesPurchasedPremiumNotificationActivity_ViewBinder implements ViewBinder<PromoCodesPurchasedPremiumNotificationActivity> {
  @Override
  public Unbinder bind(Finder finder, PromoCodesPurchasedPremiumNotificationActivity target,
      Object source) {
    return new PromoCodesPurchasedPremiumNotificationActivity_ViewBinding<>(target, finder, source);
  }
}
