/*
 * Carries the result of committing self-coach analyses as three separate lists of
 * SelfCoachAnalysisWrapper: new, updated and conflicted. These sit alongside whatever the Response
 * base class holds. Each setter stores the reference it is given and each getter returns that same
 * reference, so a list that was never set reads as null, not empty.
 */
package com.evririo.android.mlm.selfcoach;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.SelfCoachAnalysisWrapper;

import java.util.List;

public class CommitChangesSelfCoachAnalysesResponse extends Response {

    /**
     * The three lists are independent; nothing here stops one item from appearing in more than one
     * of them.
     */
    private List<SelfCoachAnalysisWrapper> newSelfCoachAnalyses;
    private List<SelfCoachAnalysisWrapper> updatedSelfCoachAnalyses;
    private List<SelfCoachAnalysisWrapper> conflictedSelfCoachAnalyses;

    public List<SelfCoachAnalysisWrapper> getNewSelfCoachAnalyses() {
        return newSelfCoachAnalyses;
    }

    public void setNewSelfCoachAnalyses(List<SelfCoachAnalysisWrapper> newSelfCoachAnalyses) {
        this.newSelfCoachAnalyses = newSelfCoachAnalyses;
    }

    public List<SelfCoachAnalysisWrapper> getUpdatedSelfCoachAnalyses() {
        return updatedSelfCoachAnalyses;
    }

    public void setUpdatedSelfCoachAnalyses(List<SelfCoachAnalysisWrapper> updatedSelfCoachAnalyses) {
        this.updatedSelfCoachAnalyses = updatedSelfCoachAnalyses;
    }

    public List<SelfCoachAnalysisWrapper> getConflictedSelfCoachAnalyses() {
        return conflictedSelfCoachAnalyses;
    }

    public void setConflictedSelfCoachAnalyses(
        List<SelfCoachAnalysisWrapper> conflictedSelfCoachAnalyses) {
        this.conflictedSelfCoachAnalyses = conflictedSelfCoachAnalyses;
    }
}
