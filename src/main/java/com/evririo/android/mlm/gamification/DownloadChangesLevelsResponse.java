/*
 * Network response carrying a list of level records and a flag saying whether more remain.
 */
package com.evririo.android.mlm.gamification;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.LevelWrapper;

import java.util.List;

public class DownloadChangesLevelsResponse extends Response {

    private List<LevelWrapper> levels;
    /**
     * Defaults to false, so a response that never sets it reads as having nothing more.
     */
    private boolean hasMore;

    public List<LevelWrapper> getLevels() {
        return levels;
    }

    public void setLevels(List<LevelWrapper> levels) {
        this.levels = levels;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
