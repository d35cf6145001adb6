/*
 * Server reply carrying a single FriendUser, which stays null until set.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.network.Response;

public class FriendResponse extends Response {

    private FriendUser user;

    public FriendUser getUser() {
        return user;
    }

    public void setUser(FriendUser user) {
        this.user = user;
    }
}
