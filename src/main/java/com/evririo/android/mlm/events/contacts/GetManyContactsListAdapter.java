/*
 * Shows the contacts currently linked in the multi-contact picker, one row each with name, photo
 * or placeholder, and a delete control that removes that row from the adapter's own list. The
 * fragment adds to the same list and reads it back with getItems when saving.
 */
package com.evririo.android.mlm.events.contacts;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GetManyContactsListAdapter extends BaseAdapter<ContactWrapper>{


    public GetManyContactsListAdapter(Activity activity, List<ContactWrapper> data) {
        super(activity, data);
    }

    public GetManyContactsListAdapter(Activity activity, HashSet<ContactWrapper> data) {
        // The set is copied into a list for indexed access, and a HashSet has no defined iteration
        // order, so row order need not match the order contacts were added.
        super(activity, new ArrayList<>(data));
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_create_event_linked_contacts_list, parent, false);
            holder = new ViewHolder(convertView);
            if (convertView != null) convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactWrapper item = getItem(position);
        holder.text.setText(item.getFullName());
        // A null or empty photo string selects the placeholder drawable; otherwise the image is
        // loaded from getOriginalPhotoUrl, not from the photo value itself.
        String photo = item.getPhoto();
        if (photo != null && !photo.equals("")) {
            ImageDownloader.downloadImage(item.getOriginalPhotoUrl(context), holder.image, context);
        } else {
            holder.image.setImageResource(R.drawable.mlm_contact_placeholder_new);
        }
        // The listener is attached again on each bind, so a recycled row removes the position it
        // now shows rather than the one it was first created for.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetManyContactsListAdapter.this.removeItem(position);
                GetManyContactsListAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Uses the local contact id as the row id when present and falls back to the position; a
        // contact with id 42 at position 0 gets 42, one with no id at position 3 gets 3.
        return getItem(position) != null && getItem(position).getLocalContactId() != null ? getItem(position).getLocalContactId() : position;
    }

    static class ViewHolder {
        ImageView image;
        TextView text;
        View delete;

        public ViewHolder(View view) {
            this.image = (ImageView) view.findViewById(R.id.image);
            this.text = (TextView) view.findViewById(R.id.text);
            this.delete = view.findViewById(R.id.delete);

        }
    }
}
