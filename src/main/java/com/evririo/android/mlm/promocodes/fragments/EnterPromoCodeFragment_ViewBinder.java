/*
 * Used when binding EnterPromoCodeFragment: bind wraps the target, finder and source in an
 * EnterPromoCodeFragment_ViewBinding and returns it as the Unbinder.
 */
package com.evririo.android.mlm.promocodes.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EnterPromoCodeFragment_ViewBinder implements ViewBinder<EnterPromoCodeFragment> {
  @Override public Unbinder bind(Finder finder, EnterPromoCodeFragment target, Object source) {
    return new EnterPromoCodeFragment_ViewBinding<>(target, finder, source);
  }
}
