package com.evririo.android.library.app;

import com.evririo.android.library.widget.AnimatedExpandableListView;

/**
 * Expandable list fragment over an AnimatedExpandableListView and its animated adapter.
 */
public class BaseAnimatedExpandableListFragment<T extends AnimatedExpandableListView, E extends AnimatedExpandableListView.AnimatedExpandableListAdapter>
        extends BaseCustomExpandableListFragment<T, E> {
}
