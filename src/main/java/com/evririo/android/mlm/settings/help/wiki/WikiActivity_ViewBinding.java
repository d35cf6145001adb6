package com.evririo.android.mlm.settings.help.wiki;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

/**
 * Sets text and the back listener; unbind clears both and may run only once.
 */
public class WikiActivity_ViewBinding<T extends WikiActivity> implements Unbinder {
  protected T target;

  private View backActionView;

  public WikiActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Throws if the layout lacks the view or it is not a TextView.
    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.back_action, "method 'onBackAction'");
    backActionView = view;
    // Debounced, so quick repeat taps call onBackAction once.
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

    target.text = null;

    backActionView.setOnClickListener(null);
    backActionView = null;

    this.target = null;
  }
}
