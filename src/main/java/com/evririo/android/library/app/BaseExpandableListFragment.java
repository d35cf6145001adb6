package com.evririo.android.library.app;

import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list fragment over a plain ExpandableListView with an adapter of type T.
 */
public class BaseExpandableListFragment<T extends BaseExpandableListAdapter> extends BaseCustomExpandableListFragment<ExpandableListView, T> {
}
