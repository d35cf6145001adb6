/*
 * Fills the activity's four bound fields by id and clears them again on unbind. Each lookup uses
 * ButterKnife's required form, so a view that is missing or of the wrong type fails at bind time
 * instead of later.
 */
package com.evririo.android.mlm.passwordreset;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

/**
 * <p><strong>This class is an implementation detail.</strong></p>
 */
public class PasswordResetStep1Activity_ViewBinding<T extends PasswordResetStep1Activity> implements Unbinder {
  protected T target;

  public PasswordResetStep1Activity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.email = finder.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.next = finder.findRequiredViewAsType(source, R.id.next, "field 'next'", TextView.class);
    target.hasCode = finder.findRequiredViewAsType(source, R.id.has_code, "field 'hasCode'", TextView.class);
    target.back = finder.findRequiredView(source, R.id.back_action, "field 'back'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.email = null;
    target.next = null;
    target.hasCode = null;
    target.back = null;

    this.target = null;
  }
}
