/*
 * Binds each contact in the import list to a recycled row showing photo, full name, company and a
 * check box. Selection state, filtering and image options come from the base import adapter, and
 * this class only reads them to render rows. The check box reflects the base class's selection
 * map, so toggling selection elsewhere shows up here once the list redraws.
 */
package com.evririo.android.mlm.configwizard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.BaseSelectContactsToImportListAdapter;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.List;

public class SelectContactsToImportWizardListAdapter<T extends ContactWrapper> extends BaseSelectContactsToImportListAdapter<T> {

    public SelectContactsToImportWizardListAdapter(Activity activity, List<T> mItems) {
        super(activity, mItems, false);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        View v = convertView;

        ViewHolder holder;
        // A null convertView means no row is available for reuse, so one is inflated and its child
        // views are cached in a holder tag; recycled rows reuse that holder and skip the lookups.
        if (v == null) {
            v = inflater.inflate(R.layout.item_select_contacts_to_import_list, parent, false);

            holder = new ViewHolder();
            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.company = (TextView) v.findViewById(R.id.company);
            holder.checkBox = (CheckBox) v.findViewById(R.id.check_box);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // getItem comes from the base adapter, so the item is taken from its current, possibly
        // filtered, data.
        T item = (T) getItem(position);

        ImageDownloader.downloadImage(item.getGoogleContactPhotoUri(), holder.image, getDisplayImageOptions(), context);
        holder.name.setText(item.getFullName());
        holder.company.setText(item.getCompanyNameSafe());

        // Selection is looked up by the item itself in the base class's map; a null map or an item
        // with no entry renders unchecked, so rows default to unselected.
        final Boolean checked = getSelectedItemsArray() != null && getSelectedItemsArray().containsKey(item) ? (Boolean) getSelectedItemsArray().get(item) : false;
        holder.checkBox.setChecked(checked);

        return v;
    }

    /**
     * Cached child views of one row, stored as the row's tag so a recycled row is rebound without
     * repeating findViewById.
     */
    protected static class ViewHolder {
        ImageView image;
        TextView name;
        TextView company;
        CheckBox checkBox;
    }
}
