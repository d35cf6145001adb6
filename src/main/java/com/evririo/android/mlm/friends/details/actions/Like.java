package com.evririo.android.mlm.friends.details.actions;

import com.evririo.android.mlm.model.LikeWrapper;

/**
 * A like of a friend's event; the fields are those of the model like.
 */
public class Like extends LikeWrapper {

    private static final long serialVersionUID = 689170402L;
}
