/*
 * Carries a list of FriendUser entries plus optional downline and friend totals from the server.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.network.Response;

import java.util.List;

public class FriendsResponse extends Response {

    private List<FriendUser> users;
    private Long downlinesCount;
    private Long friendsCount;

    public List<FriendUser> getUsers() {
        return users;
    }

    public void setUsers(List<FriendUser> users) {
        this.users = users;
    }

    /**
     * Treats a null list the same as an empty one, so callers need not null-check users to detect
     * an empty result.
     */
    public boolean isEmpty() {
        return users == null || users.isEmpty();
    }

    public long getDownlinesCount() {
        return SafeUtil.safeLong(downlinesCount);
    }

    public void setDownlinesCount(Long downlinesCount) {
        this.downlinesCount = downlinesCount;
    }

    /**
     * True only when both totals were set; the count getters pass through SafeUtil.safeLong, so
     * use this check to tell real totals from the fallback.
     */
    public boolean isFriendsAndDownline() {
        return downlinesCount != null && friendsCount != null;
    }

    public long getFriendsCount() {
        return SafeUtil.safeLong(friendsCount);
    }

    public void setFriendsCount(Long friendsCount) {
        this.friendsCount = friendsCount;
    }
}
