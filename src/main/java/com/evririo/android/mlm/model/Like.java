package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * A like that a user gave to an event, as the comments service lists it.
 */
public class Like implements Serializable {

    private static final long serialVersionUID = -1548327310L;

    private Long userId;
    private String fullName;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }
}
