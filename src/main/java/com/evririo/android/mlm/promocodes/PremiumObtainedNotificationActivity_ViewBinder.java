/*
 * Creates the PremiumObtainedNotificationActivity_ViewBinding that binds the activity's text view
 * and back-action click; the returned Unbinder releases both.
 */
package com.evririo.android.mlm.promocodes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PremiumObtainedNotificationActivity_ViewBinder implements ViewBinder<PremiumObtainedNotificationActivity> {
  @Override
  public Unbinder bind(Finder finder, PremiumObtainedNotificationActivity target, Object source) {
    return new PremiumObtainedNotificationActivity_ViewBinding<>(target, finder, source);
  }
}
