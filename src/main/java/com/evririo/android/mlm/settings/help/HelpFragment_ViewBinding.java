/*
 * Wires each of the six clickable help views to its HelpFragment handler and undoes that wiring on
 * unbind. The constructor finds every view by id through the Finder, keeps a reference to it, and
 * installs a DebouncingOnClickListener that forwards to the matching method on target. unbind
 * clears each listener and reference and then target, so a second unbind call throws.
 */
package com.evririo.android.mlm.settings.help;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class HelpFragment_ViewBinding<T extends HelpFragment> implements Unbinder {
  protected T target;

  private View backActionView;
  private View tutorialView;
  private View premiumPurchaseView;
  private View sendFeedbackView;
  private View videoTrainingView;
  private View wikiPageView;

  public HelpFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the inflated layout, and the description
    // string names the handler so the error shows which binding broke.
    view = finder.findRequiredView(source, R.id.back_action, "method 'finishActivity'");
    backActionView = view;
    // The debouncing listener ignores a further click that arrives before the current one has been
    // posted, so a quick double tap does not open an activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.help_tutorial, "method 'onTutorialClick'");
    tutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTutorialClick();
      }
    });
    view = finder.findRequiredView(source, R.id.help_premium_purchase, "method 'onPremiumPurchaseClick'");
    premiumPurchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPremiumPurchaseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.help_send_feedback, "method 'onSendFeedbackClick'");
    sendFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendFeedbackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.help_video_training, "method 'onVideoTrainingClick'");
    videoTrainingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoTrainingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.help_wiki_page, "method 'onWikiPageClick'");
    wikiPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWikiPageClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listeners stops the anonymous classes, which capture target, from keeping the
    // fragment alive through its views.
    backActionView.setOnClickListener(null);
    backActionView = null;
    tutorialView.setOnClickListener(null);
    tutorialView = null;
    premiumPurchaseView.setOnClickListener(null);
    premiumPurchaseView = null;
    sendFeedbackView.setOnClickListener(null);
    sendFeedbackView = null;
    videoTrainingView.setOnClickListener(null);
    videoTrainingView = null;
    wikiPageView.setOnClickListener(null);
    wikiPageView = null;

    target = null;
  }
}
