/*
 * Reply to the delete-comment request; it adds no fields to Response.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.network.Response;

public class DeleteCommentResponse extends Response {
}
