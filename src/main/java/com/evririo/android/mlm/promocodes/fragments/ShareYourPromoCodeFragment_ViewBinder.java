/*
 * Used when binding ShareYourPromoCodeFragment: bind wraps the target, finder and source in a
 * ShareYourPromoCodeFragment_ViewBinding and returns it as the Unbinder.
 */
package com.evririo.android.mlm.promocodes.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShareYourPromoCodeFragment_ViewBinder implements ViewBinder<ShareYourPromoCodeFragment> {
  @Override public Unbinder bind(Finder finder, ShareYourPromoCodeFragment target, Object source) {
    return new ShareYourPromoCodeFragment_ViewBinding<>(target, finder, source);
  }
}
