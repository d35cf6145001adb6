/*
 * Custom LinearLayout that inflates a comments panel and switches it between three states: a
 * progress indicator, a "no comments" placeholder, and a list with one CommentView row per comment
 * in a response. showProgressBar turns the indicator on, and setComments, setNoComments or
 * hideProgressBar turn it off. setComments and setNoComments both remove earlier rows first, so a
 * repeated call replaces the list instead of adding to it. The click listener is handed to each
 * row as it is built, so it must be set before setComments for new rows to receive it.
 */
package com.evririo.android.mlm.events.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.details.actions.Comment;
import com.evririo.android.mlm.friends.details.actions.CommentsInfo;
import com.evririo.android.mlm.friends.network.GetEventCommentsAndLikesResponse;

public class ShowCommentView extends LinearLayout {
    /**
     * Passed by value to each CommentView in setComments, so assigning a new listener later does
     * not reach rows that already exist.
     */
    private OnFriendEventCommentClickListener listener;
    private View progressContainer;
    private View noComments;
    private LinearLayout comments;
    public ShowCommentView(Context context) {
        super(context);

        init(context, null, 0);
    }

    public ShowCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public ShowCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can find them.
        mInflater.inflate(R.layout.item_custom_show_comment_view, this, true);
        progressContainer=findViewById(R.id.progress_bar);
        noComments=findViewById(R.id.no_comments);
        comments=(LinearLayout)findViewById(R.id.comments);
    }

    public void setOnFriendEventCommentClickListener(OnFriendEventCommentClickListener listener){
        this.listener=listener;
    }

    /**
     * Rebuilds the list from scratch, giving every row the same info and listener. If the response
     * reports no comments, the list stays empty and the placeholder is shown instead.
     */
    public void setComments(GetEventCommentsAndLikesResponse response, CommentsInfo info){
        comments.removeAllViews();
        if(response.isAnyComments()){
            for(Comment comment:response.getComments()){
                CommentView singleComment=new CommentView(getContext());
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                singleComment.setOrientation(VERTICAL);
                singleComment.setPadding(0, 0, 0, 0);
                singleComment.setBackgroundResource(R.drawable.white_background_shape);
                singleComment.setLayoutParams(layoutParams);
                singleComment.setComment(comment, info, listener);

                comments.addView(singleComment);
            }

            progressContainer.setVisibility(GONE);
            noComments.setVisibility(GONE);
        }else{
            progressContainer.setVisibility(GONE);
            noComments.setVisibility(VISIBLE);
        }
    }

    public void setNoComments() {
        comments.removeAllViews();
        progressContainer.setVisibility(GONE);
        noComments.setVisibility(VISIBLE);
    }

    /**
     * Leaves the existing comment rows as they are; only setComments or setNoComments clears them.
     */
    public void showProgressBar(){
        progressContainer.setVisibility(VISIBLE);
        noComments.setVisibility(GONE);
    }

    /**
     * The placeholder keeps whatever visibility it had.
     */
    public void hideProgressBar(){
        progressContainer.setVisibility(GONE);
    }

    public interface OnFriendEventCommentClickListener{
        void onOwnerCommentClick(Comment comment);
        void onUserCommentClick(Comment comment);
    }
}
