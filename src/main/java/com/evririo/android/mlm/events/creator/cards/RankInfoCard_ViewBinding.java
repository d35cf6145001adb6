/*
 * Assigns RankInfoCard's web view field from its layout and clears it on unbind. The lookup fails
 * if the view is missing or of another type, and a second unbind throws.
 */
package com.evririo.android.mlm.events.creator.cards;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.widgets.TouchyWebView;

public class RankInfoCard_ViewBinding<T extends RankInfoCard> implements Unbinder {
  protected T target;

  public RankInfoCard_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.webView = finder.findRequiredViewAsType(source, R.id.info_web_view, "field 'webView'", TouchyWebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}
