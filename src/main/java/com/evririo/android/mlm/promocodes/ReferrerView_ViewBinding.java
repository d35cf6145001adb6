/*
 * Fills the image and message fields of a ReferrerView from source, failing with an error that
 * names the field if either id is missing or has the wrong type. No listeners are set, so unbind
 * only nulls the two fields, and a second call throws because target is already cleared.
 */
package com.evririo.android.mlm.promocodes;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;

public class ReferrerView_ViewBinding<T extends ReferrerView> implements Unbinder {
  protected T target;

  public ReferrerView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.referrerImage = finder.findRequiredViewAsType(source, R.id.referrer_image, "field 'referrerImage'", ImageView.class);
    target.referrerContentText = finder.findRequiredViewAsType(source, R.id.referrer_content_text, "field 'referrerContentText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.referrerImage = null;
    target.referrerContentText = null;

    this.target = null;
  }
}
