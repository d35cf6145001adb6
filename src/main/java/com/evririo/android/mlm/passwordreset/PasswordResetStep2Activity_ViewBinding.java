package com.evririo.android.mlm.passwordreset;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

/**
 * <p><strong>This class is an implementation detail.</strong></p>
 */
public class PasswordResetStep2Activity_ViewBinding<T extends PasswordResetStep2Activity> implements Unbinder {
  protected T target;

  private View backActionView;

  private View nextView;

  /**
   * Every view is required, so a missing id fails with an exception naming the field or method.
   */
  public PasswordResetStep2Activity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.code = finder.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    view = finder.findRequiredView(source, R.id.back_action, "method 'onBackClick'");
    backActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.next, "method 'onNextClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  /**
   * Drops the view references and listeners. A second call throws because the target is already
   * cleared.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.code = null;

    backActionView.setOnClickListener(null);
    backActionView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
