/*
 * Creates the PremiumDaysFragment_ViewBinding that looks up and assigns the fragment's views; the
 * returned Unbinder clears them again.
 */
package com.evririo.android.mlm.promocodes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PremiumDaysFragment_ViewBinder implements ViewBinder<PremiumDaysFragment> {
  @Override
  public Unbinder bind(Finder finder, PremiumDaysFragment target, Object source) {
    return new PremiumDaysFragment_ViewBinding<>(target, finder, source);
  }
}
