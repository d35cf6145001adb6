/*
 * ButterKnife entry point that creates an InfoCard_ViewBinding for the target; that binding does
 * the view lookups immediately.
 */
package com.evririo.android.mlm.events.creator.cards;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InfoCard_ViewBinder implements ViewBinder<InfoCard> {
  @Override
  public Unbinder bind(Finder finder, InfoCard target, Object source) {
    return new InfoCard_ViewBinding<>(target, finder, source);
  }
}
