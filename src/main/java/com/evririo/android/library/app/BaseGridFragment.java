package com.evririo.android.library.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Grid counterpart of BaseListFragment. Subclasses inflate their own layout in onCreateView. It
 * must hold a GridView with the id android.R.id.list (or be that GridView); an optional
 * android.R.id.empty view becomes the grid's empty view (a TextView for setEmptyText).
 */
public class BaseGridFragment extends BaseFragment {

    private final AdapterView.OnItemClickListener onClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            onGridItemClick((GridView) parent, v, position, id);
        }
    };

    private ListAdapter adapter;
    private GridView grid;
    private View emptyView;
    private CharSequence emptyText;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureGrid();
    }

    @Override
    public void onDestroyView() {
        grid = null;
        emptyView = null;
        super.onDestroyView();
    }

    /**
     * Called when an item of the grid is clicked, unless a subclass sets its own item click
     * listener on the grid.
     */
    public void onGridItemClick(GridView g, View v, int position, long id) {
    }

    public void setGridAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (grid != null) {
            grid.setAdapter(adapter);
        }
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    public GridView getGridView() {
        ensureGrid();
        return grid;
    }

    /**
     * Sets the text of the empty view. The layout's android.R.id.empty view must be a TextView.
     */
    public void setEmptyText(CharSequence text) {
        ensureGrid();
        if (!(emptyView instanceof TextView)) {
            throw new IllegalStateException("The content has no TextView with the id android.R.id.empty");
        }
        ((TextView) emptyView).setText(text);
        grid.setEmptyView(emptyView);
        emptyText = text;
    }

    private void ensureGrid() {
        if (grid != null) {
            return;
        }
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        if (root instanceof GridView) {
            grid = (GridView) root;
        } else {
            View rawGridView = root.findViewById(android.R.id.list);
            if (!(rawGridView instanceof GridView)) {
                throw new RuntimeException("Your content must have a GridView whose id attribute is 'android.R.id.list'");
            }
            grid = (GridView) rawGridView;
            emptyView = root.findViewById(android.R.id.empty);
        }
        grid.setOnItemClickListener(onClickListener);
        if (emptyView != null) {
            // A text set for an earlier view is applied to the new empty view.
            if (emptyText != null && emptyView instanceof TextView) {
                ((TextView) emptyView).setText(emptyText);
            }
            grid.setEmptyView(emptyView);
        }
        if (adapter != null) {
            grid.setAdapter(adapter);
        }
    }
}
