/*
 * Binds the premium info text of PromoCodesFragment and routes taps on the two option views to
 * onEnterCodeClick and onShareCodeClick. The lookups happen in the constructor against the given
 * source view. unbind undoes them once, clearing the field and both listeners.
 */
package com.evririo.android.mlm.promocodes;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class PromoCodesFragment_ViewBinding<T extends PromoCodesFragment> implements Unbinder {
  protected T target;

  /**
   * This field and the next hold the option views so unbind can remove their listeners, which keep
   * a reference to target.
   */
  private View view2131690107;

  private View view2131690108;

  public PromoCodesFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.premiumInfo = finder.findRequiredViewAsType(source, R.id.premium_info, "field 'premiumInfo'", TextView.class);
    view = finder.findRequiredView(source, R.id.option_enter_code, "method 'onEnterCodeClick'");
    view2131690107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterCodeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.option_share_code, "method 'onShareCodeClick'");
    view2131690108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareCodeClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind sets target to null at its end, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.premiumInfo = null;

    view2131690107.setOnClickListener(null);
    view2131690107 = null;
    view2131690108.setOnClickListener(null);
    view2131690108 = null;

    this.target = null;
  }
}
