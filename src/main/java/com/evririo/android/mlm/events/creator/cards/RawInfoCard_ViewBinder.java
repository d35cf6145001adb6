/*
 * Gives ButterKnife a RawInfoCard_ViewBinding that finds the card's views in the given source and
 * assigns them.
 */
package com.evririo.android.mlm.events.creator.cards;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RawInfoCard_ViewBinder implements ViewBinder<RawInfoCard> {
  @Override public Unbinder bind(Finder finder, RawInfoCard target, Object source) {
    return new RawInfoCard_ViewBinding<>(target, finder, source);
  }
}
