/*
 * Connects EnterPromoCodeFragment's fields and click handlers to its inflated views and undoes
 * this on unbind. The constructor finds required views; the description string names the field or
 * method in the error if a view is missing. It assigns the edit text and info text, then attaches
 * debounced listeners that call finishActivity and onSendCodeButtonClick. unbind nulls those
 * fields and listeners and may succeed only once.
 */
package com.evririo.android.mlm.promocodes.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class EnterPromoCodeFragment_ViewBinding<T extends EnterPromoCodeFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the back-action view so unbind can remove its listener.
   */
  private View view2131689546;

  /**
   * Holds the send-code button so unbind can remove its listener.
   */
  private View view2131689550;

  public EnterPromoCodeFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.promoCodeEditText = finder.findRequiredViewAsType(source, R.id.promo_code, "field 'promoCodeEditText'", EditText.class);
    target.premiumInfo = finder.findRequiredViewAsType(source, R.id.premium_info, "field 'premiumInfo'", TextView.class);
    view = finder.findRequiredView(source, R.id.back_action, "method 'finishActivity'");
    view2131689546 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.send_code_button, "method 'onSendCodeButtonClick'");
    view2131689550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendCodeButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.promoCodeEditText = null;
    target.premiumInfo = null;

    view2131689546.setOnClickListener(null);
    view2131689546 = null;
    view2131689550.setOnClickListener(null);
    view2131689550 = null;

    this.target = null;
  }
}
