/*
 * Adapts a list of contacts for a horizontal list, inflating one photo button per contact and
 * reusing rows through a ViewHolder kept in the view tag. Contacts added or set with animation
 * enabled are recorded in a pending set; when a row for such a contact is drawn, the button is
 * switched to its points state after a short delay and the contact leaves the set, so the effect
 * plays once. An optional ActionPointsConfig supplies the points value shown and used by
 * getPoints.
 */
package com.evririo.android.mlm.events.groups;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.widgets.PointsPersonButton;
import com.evririo.android.mlm.model.ContactWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Custom list adapter for contacts, displayed in horizontal list view,
 * list is filled by{@setItems} method  {@ArrayList<ContactWrapper>},
 * newly added contacts can be displayed with points animation,
 * it depend on set {@ActionPointsConfig}.
 */
public class SimpleContactAdapter extends BaseAdapter<ContactWrapper> {

    /**
     * Static, so the image options are built once, on first construction, and shared by every
     * adapter instance.
     */
    protected static DisplayImageOptions downloadImageOptions;

    private ActionPointsConfig actionPointsConfig;

    /**
     * Contacts whose next drawn row should play the points animation; an entry is removed as soon
     * as its row is filled.
     */
    private HashSet<ContactWrapper> animatedContact = new HashSet<>();

    public SimpleContactAdapter(Activity activity, List<ContactWrapper> data) {
        super(activity, data);
        if (downloadImageOptions == null) {
            downloadImageOptions = getDisplayImageOptions(activity);
        }
    }

    public SimpleContactAdapter(Activity activity, Set<ContactWrapper> data) {
        this(activity, new ArrayList<>(data));
    }

    public boolean isActionPointConfig() {
        return actionPointsConfig != null;
    }

    @Override
    public long getItemId(int position) {
        // Falls back to the position when no local id exists: position 3 with local id 42 gives
        // 42, while the same position without an id gives 3.
        long itemId = position;
        ContactWrapper contact = getItem(position);
        if (contact != null && contact.getLocalContactId() != null) {
            itemId = contact.getLocalContactId();
        }
        return itemId;
    }

    @Override
    public View getItemView(int position, View recycledView, ViewGroup root, LayoutInflater inflater, Context context) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused, avoiding repeated findViewById.
        if (recycledView == null) {
            recycledView = inflater.inflate(R.layout.item_points_contact, root, false);
            viewHolder = new ViewHolder(recycledView);
            recycledView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) recycledView.getTag();
        }
        ContactWrapper item = getItem(position);
        viewHolder.fill(item, context);
        return recycledView;
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
    }

    public void setAddPersonActionPoint(ActionPointsConfig actionPointsConfig) {
        this.actionPointsConfig = actionPointsConfig;
    }

    public int getPoints() {
        int points = getCount();
        // Every listed contact counts once: 4 contacts with 5 positive points give 20, and without
        // a config the result is 0.
        int actionPointsValue = actionPointsConfig != null ? actionPointsConfig.getPositivePoints() : 0;
        return points * actionPointsValue;
    }

    public boolean containsContact(ContactWrapper contact) {
        return getItems().contains(contact);
    }

    private static DisplayImageOptions getDisplayImageOptions(Context context) {
        // Starts from the downloader's default options and overrides only the displayer and the
        // placeholder shown on failure or empty URI.
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
        displayImageOptionsBuilder.displayer(new SimpleBitmapDisplayer());
        displayImageOptionsBuilder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        displayImageOptionsBuilder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
        return displayImageOptionsBuilder.build();
    }

    public void setItems(ArrayList<ContactWrapper> items, boolean animate) {
        if (animate) {
            // Each incoming contact is marked, then every contact already in the current list is
            // unmarked, so only newcomers animate: current [A, B] and new [A, B, C] leave {C}.
            for (ContactWrapper contactWrapper : items) {
                animatedContact.add(contactWrapper);
                animatedContact.removeAll(getItems());
            }
            super.setItems(items);
        }
        super.setItems(items);
    }

    public void add(ContactWrapper item, boolean animate) {
        if (animate) {
            // A contact already in the list is added again without animation.
            if(!getItems().contains(item)) {
                animatedContact.add(item);
            }
        }
        super.add(item);
    }

    class ViewHolder {

        PointsPersonButton contactPhoto;

        public ViewHolder(View recycledView) {
            contactPhoto = (PointsPersonButton) recycledView.findViewById(R.id.image);
        }

        public void fill(ContactWrapper contact, Context context) {
            setImage(contact, context);
        }

        public void setImage(final ContactWrapper contact, Context context) {

            contactPhoto.setContact(contact, getDisplayImageOptions(context), context);
            // A row for a pending contact applies the points config and defers the points-button
            // switch by 50 ms on the view's queue.
            if (animatedContact.contains(contact)) {
                contactPhoto.setActionConfig(actionPointsConfig);
                contactPhoto.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contactPhoto.setPointsButton();
                    }
                }, 50);
                animatedContact.remove(contact);
            } else {
                // Recycled rows may still show the points state of a previous contact, so every
                // other row is reset to the original button.
                contactPhoto.setOriginalButton();
            }
        }
    }
}
