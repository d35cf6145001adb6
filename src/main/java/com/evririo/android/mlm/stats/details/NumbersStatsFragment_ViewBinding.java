/*
 * Fills the fragment's scrollContainer and cardPlaceholder fields from the view and sends clicks
 * on the info action button to onInfoActionButtonClick; unbind clears all three so the fragment no
 * longer holds those views.
 */
package com.evririo.android.mlm.stats.details;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class NumbersStatsFragment_ViewBinding<T extends NumbersStatsFragment> implements Unbinder {
  protected T target;

  private View infoActionButton;

  public NumbersStatsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The required lookups fail at once if the layout lacks the view or it has another type.
    target.scrollContainer = finder.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollContainer'", ScrollView.class);
    target.cardPlaceholder = finder.findRequiredViewAsType(source, R.id.info_action_placeholder, "field 'cardPlaceholder'", FrameLayout.class);
    View view = finder.findRequiredView(source, R.id.info_action_button, "method 'onInfoActionButtonClick'");
    infoActionButton = view;
    // The debouncing listener drops a click that follows too closely on another, so one tap opens
    // one info card.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoActionButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollContainer = null;
    target.cardPlaceholder = null;

    infoActionButton.setOnClickListener(null);
    infoActionButton = null;

    this.target = null;
  }
}
