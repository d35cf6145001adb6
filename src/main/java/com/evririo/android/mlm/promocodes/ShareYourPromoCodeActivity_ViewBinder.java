/*
 * Lets Butter Knife bind a ShareYourPromoCodeActivity by creating its
 * ShareYourPromoCodeActivity_ViewBinding, which does the lookups and serves as the Unbinder.
 */
package com.evririo.android.mlm.promocodes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShareYourPromoCodeActivity_ViewBinder implements ViewBinder<ShareYourPromoCodeActivity> {
  @Override
  public Unbinder bind(Finder finder, ShareYourPromoCodeActivity target, Object source) {
    return new ShareYourPromoCodeActivity_ViewBinding<>(target, finder, source);
  }
}
