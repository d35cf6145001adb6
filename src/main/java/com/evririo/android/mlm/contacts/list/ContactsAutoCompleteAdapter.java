/*
 * Supplies rows for an auto-complete contact picker, each showing the contact's full name and a
 * photo loaded through the image downloader. The placeholder drawable is used for contacts without
 * a photo and, through the shared display options, for failed or empty image loads.
 */
package com.evririo.android.mlm.contacts.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ContactsAutoCompleteAdapter extends ArrayAdapter<ContactWrapper> {

    private LayoutInflater inflater;
    /**
     * Built by the first instance and shared by all later ones, so a placeholder changed with
     * setPlaceholderResId does not reach these options.
     */
    private static DisplayImageOptions displayImageOptions;
    private Context context;

    private int placeholderResId;

    public ContactsAutoCompleteAdapter(Context context, List<ContactWrapper> objects) {
        super(context, 0, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The image downloader receives this application context rather than the context passed
        // in.
        this.context = context.getApplicationContext();
        
        // Must be set before the display options are built below, because building them reads this
        // field.
        placeholderResId = R.drawable.mlm_contact_placeholder_new;
        
        if (displayImageOptions == null) {
            displayImageOptions = getDisplayImageOptions();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // Reuses a recycled row when one is given and inflates a new one only otherwise.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_contacts_auto_complete, parent, false);
        }
        else {
            view = convertView;
        }

        ContactWrapper contact = getItem(position);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView text = (TextView) view.findViewById(R.id.text);
        
        // A null or empty photo skips the download and sets the placeholder directly.
        if (contact.getPhoto() != null && !contact.getPhoto().equals("")) {
            ImageDownloader.downloadImage(contact.getOriginalPhotoUrl(getContext()), image, displayImageOptions, this.context);
        }
        else {
            image.setImageResource(placeholderResId);
        }

        text.setText(contact.getFullName());
        
        return view;
    }
    
    private DisplayImageOptions getDisplayImageOptions(){
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(placeholderResId);
        builder.showImageForEmptyUri(placeholderResId);
        
        return builder.build();
    }
    
    @Override
    public long getItemId(int position) {
        // Returns the local contact id when present, otherwise the position, e.g. position 2 with
        // no id gives 2.
        long itemId = position;
        ContactWrapper contact = getItem(position);
        if(contact != null && contact.getLocalContactId() !=null){
            itemId = contact.getLocalContactId();
        }
		return itemId;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    /**
     * Affects rows drawn afterwards for contacts without a photo; the shared display options keep
     * the value they were built with.
     */
    public void setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }
}
