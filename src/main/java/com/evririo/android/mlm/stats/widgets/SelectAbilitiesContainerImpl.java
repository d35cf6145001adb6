/*
 * Concrete subclass of SelectAbilitiesContainer that adds no behaviour of its own. Each
 * constructor only passes its arguments to the matching parent constructor, which inflates the
 * layout and wires up the buttons.
 */
package com.evririo.android.mlm.stats.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class SelectAbilitiesContainerImpl extends SelectAbilitiesContainer {


    public SelectAbilitiesContainerImpl(Context context) {
        super(context);
    }


    public SelectAbilitiesContainerImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SelectAbilitiesContainerImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
