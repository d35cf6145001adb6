/*
 * Shows FriendUser rows with a photo, a relation ring and, for OTHER rows, an invite toggle that
 * opens a DetailsInviteTypePanel. It also filters rows by name or email against a separate
 * full-list copy. Invite state lives on each FriendUser as the invited and showPanel flags, so
 * ViewHolder.fill can restore the toggle and panel when a recycled row view is bound again. Panel
 * button clicks reach OnDetailsContactInvited with the row position bound last. The filter's
 * performFiltering builds a new list off the UI thread. publishResults then swaps or clears the
 * shown items.
 */
package com.evririo.android.mlm.friends.details.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.RelationType;
import com.evririo.android.mlm.friends.invites.InviteAnimations;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.model.ContactWrapper;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DetailsFriendsAdapter extends BaseAdapter<FriendUser> implements Filterable {
    /**
     * Static, so every adapter instance shares one set of options, built from the context of the
     * first constructor that finds it null.
     */
    protected static DisplayImageOptions downloadImageOptions;
    private OnDetailsContactInvited listener;
    /**
     * The lowercased text of the latest filter request, or "" for a blank one; it is written on
     * the filter's worker thread.
     */
    private String lastQuery;
    /**
     * The full list the filter searches; the shown items may be a filtered subset of it.
     */
    private List<FriendUser> originalItems;
    private Filter filter;

    @SuppressWarnings("unchecked")
    public DetailsFriendsAdapter(Activity context, OnDetailsContactInvited listener, List<FriendUser> items) {
        super(context, items);
        this.listener = listener;
        // originalItems starts as a copy of the items passed to this constructor, so the filter
        // searches them, and is replaced when setItems runs.
        this.originalItems = items != null ? new ArrayList(items) : new ArrayList();
        // Built once per process, so later contexts do not rebuild the options.
        if (downloadImageOptions == null) {
            downloadImageOptions = getDisplayImageOptions(context);
        }
    }

    /**
     * Rows whose relation type equals OTHER's name are not clickable; those are the rows that show
     * the invite toggle instead.
     */
    public boolean isEnabled(int position) {
        return !getItem(position).getRelationType().equals(RelationType.OTHER.name());
    }

    /**
     * Reuses the convert view and the ViewHolder kept in its tag, so the row layout is inflated
     * and the views are looked up only once per recycled view.
     */
    public View getItemView(int position, View v, ViewGroup parent, LayoutInflater inflater, Context context) {
        ViewHolder viewHolder;
        if (v == null) {
            v = inflater.inflate(R.layout.item_details_invite_list_relative, parent, false);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        FriendUser user = getItem(position);
        viewHolder.fill(user, this.listener, position, context);
        return v;
    }

    /**
     * The id is just the position, so a row's id changes whenever filtering removes or reorders
     * the rows above it.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * The filter searches a copy of this list, so a filter with no matches, which clears the
     * shown list, does not also clear the list it searches.
     */
    public void setItems(List<FriendUser> items) {
        super.setItems(items);
        this.originalItems = new ArrayList<FriendUser>(items);
    }

    /**
     * One Filter is made on the first call and reused, so requests run in order on its single
     * worker thread. Following Android's Filter contract, performFiltering runs on a worker thread
     * and publishResults runs on the UI thread.
     */
    public Filter getFilter() {
        if (this.filter != null) {
            return this.filter;
        }
        this.filter = new Filter() {
            protected FilterResults performFiltering(CharSequence charSequence) {
                Logger.i("PERFORM FILTER FOR: " + charSequence);
                FilterResults filterResults = new FilterResults();
                ArrayList<FriendUser> refinedList = new ArrayList();
                // A null, empty or whitespace-only query such as "  " restores a fresh copy of the
                // full list.
                if (charSequence == null || charSequence.toString().trim().isEmpty()) {
                    DetailsFriendsAdapter.this.lastQuery = "";
                    ArrayList<FriendUser> filteredList = new ArrayList(DetailsFriendsAdapter.this.originalItems);
                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                } else {
                    // The query is lowercased but not trimmed, so " ann" keeps its leading space
                    // and does not match "Ann Lee", while "ann" does.
                    DetailsFriendsAdapter.this.lastQuery = charSequence.toString().toLowerCase();
                    Iterator<FriendUser> it = DetailsFriendsAdapter.this.originalItems.iterator();
                    while (it.hasNext()) {
                        FriendUser contact = it.next();
                        // Matching is a case-insensitive substring test on the same text the row
                        // shows as its name.
                        if (contact.getFullNameOrEmailSafe().toLowerCase().contains(DetailsFriendsAdapter.this.lastQuery)) {
                            Logger.i("FOUND MATCH");
                            Logger.i(contact.getFullNameOrEmailSafe());
                            refinedList.add(contact);
                        }
                    }
                    filterResults.values = refinedList;
                    filterResults.count = refinedList.size();
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // A non-empty result replaces the items reference with the new list. An empty
                // result clears the current list in place and invalidates the view.
                if (filterResults.count > 0) {
                    DetailsFriendsAdapter.this.items = (ArrayList) filterResults.values;
                    DetailsFriendsAdapter.this.notifyDataSetChanged();
                    return;
                }
                DetailsFriendsAdapter.this.items.clear();
                DetailsFriendsAdapter.this.notifyDataSetInvalidated();
            }
        };
        return this.filter;
    }

    /**
     * Copies the downloader's default options and keeps them, but shows images without animation
     * and uses the contact placeholder when the load fails or the URL is empty.
     */
    private static final DisplayImageOptions getDisplayImageOptions(Context context) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
        return builder.build();
    }

    /**
     * Holds the row's child views so that getItemView looks them up only when it inflates a new
     * view.
     */
    static class ViewHolder {
        TypefaceTextView contactName;
        ImageView contactRing;
        ToggleButton inviteButton;
        RoundedImageView photo;
        DetailsInviteTypePanel typePanel;

        public ViewHolder(View root) {
            this.photo = (RoundedImageView) root.findViewById(R.id.details_contact_image);
            this.contactRing = (ImageView) root.findViewById(R.id.details_contact_ring);
            this.contactName = (TypefaceTextView) root.findViewById(R.id.details_contact_name);
            this.inviteButton = (ToggleButton) root.findViewById(R.id.details_button_invite);
            this.typePanel = (DetailsInviteTypePanel) root.findViewById(R.id.details_invite_type_panel);
        }

        /**
         * Every listener is set again on each bind, because a recycled view still carries the
         * listeners and captured user of the row it showed before.
         */
        public void fill(final FriendUser user, OnDetailsContactInvited callback, int position, final Context context) {
            this.contactName.setText(user.getFullNameOrEmailSafe());
            // The thumbnail URL is derived from the user's photo with a size argument of 70.
            String path = ImagesHelperCore.getThumbSquareUrl(user.getPhoto(), context, 70);
            ImageDownloader.downloadImage(path, this.photo, DetailsFriendsAdapter.downloadImageOptions, context);
            this.contactRing.setImageResource(RelationType.getRelationDrawable(user.getRelationType(), context));
            // Updates the panel's stored position, so its friend, upline and downline callbacks
            // report the row bound now, not the row the view was first made for.
            this.typePanel.setOnInInviteClickListener(callback, position);
            // Cancel only unchecks the toggle, and the checked-change listener below then clears
            // both flags and hides the panel with animation.
            this.typePanel.onCancelClick(new View.OnClickListener() {
                public void onClick(View v) {
                    ViewHolder.this.inviteButton.setChecked(false);
                }
            });
            // This listener is installed before the setChecked calls below, so those calls run it
            // whenever they change the state. For example, binding a user with neither flag set to
            // a view left checked runs the unchecked branch before the no-animation hide.
            this.inviteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checking opens the type panel only for a user not yet invited and
                        // without an open panel. Setting showPanel lets a later rebind reopen it
                        // without animation.
                        if (!user.isInvited() && !user.isShowPanel()) {
                            user.setShowPanel(true);
                            InviteAnimations.showInviteType(ViewHolder.this.contactName, ViewHolder.this.inviteButton, ViewHolder.this.typePanel, context);
                            return;
                        }
                        return;
                    }
                    // Unchecking resets both flags, so the row comes back unchecked and closed
                    // after scrolling.
                    user.setInvited(false);
                    user.setShowPanel(false);
                    InviteAnimations.hideInviteType(ViewHolder.this.contactName, ViewHolder.this.inviteButton, ViewHolder.this.typePanel, context);
                }
            });
            // Only users whose relation type equals OTHER's name get the toggle.
            if (user.getRelationType().equals(RelationType.OTHER.name())) {
                this.inviteButton.setVisibility(View.VISIBLE);
                // This branch covers every state except invited plus showPanel. Invited users get
                // a checked, disabled toggle with the panel closed. Users with showPanel get a
                // checked, enabled toggle with the panel open. All other users get an unchecked,
                // enabled toggle with the panel closed.
                if (!user.isInvited() || !user.isShowPanel()) {
                    if (user.isInvited()) {
                        this.inviteButton.setChecked(true);
                        this.inviteButton.setEnabled(false);
                        user.setShowPanel(false);
                        InviteAnimations.hideInviteTypeWithoutAnimation(this.contactName, this.inviteButton, this.typePanel, context);
                    } else if (user.isShowPanel()) {
                        this.inviteButton.setEnabled(true);
                        this.inviteButton.setChecked(true);
                        user.setInvited(false);
                        InviteAnimations.showInviteTypeWithoutAnimation(this.contactName, this.inviteButton, this.typePanel, context);
                    } else {
                        this.inviteButton.setChecked(false);
                        this.inviteButton.setEnabled(true);
                        user.setInvited(false);
                        user.setShowPanel(false);
                        InviteAnimations.hideInviteTypeWithoutAnimation(this.contactName, this.inviteButton, this.typePanel, context);
                    }
                    return;
                }
                // Reached when both flags are set. The user is locked as invited, showPanel is
                // cleared, and the panel closes with animation.
                this.inviteButton.setChecked(true);
                this.inviteButton.setEnabled(false);
                user.setShowPanel(false);
                InviteAnimations.hideInviteType(this.contactName, this.inviteButton, this.typePanel, context);
                return;
            }
            // Users of any other relation type see no invite toggle.
            this.inviteButton.setVisibility(View.GONE);
        }
    }

    /**
     * DetailsInviteTypePanel calls the three click methods with the bound row position.
     */
    public interface OnDetailsContactInvited {
        void onContactInvited(ContactWrapper contactWrapper);

        void onDownlineClick(int i);

        void onFriendClick(int i);

        void onUplineClick(int i);
    }
}
