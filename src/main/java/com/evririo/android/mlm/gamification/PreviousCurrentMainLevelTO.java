/*
 * Transfer object pairing two LevelWrapper values, a current main level and a previous level,
 * through plain getters and setters. Both are null until set, and nothing here relates or checks
 * them.
 */
package com.evririo.android.mlm.gamification;

import com.evririo.android.mlm.model.LevelWrapper;

public class PreviousCurrentMainLevelTO {

    private LevelWrapper currentMainLevel;
    private LevelWrapper previousLevelWrapper;

    public LevelWrapper getCurrentMainLevel() {
        return currentMainLevel;
    }

    public void setCurrentMainLevel(LevelWrapper currentMainLevel) {
        this.currentMainLevel = currentMainLevel;
    }

    public LevelWrapper getPreviousLevelWrapper() {
        return previousLevelWrapper;
    }

    public void setPreviousLevelWrapper(LevelWrapper previousLevelWrapper) {
        this.previousLevelWrapper = previousLevelWrapper;
    }
}
