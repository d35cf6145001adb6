/*
 * Fills FeedbackActivity's two EditText fields and wires its back and send buttons, then undoes
 * both on unbind. The field lookups assign directly into the package-visible fields of target, and
 * each button gets a DebouncingOnClickListener that forwards to the matching method. unbind nulls
 * the fields, listeners and view references and then target, so a second call throws.
 */
package com.evririo.android.mlm.settings.help.feedback;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
  protected T target;

  private View backActionView;
  private View sendFeedbackButtonView;

  public FeedbackActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view found is not an EditText.
    target.feedbackTitle = finder.findRequiredViewAsType(source, R.id.feedback_title, "field 'feedbackTitle'", EditText.class);
    target.feedbackDescription = finder.findRequiredViewAsType(source, R.id.feedback_description, "field 'feedbackDescription'", EditText.class);
    view = finder.findRequiredView(source, R.id.back_action, "method 'onBackAction'");
    backActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackAction();
      }
    });
    view = finder.findRequiredView(source, R.id.send_feedback_button, "method 'onSendFeedbackClick'");
    sendFeedbackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendFeedbackClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, any access to these fields in the activity throws a NullPointerException.
    target.feedbackTitle = null;
    target.feedbackDescription = null;

    backActionView.setOnClickListener(null);
    backActionView = null;
    sendFeedbackButtonView.setOnClickListener(null);
    sendFeedbackButtonView = null;

    target = null;
  }
}
