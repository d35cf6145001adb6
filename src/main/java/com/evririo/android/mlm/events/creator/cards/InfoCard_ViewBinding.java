/*
 * Fills InfoCard's cardMessage and cardTitle with views found in source, each required to exist
 * and to be a TypefaceTextView. unbind clears both fields and drops the held target.
 */
package com.evririo.android.mlm.events.creator.cards;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;

public class InfoCard_ViewBinding<T extends InfoCard> implements Unbinder {
  protected T target;

  public InfoCard_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.cardMessage = finder.findRequiredViewAsType(source, R.id.infoText, "field 'cardMessage'", TypefaceTextView.class);
    target.cardTitle = finder.findRequiredViewAsType(source, R.id.info_card_title, "field 'cardTitle'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardMessage = null;
    target.cardTitle = null;

    this.target = null;
  }
}
