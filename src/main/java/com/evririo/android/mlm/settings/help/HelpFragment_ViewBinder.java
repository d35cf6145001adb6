/*
 * Factory that ButterKnife calls to bind a HelpFragment; it creates a HelpFragment_ViewBinding,
 * which attaches the click handlers and serves as the Unbinder.
 */
package com.evririo.android.mlm.settings.help;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HelpFragment_ViewBinder implements ViewBinder<HelpFragment> {
  @Override
  public Unbinder bind(Finder finder, HelpFragment target, Object source) {
    return new HelpFragment_ViewBinding<>(target, finder, source);
  }
}
