/*
 * Adapts team members to rows showing photo, name and relation ring, and filters them by name.
 * setItems keeps a separate full copy in originalItems, and the filter always searches that copy
 * before replacing the displayed items with the matches, so narrowing a query never loses members
 * that later queries need. Image display options are built once and shared by every instance.
 */
package com.evririo.android.mlm.stats.members;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.RelationType;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.stats.StatsUser;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends BaseAdapter<StatsUser> implements Filterable {

    /**
     * Static, so it is built from the first activity that creates an adapter and then reused.
     */
    protected static DisplayImageOptions downloadImageOptions;

    private List<FriendUser> originalItems;

    private String lastQuery;

    private Filter filter;

    public TeamMemberAdapter(Activity activity, List<StatsUser> items) {
        super(activity, items);
        // A separate copy, so clearing the displayed items does not empty the search source.
        originalItems = new ArrayList<>(items);
        if (downloadImageOptions == null) {
            downloadImageOptions = getDisplayImageOptions(activity);
        }
    }

    @Override
    public void setItems(List<StatsUser> items) {
        super.setItems(items);
        // Refreshed on each setItems so later searches run over the newest full list.
        originalItems = new ArrayList<FriendUser>(items);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        // Recycled rows reuse the holder stored in their tag, avoiding repeated findViewById
        // calls.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_friends_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StatsUser user = getItem(position);
        viewHolder.fill(user, context);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same member gets a different id once the filter reorders or
        // removes rows.
        return position;
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread.
        // One shared instance, so a new query supersedes any pending one.
        if (filter != null) {
            return filter;
        }
        filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A query with no matches clears only the displayed items; originalItems is
                // untouched, so an empty query restores every member.
                if (results.count > 0) {
                    items = (ArrayList) results.values;
                    notifyDataSetChanged();
                }
                else {
                    items.clear();
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                ArrayList<FriendUser> list = new ArrayList<>();
                // Both sides are lowercased, so matching ignores case: for the query "An" the
                // filter keeps "Anna Lee" and drops "Bob Smith". A null or blank query returns the
                // full list.
                if (constraint != null && !constraint.toString().trim().isEmpty()) {
                    lastQuery = constraint.toString().toLowerCase();
                    for (FriendUser c : originalItems) {
                        if (c.getFullName().toLowerCase().contains(lastQuery)) {
                            list.add(c);
                        }
                    }
                    result.values = list;
                    result.count = list.size();
                }
                else {
                    lastQuery = "";
                    // A fresh copy, so publishResults can later clear items without touching
                    // originalItems.
                    list = new ArrayList<FriendUser>(originalItems);
                    result.values = list;
                    result.count = list.size();
                }
                return result;
            }
        };
        return filter;
    }

    private static final DisplayImageOptions getDisplayImageOptions(Context context) {
        // Starts from the library's default options and shows the placeholder when a download
        // fails or the URL is empty.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
        return builder.build();
    }

    static class ViewHolder {
        RoundedImageView photo;

        TypefaceTextView contactName;

        ImageView contactRing;

        public ViewHolder(View view) {
            photo = (RoundedImageView) view.findViewById(R.id.contact_image);
            contactName = (TypefaceTextView) view.findViewById(R.id.contact_name);
            contactRing = (ImageView) view.findViewById(R.id.contact_ring);
        }

        public void fill(StatsUser user, Context context) {
            // The own row always gets the empty-relation ring; other rows take the ring drawable
            // for their relation type.
            if (user.isMe()) {
                contactRing.setImageResource(RelationType.emptyRelation.drawableResId);
            } else {
                contactRing.setImageResource(RelationType.getRelationDrawable(user.getRelationType(), context));
            }
            contactName.setText(user.getFullNameOrEmailSafe());
            // Builds a square thumbnail URL from the user's photo; if the result is empty, the
            // placeholder from the shared options is shown.
            String url = ImagesHelperCore.getThumbSquareUrl(user.getPhoto(), context, 70);
            ImageDownloader.downloadImage(url, photo, downloadImageOptions, context);
        }
    }
}
