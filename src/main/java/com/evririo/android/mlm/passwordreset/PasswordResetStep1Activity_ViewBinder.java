/*
 * Hooks the password-reset activity into ButterKnife: bind returns a view binding built from the
 * finder and source that fills the activity's annotated fields.
 */
package com.evririo.android.mlm.passwordreset;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p><strong>This class is an implementation detail.</strong></p>
 */
public final class PasswordResetStep1Activity_ViewBinder implements ViewBinder<PasswordResetStep1Activity> {
  @Override public Unbinder bind(Finder finder, PasswordResetStep1Activity target, Object source) {
    return new PasswordResetStep1Activity_ViewBinding<>(target, finder, source);
  }
}
