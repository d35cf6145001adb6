/*
 * Hands ButterKnife a RankInfoCard_ViewBinding that looks up the card's views in the given source
 * and assigns them.
 */
package com.evririo.android.mlm.events.creator.cards;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RankInfoCard_ViewBinder implements ViewBinder<RankInfoCard> {
  @Override public Unbinder bind(Finder finder, RankInfoCard target, Object source) {
    return new RankInfoCard_ViewBinding<>(target, finder, source);
  }
}
