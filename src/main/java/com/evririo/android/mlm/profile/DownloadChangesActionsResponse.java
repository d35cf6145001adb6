package com.evririo.android.mlm.profile;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.ActionWrapper;

import java.util.List;

/**
 * One batch of actions changed on the server after the requested timestamp. hasMore says another
 * request is needed for the rest.
 */
public class DownloadChangesActionsResponse extends Response {

    private List<ActionWrapper> actions;
    private boolean hasMore;

    public List<ActionWrapper> getActions() {
        return actions;
    }

    public void setActions(List<ActionWrapper> actions) {
        this.actions = actions;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
