/*
 * Paging adapter for app users found by search, with a photo, a name, a toggle and a slide-in
 * panel for choosing the invitation type on each row. Filtering by name reads originalItems, a
 * copy refreshed by setItems and emptied by clear. publishResults swaps the inherited displayed
 * list for the matches. Each row's look comes from the InviteInTO invited and showPanel flags.
 * ViewHolder.fill re-reads those flags every time a possibly recycled view is bound, so the
 * toggle, panel and flags stay consistent. All instances share one static set of image options.
 */
package com.evririo.android.mlm.friends.invites;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ToggleButton;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.widget.EndlessAdapterInterface;
import com.evririo.android.library.widget.PagingAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.widgets.InviteTypePanel;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class InviteToFriendsAdapter extends PagingAdapter<InviteInTO> implements Filterable {
    private OnContactInvited listener;

    /**
     * Filtering searches only this list, not the displayed items. setItems copies the new items
     * into it and clear empties it.
     */
    private List<InviteInTO> originalItems;
    /**
     * Holds the lowercased text of the last non-blank query, or "" after a blank one.
     */
    private String lastQuery;

    public InviteToFriendsAdapter(Activity context, InviteToFriendsAdapter.OnContactInvited listener,
                                  List<InviteInTO> list, EndlessAdapterInterface<InviteInTO> endlessInterface) {

        super(context, list, endlessInterface);
        this.listener = listener;
        this.originalItems = new ArrayList<InviteInTO>();
        // The options are static, so they are built on the first construction and shared by all
        // instances and by the static ViewHolder.
        if (downloadImageOptions == null) {
            downloadImageOptions = getDisplayImageOptions(context);
        }
    }

    @Override
    public View getNormalItemView(int position, View convertView, ViewGroup parent,
                                  LayoutInflater inflater, Context context) {

        ViewHolder viewHolder;
        // Inflates and caches the child views only for a new row. A recycled view reuses its
        // ViewHolder and is fully re-bound by fill.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_master_in_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InviteInTO user = getItem(position);
        viewHolder.fill(user, listener, position, context);

        return convertView;
    }

    @Override
    public View getPagingItemView(int position, View convertView, ViewGroup parent,
                                  LayoutInflater inflater, Context context) {

        // Paging rows use the base class's default view, not a holder.
        return getPagingItemDefaultView(inflater, context);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever filtering reorders or removes items.
        return position;
    }

    @Override
    public void setItems(List<InviteInTO> items) {
        super.setItems(items);
        // Takes a copy so later changes to the caller's list do not alter what the filter
        // searches. A null list becomes an empty one.
        originalItems = items != null ? new ArrayList<InviteInTO>(items)
                                      : new ArrayList<InviteInTO>();
    }

    public void clear() {
        super.clear();
        originalItems.clear();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults result = new FilterResults();

                ArrayList<InviteInTO> list = new ArrayList<InviteInTO>();

                // A null, empty or whitespace-only constraint restores every original item.
                // Otherwise matching is a case-insensitive substring test on getFullUserName. For
                // example "Ann" becomes "ann", which matches "Joanna Smith" through "joanna
                // smith". The untrimmed text is used, so " ann" would not match it.
                if (constraint != null && !constraint.toString().trim().isEmpty()) {

                    lastQuery = constraint.toString().toLowerCase();

                    for (InviteInTO c : originalItems) {
                        if (c.getFullUserName().toLowerCase().contains(lastQuery)) {
                            list.add(c);
                        }
                    }

                    result.values = list;
                    result.count = list.size();

                } else {

                    lastQuery = "";
                    list = new ArrayList<InviteInTO>(originalItems);

                    result.values = list;
                    result.count = originalItems.size();
                }

                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Matches replace the displayed list with the filter's new list. Zero matches
                // clear the displayed list in place and invalidate the view.
                if (results.count > 0) {
                    items = (ArrayList<InviteInTO>) results.values;
                    notifyDataSetChanged();
                } else {
                    items.clear();
                    notifyDataSetInvalidated();
                }

            }

        };
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        RoundedImageView photo;
        TypefaceTextView contactName;
        ToggleButton inviteButton;
        InviteTypePanel typePanel;

        public ViewHolder(View view) {

            photo = (RoundedImageView) view.findViewById(R.id.contact_image);
            contactName = (TypefaceTextView) view.findViewById(R.id.contact_name);
            inviteButton = (ToggleButton) view.findViewById(R.id.button_invite);
            typePanel = (InviteTypePanel) view.findViewById(R.id.invite_type_panel);
        }

        public void fill(final InviteInTO user, OnContactInvited listener, final int position,
                         final Context context) {

            contactName.setText(user.getFullName());

            String url = ImagesHelperCore.getThumbSquareUrl(user.getPhoto(), context, 70);
            ImageDownloader.downloadImage(url, photo, downloadImageOptions, context);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Shifts the panel right by the full screen width, placing it out of view unless a
            // show call below moves it in.
            typePanel.setTranslationX(metrics.widthPixels);
            typePanel.setOnInviteToFriendsClickListener(listener, position);
            // Unchecking the toggle runs its listener's unchecked branch, which clears both flags
            // and hides the panel.
            typePanel.onCancelClick(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    inviteButton.setChecked(false);
                }

            });

            // Set before the state block below, so the setChecked calls there reach this row's
            // listener rather than one left over from the view's previous row.
            inviteButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if (isChecked) {
                        // Shows the panel only once. A bind that re-checks an invited row, or a
                        // row whose panel is already open, changes nothing here.
                        if (!user.isInvited() && !user.isShowPanel()) {
                            user.setShowPanel(true);
                            InviteAnimations.showInviteType(contactName, inviteButton,
                                                            typePanel, context);
                        }
                    } else {
                        // Turning the toggle off resets the row to not invited with its panel
                        // hidden.
                        user.setInvited(false);
                        user.setShowPanel(false);
                        InviteAnimations.hideInviteType(contactName, inviteButton,
                                                        typePanel, context);
                    }
                }

            });

            // Covers a row just invited while its panel was open, such as right after the
            // fragment's sendInvite notifies the adapter. The panel hides with animation once.
            // Clearing showPanel sends later binds to the next branch, which hides it without
            // animation. In both cases the toggle is locked checked and disabled.
            if (user.isInvited() && user.isShowPanel()) {
                inviteButton.setChecked(true);
                inviteButton.setEnabled(false);
                user.setShowPanel(false);
                InviteAnimations.hideInviteType(contactName, inviteButton, typePanel, context);
            } else if (user.isInvited()) {
                inviteButton.setChecked(true);
                inviteButton.setEnabled(false);
                user.setShowPanel(false);
                InviteAnimations.hideInviteTypeWithoutAnimation(contactName, inviteButton,
                                                                typePanel, context);
            } else if (user.isShowPanel()) {
                inviteButton.setEnabled(true);
                inviteButton.setChecked(true);
                user.setInvited(false);
                InviteAnimations.showInviteTypeWithoutAnimation(contactName, inviteButton,
                                                                typePanel, context);
            } else {
                // Unchecking a recycled toggle that was checked runs the listener's animated hide
                // before this non-animated one. An already unchecked toggle fires no listener.
                inviteButton.setChecked(false);
                inviteButton.setEnabled(true);
                user.setInvited(false);
                user.setShowPanel(false);
                InviteAnimations.hideInviteTypeWithoutAnimation(contactName, inviteButton,
                                                                typePanel, context);
            }

        }

    }

    /**
     * Implemented by the hosting fragment. Each row passes it to InviteTypePanel together with its
     * position.
     */
    public interface OnContactInvited {
        void onFriendClick(int position);
        void onDownlineClick(int position);
        void onUplineClick(int position);
    }

    protected static DisplayImageOptions downloadImageOptions;

    /**
     * Copies the library's default options and shows the placeholder drawable when a photo fails
     * to load or has no URI.
     */
    private static final DisplayImageOptions getDisplayImageOptions(Context context) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
            .cloneFrom(ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);

        return builder.build();
    }

}
