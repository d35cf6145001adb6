/*
 * Gives ButterKnife a binder for PremiumEncouragePagerFragment that builds a
 * PremiumEncouragePagerFragment_ViewBinding, which fills the views, wires the two clicks and is
 * returned as the Unbinder.
 */
package com.evririo.android.mlm.payment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PremiumEncouragePagerFragment_ViewBinder implements ViewBinder<PremiumEncouragePagerFragment> {
  @Override
  public Unbinder bind(Finder finder, PremiumEncouragePagerFragment target, Object source) {
    return new PremiumEncouragePagerFragment_ViewBinding<>(target, finder, source);
  }
}
