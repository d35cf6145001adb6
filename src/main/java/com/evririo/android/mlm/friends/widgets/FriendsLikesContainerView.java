/*
 * Shows a like toggle and a line naming who liked a friend's activity. init inflates the layout,
 * disables the toggle and hides it until data arrives. The owner then calls setCommentInfo with
 * the viewer's id and the likes, which shows the toggle, turns it on if the viewer liked, and
 * builds the summary text, and uses enableLike or disableLike to control interaction.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.details.actions.Like;

import java.util.Iterator;
import java.util.List;

public class FriendsLikesContainerView extends LinearLayout {

    /**
     * Most public methods here forward straight to this toggle.
     */
    private LikeView like;
    private TypefaceTextView commentInfo;

    public FriendsLikesContainerView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FriendsLikesContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FriendsLikesContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_custom_friends_event_likes, this, true);
        like = (LikeView) findViewById(R.id.like_view);
        commentInfo = (TypefaceTextView) findViewById(R.id.comment_info);
        // The toggle starts disabled and hidden; callers must call enableLike once it may be used,
        // and setCommentInfo shows it again when there are likes.
        like.disable();
        showLikeProgress();
    }

    public void setOnLikeChangeListener(LikeView.OnLikeChangeListener listener) {
        like.setOnLikeChangeListener(listener);
    }

    public void enableLike() {
        like.enable();
    }

    public void setLike(boolean isLike) {
        like.setLike(isLike);
    }

    /**
     * Hides the toggle through hideLike; setCommentInfo with a non-empty list shows it again.
     */
    public void showLikeProgress() {
        like.hideLike();
    }

    public void disableLike() {
        like.disable();
    }

    /**
     * Mutates the given list: every like whose user id equals userId is removed through the
     * iterator, so the list must support removal and the caller sees it shortened. The likes that
     * remain are the other users named in the text.
     */
    public void setCommentInfo(long userId, List<Like> likes) {
        Logger.i("setCommentInfo : " + userId);
        if (likes != null && !likes.isEmpty()) {
            String likeText;
            boolean userLike = false;
            like.showLike();
            Iterator<Like> it = likes.iterator();
            while (it.hasNext()) {
                // This local variable shadows the like field; setLike below still reaches the
                // field through the method.
                Like like = it.next();
                Logger.i("like : " + like + "\n");
                if (like.getUserId().equals(userId)) {
                    Logger.i("### HURRA USER LIKE TRUE !!");
                    it.remove();
                    userLike = true;
                    setLike(true);
                }
            }
            Logger.i("userlike : " + userLike);
            // The string is picked by whether the viewer liked and by how many other users remain:
            // none, one, two, or more than two. For five likes including the viewer, four remain,
            // so the text names the first two and the plural is chosen with quantity 2 for the
            // rest.
            if (userLike) {
                if (likes.isEmpty()) {
                    likeText = getContext().getString(R.string.friends_only_you_like);
                } else if (likes.size() > 2) {
                    likeText = getContext().getString(R.string.friends_you_and_many_user_like,
                            likes.get(0).getFullName(),
                            likes.get(1).getFullName(),
                            getResources().getQuantityString(R.plurals.friends_like_quantity,
                                    likes.size() - 2));

                } else if (likes.size() == 2) {
                    likeText = getContext().getString(R.string.friends_you_and_two_user_like,
                            likes.get(0).getFullName(), likes.get(1).getFullName());
                } else {
                    likeText = getContext().getString(R.string.friends_you_and_one_user_like,
                            likes.get(0).getFullName());
                }
            } else {
                if (likes.isEmpty()) {
                    likeText = "";
                } else if (likes.size() > 2) {
                    likeText = getContext().getString(R.string.friends_many_user_like,
                            likes.get(0).getFullName(),
                            likes.get(1).getFullName(),
                            getResources().getQuantityString(R.plurals.friends_like_quantity,
                                    likes.size() - 2));
                } else if (likes.size() == 2) {
                    likeText = getContext().getString(R.string.friends_two_user_like,
                            likes.get(0).getFullName(), likes.get(1).getFullName());
                } else {
                    likeText = getContext().getString(R.string.friends_one_user_like,
                            likes.get(0).getFullName());
                }
            }
            // Html.fromHtml parses any markup in the chosen string, and the result is set as
            // spannable text.
            commentInfo.setText(Html.fromHtml(likeText), TextView.BufferType.SPANNABLE);
        } else {
            // On null or empty input the toggle is set to not liked and a fixed message replaces
            // the summary; the toggle's visibility is not changed here.
            setLike(false);
            commentInfo.setText(getContext().getString(R.string.nobody_likes_your_activities));
        }
    }

}
