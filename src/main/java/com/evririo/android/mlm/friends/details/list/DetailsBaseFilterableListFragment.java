/*
 * Sends search text to the list's DetailsFriendsAdapter filter, and does nothing while no adapter
 * is set.
 */
package com.evririo.android.mlm.friends.details.list;

import android.text.Editable;

import com.evririo.android.library.app.BaseListFragment;

public abstract class DetailsBaseFilterableListFragment extends BaseListFragment {

    public void filter(Editable s) {
        // The adapter must be a DetailsFriendsAdapter, or the cast throws ClassCastException.
        if (getListAdapter() != null) {
            ((DetailsFriendsAdapter) getListAdapter()).getFilter().filter(s);
        }
    }
}
