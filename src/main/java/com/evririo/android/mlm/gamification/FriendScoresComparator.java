/*
 * Holds one shared comparator that sorts FriendsScores by points, highest first.
 */
package com.evririo.android.mlm.gamification;

import com.evririo.android.mlm.stats.overview.FriendsScores;

import java.util.Comparator;

public class FriendScoresComparator {

    public static final Comparator<FriendsScores> FRIENDS_SCORES_ORDER = new Comparator<FriendsScores>() {
        @Override
        public int compare(FriendsScores lhs, FriendsScores rhs) {
            // The arguments are swapped to get descending order. With lhs 50 and rhs 20,
            // Long.compare(20, 50) is negative, so 50 sorts first.
            return Long.compare(rhs.getPoints(), lhs.getPoints());
        }
    };

}
