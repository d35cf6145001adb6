/*
 * Hooks the code-entry activity into ButterKnife: bind returns a view binding for the activity,
 * built from the given finder and source.
 */
package com.evririo.android.mlm.passwordreset;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p><strong>This class is an implementation detail.</strong></p>
 */
public final class PasswordResetStep2Activity_ViewBinder implements ViewBinder<PasswordResetStep2Activity> {
  @Override public Unbinder bind(Finder finder, PasswordResetStep2Activity target, Object source) {
    return new PasswordResetStep2Activity_ViewBinding<>(target, finder, source);
  }
}
