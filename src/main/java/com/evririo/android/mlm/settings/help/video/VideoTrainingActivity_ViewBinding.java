/*
 * Binds the activity's recycler view field and routes clicks on the back control to onBackAction.
 * The recycler view needs no listener, so only the back view is kept for unbind to detach. unbind
 * clears the field and the listener, and throws if called a second time.
 */
package com.evririo.android.mlm.settings.help.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class VideoTrainingActivity_ViewBinding<T extends VideoTrainingActivity> implements Unbinder {
  protected T target;

  private View backActionView;

  public VideoTrainingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Throws if the id is missing or the view is not a RecyclerView; this text names the field in
    // that error.
    target.videoRecyclerView = finder.findRequiredViewAsType(source, R.id.video_recycler_view, "field 'videoRecyclerView'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.back_action, "method 'onBackAction'");
    backActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackAction();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoRecyclerView = null;

    backActionView.setOnClickListener(null);
    backActionView = null;

    this.target = null;
  }
}
