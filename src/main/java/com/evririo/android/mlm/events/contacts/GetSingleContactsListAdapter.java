/*
 * Binds each row of the single-contact picker list to a contact's name, photo and acquaintance
 * level. Rows are recycled through a ViewHolder kept in the view's tag, and the holder's fill
 * method does all per-row binding.
 */
package com.evririo.android.mlm.events.contacts;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.widget.ColoredReverseSeekBar;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.list.BaseContactListAdapter;
import com.evririo.android.mlm.model.ContactWrapper;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;

public class GetSingleContactsListAdapter extends BaseContactListAdapter {


    public GetSingleContactsListAdapter(Activity activity, ArrayList<ContactWrapper> data) {
        super(activity, data);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        ViewHolder viewHolder = null;

        // Only a freshly inflated row gets a new holder stored in its tag; a recycled row reuses
        // its holder, so the child lookups run once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact_list_old, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ContactWrapper contact = getItem(position);

        viewHolder.fill(contact, context);
        return convertView;

    }

    /**
     * Caches the three child views of a row, so binding a contact only sets values on them.
     */
    static class ViewHolder {

        TypefaceTextView name;
        ColoredReverseSeekBar acquaintance;
        RoundedImageView contactPhoto;

        public ViewHolder(View view) {

            name = (TypefaceTextView) view.findViewById(R.id.contact_name);
            acquaintance = (ColoredReverseSeekBar) view.findViewById(R.id.contact_acquaintance_seek_bar);
            contactPhoto = (RoundedImageView) view.findViewById(R.id.contact_photo);
        }

        public void fill(ContactWrapper contact, Context cx) {
            setName(contact.getFullName());
            // The photo is always loaded from getOriginalPhotoUrl with the shared
            // displayImageOptions; unlike the multi-contact adapter, there is no separate
            // placeholder branch here.
            setImage(contact.getOriginalPhotoUrl(cx), cx);
            setCollapsedProgress(contact.getAcquaintanceProgress());
        }


        public void setName(String name) {
            this.name.setText(name);
        }

        public void setImage(String photo, Context cx) {
            ImageDownloader.downloadImage(photo, contactPhoto, displayImageOptions, cx);
        }

        public void setCollapsedProgress(double progress) {
            // Passes the acquaintance progress straight to the seek bar's collapsed display.
            this.acquaintance.setCollapsedProgress(progress);
        }
    }

}
