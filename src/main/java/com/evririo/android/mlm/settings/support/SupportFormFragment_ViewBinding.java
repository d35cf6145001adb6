/*
 * Connects SupportFormFragment to its layout. The constructor looks up each required view, stores
 * it in the fragment's package-private fields, and attaches click listeners that forward to the
 * fragment's @OnClick methods. unbind reverses all of it and may run only once per binding.
 */
package com.evririo.android.mlm.settings.support;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class SupportFormFragment_ViewBinding<T extends SupportFormFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the remove-screenshot listener; the next two fields do the same for
   * the attach and send buttons.
   */
  private View view2131690225;

  private View view2131690226;

  private View view2131690220;

  public SupportFormFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.supportCategory = finder.findRequiredViewAsType(source, R.id.support_category, "field 'supportCategory'", Spinner.class);
    target.imageScreenshot = finder.findRequiredViewAsType(source, R.id.image_screenshot, "field 'imageScreenshot'", ImageView.class);
    target.supportEmail = finder.findRequiredViewAsType(source, R.id.support_email, "field 'supportEmail'", EditText.class);
    target.supportTopic = finder.findRequiredViewAsType(source, R.id.support_topic, "field 'supportTopic'", EditText.class);
    target.supportDescription = finder.findRequiredViewAsType(source, R.id.support_description, "field 'supportDescription'", EditText.class);
    view = finder.findRequiredView(source, R.id.support_remove_screenshot, "method 'onRemoveScreenShotButtonClick'");
    view2131690225 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs a posted reset,
    // so a fast double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRemoveScreenShotButtonClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.button_attach_screenshot, "method 'onAttachScreenshotButtonClick'");
    view2131690226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAttachScreenshotButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_support_send, "method 'onSendButtonClick'");
    view2131690220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSendButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.supportCategory = null;
    target.imageScreenshot = null;
    target.supportEmail = null;
    target.supportTopic = null;
    target.supportDescription = null;

    view2131690225.setOnClickListener(null);
    view2131690225 = null;
    view2131690226.setOnClickListener(null);
    view2131690226 = null;
    view2131690220.setOnClickListener(null);
    view2131690220 = null;

    this.target = null;
  }
}
