/*
 * Binds each contact row of a list to a recycled item view, building a holder on first inflation
 * and reusing it through the view's tag afterwards. getItemView inflates the normal contact layout
 * only when no view is handed back, then has the holder copy the contact at that position into its
 * child views. The holder shows the acquaintance progress bar coloured by the acquaintance value,
 * sets the progress text but hides it, and loads the photo through the image downloader using the
 * static display options shared with the adapter.
 */
package com.evririo.android.mlm.contacts.list.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.list.BaseContactListAdapter;
import com.evririo.android.mlm.contacts.widgets.ContactTemperatureProgressBar;
import com.evririo.android.mlm.model.ContactWrapper;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ContactsListAdapter extends BaseContactListAdapter {

	public ContactsListAdapter(Activity activity, ArrayList<ContactWrapper> items) {
		super(activity, items);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
		ViewHolder viewHolder;
		// Recycled views that were inflated here already carry their ViewHolder as tag, so the
		// findViewById lookups run once per inflated view rather than once per bind.
		if  (convertView == null) {
			// Passing false keeps the inflated row detached; the parent is used only to resolve
			// its layout parameters, and the list attaches the row itself.
			convertView = inflater.inflate(R.layout.item_contact_normal_list, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ContactWrapper item = getItem(position);
		viewHolder.fill(item, context);
		return convertView;
	}
	
	@Override
	public void setItems(List<ContactWrapper> contacts) {
		super.setItems(contacts);
	}
	
	@Override
	protected void onFilterEnd(List<ContactWrapper> items) {
		
	}
	
	/**
	 * Returns the same static options object that ViewHolder.fill passes to the image downloader.
	 */
	protected DisplayImageOptions getDisplayImageOptions() {
		return displayImageOptions;
	}
	
	protected static class ViewHolder {
		public final View itemView;
		RoundedImageView contactPhoto;
		TypefaceTextView name;
		TypefaceTextView contactCompany;
		ContactTemperatureProgressBar contactAcquaintanceProgressBar;
		TypefaceTextView contactAcquaintanceProgressText;
		
		public ViewHolder(View view) {
			itemView = view;
			contactPhoto = (RoundedImageView) view.findViewById(R.id.contact_photo);
			name = (TypefaceTextView) view.findViewById(R.id.contact_name);
			contactCompany = (TypefaceTextView) view.findViewById(R.id.contact_company);
			contactAcquaintanceProgressBar = (ContactTemperatureProgressBar) view.findViewById(R.id.contact_acquaintance_progress_bar);
			contactAcquaintanceProgressText = (TypefaceTextView) view.findViewById(R.id.contact_acquaintance_progress_value_text);
		}
		
		/**
		 * Every visibility is set again on each fill because a recycled row may still hold the
		 * state left by the contact it showed before.
		 */
		public void fill(ContactWrapper item, Context context) {
			contactAcquaintanceProgressText.setVisibility(View.GONE);
			contactAcquaintanceProgressText.setText(item.getAcquaintanceTextSafe());
			contactAcquaintanceProgressBar.setVisibility(View.VISIBLE);
			contactAcquaintanceProgressBar.setProgress(item.getAcquaintanceProgress());
			contactAcquaintanceProgressBar.setProgressBarColorByValue(item.getAcquaintanceSafe().floatValue());
			
			name.setText(item.getFullName());
			contactCompany.setText(item.getCompanyNameSafe());
			// The photo URL is built with the context, and the load reuses the adapter's static
			// display options rather than per-row options.
			ImageDownloader.downloadImage(item.getOriginalPhotoUrl(context), contactPhoto, ContactsListAdapter.displayImageOptions, context);
		}
	}

}
