/*
 * Row view that shows one comment: author photo, name, text and how long ago it was posted.
 * setComment fills these views, tags the row with the comment id, and sets how the comment area
 * reacts to clicks. A comment by the current user reports onUserCommentClick, another user's
 * comment reports onOwnerCommentClick when info.canDelete is set, and any other comment is plain
 * and not clickable.
 */
package com.evririo.android.mlm.events.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.details.actions.Comment;
import com.evririo.android.mlm.friends.details.actions.CommentsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class CommentView extends LinearLayout {

    TypefaceTextView contactName;
    TypefaceTextView comment;
    TypefaceTextView date;

    ImageView contactPhoto;

    View commentContainer;

    public CommentView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null, 0);
    }

    /**
     * init does not read the attribute parameters; it inflates the layout and keeps references to
     * its child views.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_custom_comment_view, this, true);

        contactPhoto = (ImageView)findViewById(R.id.photo);
        contactName = (TypefaceTextView) findViewById(R.id.name);
        comment = (TypefaceTextView) findViewById(R.id.comment);
        date = (TypefaceTextView) findViewById(R.id.date);
        commentContainer = findViewById(R.id.comments_container);
    }

    public void setComment(final Comment item, CommentsInfo info, final ShowCommentView.OnFriendEventCommentClickListener listener) {

        // Builds a square thumbnail URL from the commenter's photo, and the downloader loads it
        // into the photo view.
        String urlSquare = ImagesHelperCore.getThumbSquareUrl(item.getPhoto(), getContext(), 70);
        // The options from getDisplayImageOptions show the contact placeholder when the URL is
        // empty or the download fails.
        ImageDownloader.downloadImage(urlSquare, contactPhoto, getDisplayImageOptions(), getContext());

        contactName.setText(item.getFullName());
        comment.setText(item.getComment());

        // Formats the creation date relative to now, in the form "5 minutes ago".
        date.setText(DateUtils.getRelativeTimeSpanString(item.getCreateDate()).toString());

        // The comment id is set as the view's tag so callers can find this row's comment from the
        // view.
        setTag(item.getCommentId());

        // The own-comment check comes first, so a user's own comment never goes through the
        // canDelete branch.
        if (item.getUserIdSafe() == info.userId) {
            commentContainer.setClickable(true);
            commentContainer.setBackgroundResource(R.drawable.mlm_white_to_gray_selector);
            commentContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onUserCommentClick(item);
                    }

                }
            });

        } else {

            if (info.canDelete) {
                commentContainer.setBackgroundResource(R.drawable.mlm_white_to_gray_selector);
                commentContainer.setClickable(true);
                commentContainer.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onOwnerCommentClick(item);
                        }

                    }
                });

            } else {
                // Each of the three branches sets the background, clickability and listener, so a
                // reused row does not keep the click behaviour of the comment it showed before.
                commentContainer.setBackgroundColor(Color.WHITE);
                commentContainer.setClickable(false);
                commentContainer.setOnClickListener(null);
            }
        }
    }

    protected static DisplayImageOptions getDisplayImageOptions()
    {
        // Copies the downloader's default options and overrides only the displayer and the two
        // placeholder images. A new options object is built on every call.
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cloneFrom(ImageDownloader.getDefaultOptions());

        BitmapDisplayer displayer = new SimpleBitmapDisplayer();
        builder.displayer(displayer);
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);

        return builder.build();
    }
}
