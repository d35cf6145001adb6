/*
 * Reply to a value commit, holding new, updated and conflicted SelfCoachValueWrapper lists next to
 * the Response base data. Every accessor passes the list reference through without copying or
 * checking it. A list that was never assigned is therefore returned as null rather than as an
 * empty list.
 */
package com.evririo.android.mlm.selfcoach;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.SelfCoachValueWrapper;

import java.util.List;

public class CommitChangesSelfCoachValuesResponse extends Response {
    private List<SelfCoachValueWrapper> newSelfCoachValues;
    private List<SelfCoachValueWrapper> updatedSelfCoachValues;
    private List<SelfCoachValueWrapper> conflictedSelfCoachValues;

    public List<SelfCoachValueWrapper> getNewSelfCoachValues() {
        return newSelfCoachValues;
    }

    public void setNewSelfCoachValues(List<SelfCoachValueWrapper> newSelfCoachValues) {
        this.newSelfCoachValues = newSelfCoachValues;
    }

    public List<SelfCoachValueWrapper> getUpdatedSelfCoachValues() {
        return updatedSelfCoachValues;
    }

    public void setUpdatedSelfCoachValues(List<SelfCoachValueWrapper> updatedSelfCoachValues) {
        this.updatedSelfCoachValues = updatedSelfCoachValues;
    }

    public List<SelfCoachValueWrapper> getConflictedSelfCoachValues() {
        return conflictedSelfCoachValues;
    }

    public void setConflictedSelfCoachValues(
        List<SelfCoachValueWrapper> conflictedSelfCoachValues) {
        this.conflictedSelfCoachValues = conflictedSelfCoachValues;
    }
}
