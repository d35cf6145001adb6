/*
 * Gives Butter Knife a factory for the activity's view binding object, which fills the fields
 * marked with BindView.
 */
package com.evririo.android.mlm.passwordreset;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class PasswordResetStep3Activity_ViewBinder implements ViewBinder<PasswordResetStep3Activity> {
  @Override public Unbinder bind(Finder finder, PasswordResetStep3Activity target, Object source) {
    return new PasswordResetStep3Activity_ViewBinding<>(target, finder, source);
  }
}
