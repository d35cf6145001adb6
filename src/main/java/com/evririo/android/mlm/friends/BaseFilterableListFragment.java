/*
 * List fragment base that sends search text to the current adapter's filter and makes subclasses
 * reload their data through refresh.
 */
package com.evririo.android.mlm.friends;

import android.text.Editable;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.mlm.friends.details.list.DetailsFriendsAdapter;

public abstract class BaseFilterableListFragment extends BaseListFragment {
	
	public void filter(Editable text) {
		if (getListAdapter() != null) {
			// Only FriendsAdapter and DetailsFriendsAdapter are handled. Any other adapter, or no
			// adapter yet, means the text is ignored.
			if (getListAdapter() instanceof FriendsAdapter) {
				((FriendsAdapter) getListAdapter()).getFilter().filter(text);
			} else if (getListAdapter() instanceof DetailsFriendsAdapter) {
				((DetailsFriendsAdapter) getListAdapter()).getFilter().filter(text);
			}
		}
	}
	
	public abstract void refresh();
}
