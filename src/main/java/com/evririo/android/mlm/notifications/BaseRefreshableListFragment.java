package com.evririo.android.mlm.notifications;

import android.support.v4.widget.SwipeRefreshLayout;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.mlm.R;

/**
 * List fragment whose list can be pulled down to refresh. The layout wraps the list (id
 * android.R.id.list) in a SwipeRefreshLayout with the id R.id.swipe_refresh_layout; subclasses set
 * the refresh listener on it and end the refresh with stopPullToRefresh once new data is shown.
 */
public class BaseRefreshableListFragment extends BaseListFragment {

    /**
     * Null while the fragment has no view.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return getView() == null ? null : (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
    }

    /**
     * Hides the refresh spinner.
     */
    public void stopPullToRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
