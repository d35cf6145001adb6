/*
 * Concrete selection adapter that starts with nothing selected and draws each contact row with
 * photo, name, company and a checkbox taken from the base class's selection map. Rows are
 * recycled, with a ViewHolder caching the child views of each row.
 */
package com.evririo.android.mlm.contacts;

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
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.List;

public class SelectContactsToImportListAdapter<T extends ContactWrapper>
		extends BaseSelectContactsToImportListAdapter<T> {

	public SelectContactsToImportListAdapter(Activity activity, List<T> items) {
		// false leaves every contact unselected at first.
		super(activity, items, false);
	}

	@Override
	public View getItemView(int position, View convertView,
			ViewGroup parent, LayoutInflater inflater, Context context) {
		ViewHolder holder;

		View v = convertView;
		// Inflates and looks up child views only when no recycled row is supplied; the holder
		// stored as the tag spares repeated lookups.
		if (v == null) {
			v = inflater.inflate(R.layout.item_select_contacts_to_import_list,
					parent, false);

			holder = new ViewHolder();
			holder.image = (ImageView) v.findViewById(R.id.image);
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.company = (TextView) v.findViewById(R.id.company);
			holder.checkBox = (CheckBox) v.findViewById(R.id.check_box);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		T item = getItem(position);

		// Loads the Google photo with the base options, so empty or failed URIs show the contact
		// placeholder.
		ImageDownloader.downloadImage(
				item.getGoogleContactPhotoUri(),
				holder.image, getDisplayImageOptions(), context);

		// An empty full name falls back to the company name, which then appears in both text
		// views.
		holder.name
				.setText(!item.getFullName().equals("") ? item.getFullName()
						: item.getCompanyNameSafe());
		holder.company.setText(item.getCompanyNameSafe());
		Boolean checked;
		// Contacts missing from the map are shown unchecked; the checkbox is set on every bind
		// because recycled rows keep their old state.
		if (getSelectedItemsArray() != null
				&& getSelectedItemsArray().containsKey(item)) {
			checked = getSelectedItemsArray().get(item);
		} else {
			checked = false;
		}
		holder.checkBox.setChecked(checked);

		return v;
	}

	protected static class ViewHolder {
		ImageView image;
		TextView name;
		TextView company;
		CheckBox checkBox;
	}
}
