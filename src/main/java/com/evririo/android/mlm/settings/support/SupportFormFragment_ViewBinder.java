/*
 * Butter Knife entry point for SupportFormFragment, returning a binding that wires views and
 * clicks and can undo that.
 */
package com.evririo.android.mlm.settings.support;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SupportFormFragment_ViewBinder implements ViewBinder<SupportFormFragment> {
  @Override public Unbinder bind(Finder finder, SupportFormFragment target, Object source) {
    return new SupportFormFragment_ViewBinding<>(target, finder, source);
  }
}
