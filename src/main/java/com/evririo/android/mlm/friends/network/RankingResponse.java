package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.network.Response;

/**
 * Scores of another user for one statistics type: this and last week or month, and the best week
 * or month ever.
 */
public class RankingResponse extends Response {

    private int thisScore;
    private int lastScore;
    private int bestScore;

    public int getThisScore() {
        return thisScore;
    }

    public void setThisScore(int thisScore) {
        this.thisScore = thisScore;
    }

    public int getLastScore() {
        return lastScore;
    }

    public void setLastScore(int lastScore) {
        this.lastScore = lastScore;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }
}
