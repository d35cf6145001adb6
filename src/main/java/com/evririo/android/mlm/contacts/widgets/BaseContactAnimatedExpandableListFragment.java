package com.evririo.android.mlm.contacts.widgets;

import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.evririo.android.library.app.BaseCustomExpandableListFragment;

/**
 * Fragment around an animated contact list of type T with its adapter of type E. The layout holds
 * the list with the id android.R.id.list and may hold a TextView with the id android.R.id.empty,
 * which the list shows while it has no rows.
 */
public class BaseContactAnimatedExpandableListFragment<T extends ContactAnimatedExpandableListView, E extends ContactAnimatedExpandableListView.ContactAnimatedExpandableListAdapter>
        extends BaseCustomExpandableListFragment<T, E> {

    public void setEmptyText(@StringRes int resId) {
        setEmptyText(getString(resId));
    }

    /**
     * Without an android.R.id.empty TextView in the layout, the text is not shown.
     */
    public void setEmptyText(CharSequence text) {
        View emptyView = getView() == null ? null : getView().findViewById(android.R.id.empty);
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
            getListView().setEmptyView(emptyView);
        }
    }

    public void setSelection(int position) {
        getListView().setSelection(position);
    }
}
