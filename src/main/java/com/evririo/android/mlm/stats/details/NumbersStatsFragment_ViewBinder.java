/*
 * Gives ButterKnife a binding object for a NumbersStatsFragment, leaving all view lookups and
 * click wiring to NumbersStatsFragment_ViewBinding.
 */
package com.evririo.android.mlm.stats.details;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NumbersStatsFragment_ViewBinder implements ViewBinder<NumbersStatsFragment> {
  @Override public Unbinder bind(final Finder finder, final NumbersStatsFragment target,
      Object source) {
    return new NumbersStatsFragment_ViewBinding<>(target, finder, source);
  }
}
