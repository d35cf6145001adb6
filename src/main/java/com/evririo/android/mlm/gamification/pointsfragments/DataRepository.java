/*
 * Holds three counts for one achievement card: the current period, the previous period and the
 * best period on record. Each field starts at 0 and may be set to null, and every getter turns a
 * null into 0. toString prints the raw fields, so a null there shows as "null".
 */
package com.evririo.android.mlm.gamification.pointsfragments;

public class DataRepository {

    private Integer lastScore = 0;
    private Integer thisScrore = 0;
    private Integer bestScore = 0;

    public int getLastScore() {
        return lastScore != null ? lastScore : 0;
    }

    public void setLastScore(Integer lastScore) {
        this.lastScore = lastScore;
    }

    public Integer getThisScrore() {
        return thisScrore != null ? thisScrore : 0;
    }

    public void setThisScore(Integer thisScrore) {
        this.thisScrore = thisScrore;
    }

    public Integer getBestScore() {
        return bestScore != null ? bestScore : 0;
    }

    public void setBestScore(Integer bestScore) {
        this.bestScore = bestScore;
    }

    @Override
    public String toString() {
        return "DataRepository: [ "
                + "[thisScore: " + thisScrore + "]"
                + " || [lastScore: " + lastScore + "]"
                + " || [bestScore: " + bestScore + "] ";
    }
}
