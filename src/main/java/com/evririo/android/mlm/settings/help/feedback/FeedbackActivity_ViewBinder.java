/*
 * Factory that ButterKnife calls to bind a FeedbackActivity, returning a
 * FeedbackActivity_ViewBinding that fills its fields and click handlers and can later undo them.
 */
package com.evririo.android.mlm.settings.help.feedback;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedbackActivity_ViewBinder implements ViewBinder<FeedbackActivity> {
  @Override
  public Unbinder bind(Finder finder, FeedbackActivity target, Object source) {
    return new FeedbackActivity_ViewBinding<>(target, finder, source);
  }
}
