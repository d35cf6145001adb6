/*
 * Gives ButterKnife a binder for PremiumEncourageFragment that builds a
 * PremiumEncourageFragment_ViewBinding, which fills the fragment's bound views and is returned as
 * the Unbinder.
 */
package com.evririo.android.mlm.payment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PremiumEncourageFragment_ViewBinder implements ViewBinder<PremiumEncourageFragment> {
  @Override
  public Unbinder bind(Finder finder, PremiumEncourageFragment target, Object source) {
    return new PremiumEncourageFragment_ViewBinding<>(target, finder, source);
  }
}
