/*
 * Lets ButterKnife bind a VideoTrainingActivity: bind only constructs the matching ViewBinding,
 * which performs the lookups and acts as the Unbinder.
 */
package com.evririo.android.mlm.settings.help.video;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoTrainingActivity_ViewBinder implements ViewBinder<VideoTrainingActivity> {
  @Override
  public Unbinder bind(Finder finder, VideoTrainingActivity target, Object source) {
    return new VideoTrainingActivity_ViewBinding<>(target, finder, source);
  }
}
