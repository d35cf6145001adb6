/*
 * Fills the bound views of PremiumEncouragePagerFragment from a source, attaches the month and
 * year click handlers, and undoes both on unbind. The two clickable views are also kept in fields
 * of their own, because unbind must detach their listeners after the target's fields are cleared.
 * Each binding can be unbound only once.
 */
package com.evririo.android.mlm.payment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.widgets.GoProPagerIndicator;

public class PremiumEncouragePagerFragment_ViewBinding<T extends PremiumEncouragePagerFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the sub_month view so that unbind can remove its click listener.
   */
  private View view2131690100;

  /**
   * Holds the sub_year view for the same reason.
   */
  private View view2131690102;

  public PremiumEncouragePagerFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A missing id throws at bind time, with the field name in the message.
    target.pager = finder.findRequiredViewAsType(source, R.id.premium_encourage_pager, "field 'pager'", ViewPager.class);
    target.indicator = finder.findRequiredViewAsType(source, R.id.premium_encourage_pager_indicator, "field 'indicator'", GoProPagerIndicator.class);
    target.monthPrice = finder.findRequiredViewAsType(source, R.id.month_price, "field 'monthPrice'", TypefaceTextView.class);
    target.yearPrice = finder.findRequiredViewAsType(source, R.id.year_price, "field 'yearPrice'", TypefaceTextView.class);
    view = finder.findRequiredView(source, R.id.sub_month, "field 'subMonth' and method 'onMonthSubClick'");
    target.subMonth = view;
    view2131690100 = view;
    // ButterKnife's debouncing listener drops clicks that follow each other too quickly, so a fast
    // double tap calls onMonthSubClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthSubClick();
      }
    });
    view = finder.findRequiredView(source, R.id.sub_year, "field 'subYear' and method 'onYearClick'");
    target.subYear = view;
    view2131690102 = view;
    // Same debounced wiring for the year button and onYearClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYearClick();
      }
    });
    target.year = finder.findRequiredViewAsType(source, R.id.year_text, "field 'year'", TypefaceTextView.class);
    target.month = finder.findRequiredViewAsType(source, R.id.month_text, "field 'month'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pager = null;
    target.indicator = null;
    target.monthPrice = null;
    target.yearPrice = null;
    target.subMonth = null;
    target.subYear = null;
    target.year = null;
    target.month = null;

    // Removing the listeners drops the views' references to the target, so the views no longer
    // hold the fragment.
    view2131690100.setOnClickListener(null);
    view2131690100 = null;
    view2131690102.setOnClickListener(null);
    view2131690102 = null;

    // Clearing target marks this binding as spent.
    this.target = null;
  }
}
