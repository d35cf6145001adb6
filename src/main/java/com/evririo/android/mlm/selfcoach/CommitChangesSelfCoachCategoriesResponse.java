/*
 * Holds the response to a category commit as three lists of SelfCoachCategoryWrapper (new, updated
 * and conflicted) on top of the Response base fields. The setters keep the exact list passed in,
 * with no copy made and no null check, so callers share and can mutate the stored list. Any list
 * left unset stays null.
 */
package com.evririo.android.mlm.selfcoach;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.SelfCoachCategoryWrapper;

import java.util.List;

public class CommitChangesSelfCoachCategoriesResponse extends Response {

    /**
     * The same item may appear in several of these lists, since nothing enforces that it does not.
     */
    private List<SelfCoachCategoryWrapper> newSelfCoachCategories;
    private List<SelfCoachCategoryWrapper> updatedSelfCoachCategories;
    private List<SelfCoachCategoryWrapper> conflictedSelfCoachCategories;

    public List<SelfCoachCategoryWrapper> getNewSelfCoachCategories() {
        return newSelfCoachCategories;
    }

    public void setNewSelfCoachCategories(
        List<SelfCoachCategoryWrapper> newSelfCoachCategories) {
        this.newSelfCoachCategories = newSelfCoachCategories;
    }

    public List<SelfCoachCategoryWrapper> getUpdatedSelfCoachCategories() {
        return updatedSelfCoachCategories;
    }

    public void setUpdatedSelfCoachCategories(
        List<SelfCoachCategoryWrapper> updatedSelfCoachCategories) {
        this.updatedSelfCoachCategories = updatedSelfCoachCategories;
    }

    public List<SelfCoachCategoryWrapper> getConflictedSelfCoachCategories() {
        return conflictedSelfCoachCategories;
    }

    public void setConflictedSelfCoachCategories(
        List<SelfCoachCategoryWrapper> conflictedSelfCoachCategories) {
        this.conflictedSelfCoachCategories = conflictedSelfCoachCategories;
    }
}
