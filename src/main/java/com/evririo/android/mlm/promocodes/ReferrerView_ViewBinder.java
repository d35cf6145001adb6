/*
 * Lets Butter Knife bind a ReferrerView by constructing a ReferrerView_ViewBinding, which does the
 * lookups and is returned as the Unbinder.
 */
package com.evririo.android.mlm.promocodes;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReferrerView_ViewBinder implements ViewBinder<ReferrerView> {
  @Override
  public Unbinder bind(Finder finder, ReferrerView target, Object source) {
    return new ReferrerView_ViewBinding<>(target, finder, source);
  }
}
