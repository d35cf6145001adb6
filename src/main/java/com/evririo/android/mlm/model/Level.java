/*
 * Holds one level record for serialization: local and remote ids, level number, points and points
 * per level, a type string, reward points, and rank and badge codes. It also keeps bookkeeping
 * fields for a unique key, a timestamp, and dirty and deleted flags. Accessors store and return
 * values without checks.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class Level implements Serializable {
    private static final long serialVersionUID = 415255623L;

    private Long localLevelId;
    private Long levelId;
    private Integer levelNo;
    private Integer points;
    private Integer pointsPerLevel;
    private String levelType;
    private Integer rewardPoints;

    private String rankCode;
    private String abilityBadgeCode;
    /**
     * Filled by LevelWrapper.createEntityUniqueKeyIfNull when null or empty.
     */
    private String entityUniqueKey;
    private Long timestamp;
    /**
     * Primitive flags, unlike the boxed numeric fields, so they can never be null and start false.
     */
    private boolean dirty;
    private boolean deleted;

    /**
     * Starts the timestamp at 0 rather than null, so getTimestamp has a value before any setter
     * runs; every other object field starts null.
     */
    public Level() {
        this.setTimestamp(0L);
    }

    public Long getLocalLevelId() {
        return localLevelId;
    }

    public void setLocalLevelId(Long localLevelId) {
        this.localLevelId = localLevelId;
    }

    public Long getLevelId() {
        return this.levelId;
    }

    public void setLevelId(Long levelId) {
        this.levelId = levelId;
    }

    public Integer getLevelNo() {
        return this.levelNo;
    }

    public void setLevelNo(Integer levelNo) {
        this.levelNo = levelNo;
    }

    /**
     * Boxed; LevelWrapper.getPointsSafe turns a null here into 0.
     */
    public Integer getPoints() {
        return this.points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Integer getPointsPerLevel() {
        return this.pointsPerLevel;
    }

    public void setPointsPerLevel(Integer pointsPerLevel) {
        this.pointsPerLevel = pointsPerLevel;
    }

    public String getLevelType() {
        return this.levelType;
    }

    public void setLevelType(String levelType) {
        this.levelType = levelType;
    }

    public Integer getRewardPoints() {
        return this.rewardPoints;
    }

    public void setRewardPoints(Integer rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public String getRankCode() {
        return this.rankCode;
    }

    public void setRankCode(String rankCode) {
        this.rankCode = rankCode;
    }

    public String getAbilityBadgeCode() {
        return this.abilityBadgeCode;
    }

    public void setAbilityBadgeCode(String abilityBadgeCode) {
        this.abilityBadgeCode = abilityBadgeCode;
    }

    public String getEntityUniqueKey() {
        return entityUniqueKey;
    }

    public void setEntityUniqueKey(String entityUniqueKey) {
        this.entityUniqueKey = entityUniqueKey;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
