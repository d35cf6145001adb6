/*
 * Extends Level with a points reader that never returns null, a readable toString, and generation
 * of a missing unique key.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.mlm.EntityUniqueKeyGenerator;

import java.io.Serializable;

public class LevelWrapper extends Level implements Serializable {

    private static final long serialVersionUID = -2127540420L;

    /**
     * Reads getPoints and returns 0 when it is null, so 150 stays 150 and null gives 0.
     */
    public int getPointsSafe(){
        return getPoints() != null ? getPoints() : 0;
    }

    @Override
    public String toString() {
        // The levelId label prints getLocalLevelId, not getLevelId, and the timestamp, key and
        // flags are left out.
        final StringBuilder sb = new StringBuilder("Level{");
        sb.append("levelId=").append(getLocalLevelId());
        sb.append(", levelNo=").append(getLevelNo());
        sb.append(", points=").append(getPoints());
        sb.append(", pointsPerLevel=").append(getPointsPerLevel());
        sb.append(", levelType='").append(getLevelType()).append('\'');
        sb.append(", rewardPoints=").append(getRewardPoints());
        sb.append(", rankCode='").append(getRankCode()).append('\'');
        sb.append(", abilityBadgeCode='").append(getAbilityBadgeCode()).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Creates a key only when the current one is null or empty, keeping any existing key.
     */
    public void createEntityUniqueKeyIfNull(Context context) {
        if (getEntityUniqueKey() == null || getEntityUniqueKey().equals(""))
            setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
    }
}
