/*
 * Looks up RawInfoCard's web view and title by id, requiring each to exist with the expected type,
 * and stores them in the card's fields. unbind nulls both fields and drops the target, so a second
 * unbind throws IllegalStateException.
 */
package com.evririo.android.mlm.events.creator.cards;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.widgets.TouchyWebView;

public class RawInfoCard_ViewBinding<T extends RawInfoCard> implements Unbinder {
  protected T target;

  public RawInfoCard_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.webView = finder.findRequiredViewAsType(source, R.id.info_web_view, "field 'webView'", TouchyWebView.class);
    target.cardTitle = finder.findRequiredViewAsType(source, R.id.info_card_title, "field 'cardTitle'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.cardTitle = null;

    this.target = null;
  }
}
