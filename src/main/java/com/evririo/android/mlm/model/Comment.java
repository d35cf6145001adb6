package com.evririo.android.mlm.model;

import com.evririo.android.library.database.SafeUtil;

import java.io.Serializable;

/**
 * A comment that a user wrote under an event, as the comments service lists it.
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = -370941524L;

    private Long commentId;
    private Long userId;
    private String fullName;
    private String photo;
    private String comment;
    private Long createDate;

    public Long getCommentId() {
        return commentId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getCreateDate() {
        return createDate;
    }

    /**
     * A missing user id reads as 0.
     */
    public long getUserIdSafe() {
        return SafeUtil.safeLong(userId);
    }
}
