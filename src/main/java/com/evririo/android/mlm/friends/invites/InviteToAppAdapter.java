/*
 * Backs the contacts list with InviteOutTO rows and filters them by name. A full copy of the list
 * is kept apart from the visible items, so filtering can shrink or clear the visible list while
 * later queries still search every contact. Each row binds a photo, a name, an invite toggle and a
 * slide-in panel of invite types. On every bind the row's flags decide whether the panel is shown,
 * animated away or hidden, and the panel's buttons report the row position through
 * OnContactInvited.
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
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.widgets.InviteTypePanel;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class InviteToAppAdapter extends BaseAdapter<InviteOutTO> implements Filterable {
    /**
     * Unfiltered source for the Filter, rebuilt as a fresh copy in the constructor and setItems so
     * clearing the visible list never empties it.
     */
    private List<InviteOutTO> originalItems;
    private OnContactInvited listener;
    private String lastQuery;
    private Filter filter;
    /**
     * Static, so the first adapter builds it and all later ones share it.
     */
    protected static DisplayImageOptions downloadImageOptions;

    public InviteToAppAdapter(Activity activity, OnContactInvited listener, List<InviteOutTO> items) {
        super(activity, items);
        this.listener = listener;
        originalItems = new ArrayList<InviteOutTO>(items);
        if (downloadImageOptions == null) {
            downloadImageOptions = getDisplayImageOptions(activity);
        }
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent,
                            LayoutInflater inflater, final Context context) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_master_out_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final InviteOutTO contact = getItem(position);
        viewHolder.fill(contact, listener, position, context);
        return convertView;
    }

    /**
     * Uses the position as id, so ids follow the current filtered order.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public void setItems(List<InviteOutTO> items) {
        super.setItems(items);
        originalItems = new ArrayList<InviteOutTO>(items);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                ArrayList<InviteOutTO> list = new ArrayList<InviteOutTO>();
                // A null or blank query restores every contact and resets lastQuery to empty.
                if (constraint == null || constraint.toString().trim().isEmpty()) {
                    lastQuery = "";
                    list.addAll(originalItems);
                    result.values = list;
                    result.count = list.size();
                } else {
                    // Otherwise keeps contacts whose full name contains the query, ignoring case:
                    // "jo" matches both "John" and "Major".
                    lastQuery = constraint.toString().toLowerCase();
                    for (InviteOutTO c : originalItems) {
                        if (c.getFullName().toLowerCase().contains(lastQuery)) {
                            list.add(c);
                        }
                    }
                    result.values = list;
                    result.count = list.size();
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A non-empty result becomes the visible list; an empty one clears it and
                // invalidates the data set, leaving originalItems untouched.
                if (results.count > 0) {
                    items = (ArrayList<InviteOutTO>) results.values;
                    notifyDataSetChanged();
                } else {
                    items.clear();
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * Starts from the downloader's default options and shows the placeholder when a photo fails to
     * load or has no URI.
     */
    private static final DisplayImageOptions getDisplayImageOptions(final Context context) {
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(
                ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
        return builder.build();
    }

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

        public void fill(final InviteOutTO contact, OnContactInvited listener, int position, final Context context) {
            contactName.setText(contact.getFullName());
            ImageDownloader.downloadImage(contact.getPhotoFile(context), photo, downloadImageOptions, context);

            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Pushes the type panel one screen width to the right on each bind, so a recycled row
            // starts with it off screen before the state below decides where it goes.
            typePanel.setTranslationX(metrics.widthPixels);

            // Panel buttons report this row's position to the listener; cancel unchecks the
            // toggle, which runs the hide path of the listener below.
            typePanel.setOnInviteToAppClickListener(listener, position);
            typePanel.onCancelClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inviteButton.setChecked(false);
                }
            });

            // Checking opens the panel only for a row not yet invited and not already open;
            // unchecking clears both flags and slides the panel away.
            inviteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        if (!contact.isInvited() && !contact.isShowPanel()) {
                            contact.setShowPanel(true);
                            InviteAnimations.showInviteType(contactName, inviteButton, typePanel, context);
                        }
                    } else {
                        contact.setInvited(false);
                        contact.setShowPanel(false);
                        InviteAnimations.hideInviteType(contactName, inviteButton, typePanel, context);
                    }
                }
            });

            // The toggle listener is already attached, so each setChecked below runs it. The flags
            // are set so that a checked call finds nothing to do, while unchecking a recycled
            // checked row in the last branch also runs the listener's animated hide.
            if (contact.isInvited() && contact.isShowPanel()) { //already invited and panel is shown -> hide the panel with animation
                inviteButton.setChecked(true);
                inviteButton.setEnabled(false); //block user action
                contact.setShowPanel(false);
                InviteAnimations.hideInviteType(contactName, inviteButton, typePanel, context);
            } else if (contact.isInvited()) { // already invited, just hide the panel, block user action
                inviteButton.setChecked(true);
                inviteButton.setEnabled(false);
                contact.setShowPanel(false);
                InviteAnimations.hideInviteTypeWithoutAnimation(contactName, inviteButton, typePanel, context);
            } else if (contact.isShowPanel()) { // kept state between views
                inviteButton.setEnabled(true);
                inviteButton.setChecked(true);
                contact.setInvited(false);
                InviteAnimations.showInviteTypeWithoutAnimation(contactName, inviteButton, typePanel, context);
            } else {
                inviteButton.setChecked(false);
                inviteButton.setEnabled(true);
                contact.setInvited(false);
                contact.setShowPanel(false);
                InviteAnimations.hideInviteTypeWithoutAnimation(contactName, inviteButton, typePanel, context);
            }

        }
    }

    /**
     * Position-based callbacks for the three invite types offered in a row's panel.
     */
    public interface OnContactInvited {

        public void onDownlineClick(int position);

        public void onUplineClick(int position);

        public void onFriendClick(int position);
    }

}
