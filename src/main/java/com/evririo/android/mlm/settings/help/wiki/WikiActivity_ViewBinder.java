/*
 * Lets ButterKnife bind a WikiActivity by constructing WikiActivity_ViewBinding for the given
 * target and source, which is returned as the Unbinder.
 */
package com.evririo.android.mlm.settings.help.wiki;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WikiActivity_ViewBinder implements ViewBinder<WikiActivity> {
  @Override
  public Unbinder bind(Finder finder, WikiActivity target, Object source) {
    return new WikiActivity_ViewBinding<>(target, finder, source);
  }
}
