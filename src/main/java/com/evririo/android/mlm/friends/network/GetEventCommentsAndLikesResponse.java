/*
 * Holds the likes and comments attached to one event along with the current user's id, and answers
 * whether that user has liked it and whether any comments exist. The lists are reachable both as
 * public fields and through getter and setter pairs. addLike creates the likes list the first time
 * it is needed.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.friends.details.actions.Comment;
import com.evririo.android.mlm.friends.details.actions.Like;

import java.util.ArrayList;
import java.util.List;

public class GetEventCommentsAndLikesResponse extends Response {

    public List<Like> likes;
    public List<Comment> comments;
    public Long myUserId;
    private boolean empty;

    /**
     * Scans likes in order and compares each non-null user id with myUserId using equals, stopping
     * at the first match; likes must be non-null. If myUserId is null, no like matches and the
     * result is false.
     */
    public boolean isMyLike() {
        boolean result = false;
        for (Like like : likes) {
            if (like.getUserId() != null && like.getUserId().equals(myUserId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public GetEventCommentsAndLikesResponse() {
    }

    public GetEventCommentsAndLikesResponse(List<Like> likes, List<Comment> comments,
                                            Long myId) {
        this.likes = likes;
        this.comments = comments;
        this.myUserId = myId;
    }

    public List<Like> getLikes() {
        return likes;
    }

    public void setLikes(List<Like> likes) {
        this.likes = likes;
    }

    public void addLike(Like like) {
        if (likes != null) {
            likes.add(like);
        } else {
            likes = new ArrayList<>();
            likes.add(like);
        }
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public long getMyUserIdSafe() {
        // A null id gives -1, while an id of 42 gives 42.
        return myUserId != null ? myUserId : -1;
    }

    public void setMyUserId(Long myUserId) {
        this.myUserId = myUserId;
    }

    public boolean isAnyComments() {
        return comments != null && !comments.isEmpty();
    }
}
