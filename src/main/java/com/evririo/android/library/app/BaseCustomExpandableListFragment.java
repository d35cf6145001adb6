package com.evririo.android.library.app;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Fragment around an expandable list of type T with an adapter of type E. Subclasses inflate their
 * own layout in onCreateView; it must hold the list with the id android.R.id.list (or be the list).
 */
public class BaseCustomExpandableListFragment<T extends ExpandableListView, E extends BaseExpandableListAdapter> extends BaseFragment {

    private T list;
    private E adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureList();
    }

    @Override
    public void onDestroyView() {
        list = null;
        super.onDestroyView();
    }

    public void setListAdapter(E adapter) {
        this.adapter = adapter;
        if (list != null) {
            list.setAdapter(adapter);
        }
    }

    public E getAdapter() {
        return adapter;
    }

    public T getListView() {
        ensureList();
        return list;
    }

    @SuppressWarnings("unchecked")
    private void ensureList() {
        if (list != null) {
            return;
        }
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        View rawListView = root instanceof ExpandableListView ? root : root.findViewById(android.R.id.list);
        if (!(rawListView instanceof ExpandableListView)) {
            throw new RuntimeException("Your content must have an ExpandableListView whose id attribute is 'android.R.id.list'");
        }
        // A list of another ExpandableListView subclass than T fails here with a ClassCastException.
        list = (T) rawListView;
        if (adapter != null) {
            list.setAdapter(adapter);
        }
    }
}
