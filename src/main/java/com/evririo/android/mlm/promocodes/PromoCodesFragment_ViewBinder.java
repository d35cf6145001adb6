/*
 * Lets Butter Knife bind a PromoCodesFragment by creating a PromoCodesFragment_ViewBinding, whose
 * constructor does the view lookups and which is returned as the Unbinder.
 */
package com.evririo.android.mlm.promocodes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PromoCodesFragment_ViewBinder implements ViewBinder<PromoCodesFragment> {
  @Override
  public Unbinder bind(Finder finder, PromoCodesFragment target, Object source) {
    return new PromoCodesFragment_ViewBinding<>(target, finder, source);
  }
}
