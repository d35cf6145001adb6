package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.UserWrapper;

import java.util.List;

/**
 * One page of users found by name or e-mail; count is the number of all matches, used for paging.
 */
public class SearchUsersResponse extends Response {

    private List<UserWrapper> users;
    private int count;

    public List<UserWrapper> getUsers() {
        return users;
    }

    public void setUsers(List<UserWrapper> users) {
        this.users = users;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
