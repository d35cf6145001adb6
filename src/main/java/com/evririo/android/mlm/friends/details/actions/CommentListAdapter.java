/*
 * Renders comments in a list and decides per row whether tapping it does anything. Each row's
 * ViewHolder fills the photo, name, text and relative date, then compares the comment's author
 * with the viewer data in CommentsInfo. Own comments call onUserCommentClick, others call
 * onOwnerCommentClick only when deletion is allowed, and the remaining rows are inert.
 * setCommentInfo must be called before rows are drawn, because fill reads that data
 * unconditionally.
 */
package com.evririo.android.mlm.friends.details.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class CommentListAdapter extends BaseAdapter<Comment> {


  private OnFriendEventCommentClickListener listener;
  private CommentsInfo commentInfo;
  /**
   * Static and built on the first construction from the application context, so all adapter
   * instances share one image configuration.
   */
  private static DisplayImageOptions displayImageOptions;


  public CommentListAdapter(Activity activity, OnFriendEventCommentClickListener listener, List<Comment> items) {
    super(activity, items);
    this.listener = listener;

    if (displayImageOptions == null) {
      displayImageOptions = getDisplayImageOptions(activity.getApplicationContext());
    }
  }

  public void setCommentInfo(CommentsInfo commentInfo) {
    this.commentInfo = commentInfo;
  }

  @Override
  public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
    ViewHolder viewHolder;
    // Reuses a recycled row's holder from its tag instead of looking the views up again.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_friends_comment_list_item, parent, false);
      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    Comment item = getItem(position);
    viewHolder.fill(item, commentInfo, this.listener, context);

    return convertView;
  }

  @Override
  public long getItemId(int position) {
    // The row position serves as the id, so ids shift when items are inserted or removed.
    return position;
  }


  /**
   * Copies the downloader's default options and changes only the displayer and the placeholder
   * shown for a failed load or an empty image address.
   */
  protected static DisplayImageOptions getDisplayImageOptions(Context context) {

    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
        .cloneFrom(ImageDownloader.getDefaultOptions());
    builder.displayer(new SimpleBitmapDisplayer());
    builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
    builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
    return builder.build();
  }


  public interface OnFriendEventCommentClickListener {
    void onUserCommentClick(Comment comment);
    void onOwnerCommentClick(Comment comment);
  }


  static class ViewHolder {
    ImageView contactPhoto;
    TypefaceTextView contactName;
    TypefaceTextView comment;
    TypefaceTextView date;
    View commentContainer;

    public ViewHolder(View itemView) {
      contactPhoto = (ImageView) itemView.findViewById(R.id.photo);
      contactName = (TypefaceTextView) itemView.findViewById(R.id.name);
      comment = (TypefaceTextView) itemView.findViewById(R.id.comment);
      date = (TypefaceTextView) itemView.findViewById(R.id.date);
      commentContainer = itemView.findViewById(R.id.comments_container);
    }

    public void fill(final Comment item, CommentsInfo info, final OnFriendEventCommentClickListener listener, Context context) {
      Logger.i("FILL ---------> ");
      ImageDownloader.downloadImage(item.getPhoto(), contactPhoto, displayImageOptions, context);
      contactName.setText(item.getFullName());
      comment.setText(item.getComment());
      // Shows a span relative to now, such as "5 minutes ago", computed from the comment's
      // creation time.
      date.setText(DateUtils.getRelativeTimeSpanString(item.getCreateDate()).toString());

      // own comments can be edited, others only deleted when allowed
      if(item.getUserIdSafe() == info.userId) {
        commentContainer.setClickable(true);
        commentContainer.setBackgroundResource(R.drawable.mlm_white_to_gray_selector);
        commentContainer.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (listener != null) {
              listener.onUserCommentClick(item);
            }
          }
        });
      } else if(info.canDelete) {
        commentContainer.setBackgroundResource(R.drawable.mlm_white_to_gray_selector);
        commentContainer.setClickable(true);
        commentContainer.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if(listener != null) {
              listener.onOwnerCommentClick(item);
            }
          }
        });
      } else {
        // Every branch sets background, clickability and listener, so a recycled row never keeps a
        // previous row's click behavior.
        commentContainer.setBackgroundColor(Color.WHITE);
        commentContainer.setClickable(false);
        commentContainer.setOnClickListener(null);
      }

    }
  }
}
