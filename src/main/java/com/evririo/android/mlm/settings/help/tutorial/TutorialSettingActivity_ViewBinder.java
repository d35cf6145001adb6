/*
 * Lets ButterKnife bind a TutorialSettingActivity: bind only constructs the matching ViewBinding,
 * which does the lookups and serves as the Unbinder.
 */
package com.evririo.android.mlm.settings.help.tutorial;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TutorialSettingActivity_ViewBinder implements ViewBinder<TutorialSettingActivity> {
  @Override
  public Unbinder bind(Finder finder, TutorialSettingActivity target, Object source) {
    return new TutorialSettingActivity_ViewBinding<>(target, finder, source);
  }
}
