/*
 * Binds the next and back views and the password field of PasswordResetStep3Activity by id, and
 * clears them on unbind. All lookups are required, so a missing id throws; no click listeners are
 * set here.
 */
package com.evririo.android.mlm.passwordreset;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

/**
 * <p><strong>This class is an implementation detail.</strong></p>
 */
public class PasswordResetStep3Activity_ViewBinding<T extends PasswordResetStep3Activity> implements Unbinder {
  protected T target;

  public PasswordResetStep3Activity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.next = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.back = finder.findRequiredView(source, R.id.back_action, "field 'back'");
    target.password = finder.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
  }

  /**
   * Runs only once: the second call finds the target already null and throws
   * IllegalStateException.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.next = null;
    target.back = null;
    target.password = null;

    this.target = null;
  }
}
