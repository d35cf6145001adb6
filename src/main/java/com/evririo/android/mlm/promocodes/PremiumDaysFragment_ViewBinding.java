/*
 * Assigns the fragment's @BindView fields by resource id when constructed and sets them back to
 * null in unbind.
 */
package com.evririo.android.mlm.promocodes;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class PremiumDaysFragment_ViewBinding<T extends PremiumDaysFragment> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required: a layout missing any of these ids makes Butter Knife throw, naming
   * the quoted field in the message.
   */
  public PremiumDaysFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.obtainPremium = finder.findRequiredViewAsType(source, R.id.obtain_premium, "field 'obtainPremium'", Button.class);
    target.premiumProgress = finder.findRequiredView(source, R.id.premium_progress, "field 'premiumProgress'");
    target.contentProgress = finder.findRequiredView(source, R.id.content_progress, "field 'contentProgress'");
    target.contentLayout = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.points = finder.findRequiredViewAsType(source, R.id.promo_code_premium_days, "field 'points'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.obtainPremium = null;
    target.premiumProgress = null;
    target.contentProgress = null;
    target.contentLayout = null;
    target.points = null;

    this.target = null;
  }
}
