/*
 * Holds the viewer's user id and whether that viewer may delete other people's comments, as read
 * by the list rows.
 */
package com.evririo.android.mlm.friends.details.actions;

public class CommentsInfo {

  public final long userId;
  public final boolean canDelete;

  private CommentsInfo(long userId, boolean showDelete) {
    this.userId = userId;
    this.canDelete = showDelete;
  }



  public static final CommentsInfo of(long userId, boolean showDelete) {
    return new CommentsInfo(userId, showDelete);
  }
}
