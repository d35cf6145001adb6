package com.evririo.android.mlm.friends.details.actions;

import com.evririo.android.mlm.model.CommentWrapper;

/**
 * A comment under a friend's event; the fields are those of the model comment.
 */
public class Comment extends CommentWrapper {

    private static final long serialVersionUID = -1802785939L;
}
