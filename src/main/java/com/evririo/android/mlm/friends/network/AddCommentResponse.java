/*
 * Reply to the add-comment request, carrying the new comment count when the server sends one.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.network.Response;

public class AddCommentResponse extends Response {

    private Long commentsCount;

    /**
     * True only when a count was set, so callers can tell a real count apart from the fallback
     * getCommentsCount returns for null.
     */
    public boolean isCommentsCount() {
        return commentsCount != null;
    }

    public long getCommentsCount() {
        return SafeUtil.safeLong(commentsCount);
    }

    public void setCommentsCount(Long commentsCount) {
        this.commentsCount = commentsCount;
    }
}
