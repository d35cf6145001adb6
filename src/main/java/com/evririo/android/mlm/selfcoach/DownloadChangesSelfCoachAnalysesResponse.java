/*
 * Holds one batch of downloaded self-coach analyses plus a hasMore flag. The list stays null until
 * it is set. The flag starts false, so a response that never sets it reports that no more analyses
 * are pending.
 */
package com.evririo.android.mlm.selfcoach;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.SelfCoachAnalysisWrapper;

import java.util.List;

public class DownloadChangesSelfCoachAnalysesResponse extends Response {
    private List<SelfCoachAnalysisWrapper> selfCoachAnalyses;
    private boolean hasMore;

    public List<SelfCoachAnalysisWrapper> getSelfCoachAnalyses() {
        return selfCoachAnalyses;
    }

    public void setSelfCoachAnalyses(List<SelfCoachAnalysisWrapper> selfCoachAnalyses) {
        this.selfCoachAnalyses = selfCoachAnalyses;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
