/*
 * Spinner adapter that lists every Type constant in declaration order and shows each one by its
 * localized name. The collapsed and dropdown views both inflate simple_spinner_item, or reuse the
 * view passed in. They differ only in text colour: white in the dropdown, black in the collapsed
 * view.
 */
package com.evririo.android.mlm.events.groups.presentation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evririo.android.library.widget.BaseSpinnerAdapter;
import com.evririo.android.mlm.R;

import java.util.Arrays;

public class PresentationSpinnerAdapter extends BaseSpinnerAdapter<Type> {

	public PresentationSpinnerAdapter(Activity activity, int baseitemLayout) {
		// Positions follow the enum ordinals: HOME_MEETING is at 0 and HOTEL_MEETING at 1.
		super(activity, baseitemLayout, Arrays.asList(Type.values()));

	}

	@Override
	public int getCollapsedItemLayout() {
		return R.layout.simple_spinner_item;
	}

	@Override
	public View getItemDropdownView(int position, View convertView, ViewGroup parent, LayoutInflater layouInflater,
			Context context) {
		if (convertView == null) {
			convertView = layouInflater.inflate(R.layout.simple_spinner_item, parent, false);
		}
		Type item = getItem(position);
		// Expects the layout to contain a TextView with the id android.R.id.text1.
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		text.setText(item.getResourceName(context));
		text.setTextColor(Color.WHITE);
		return convertView;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater layoutInflater,
			Context context) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.simple_spinner_item, parent, false);
		}
		Type item = getItem(position);
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		text.setText(item.getResourceName(context));
		text.setTextColor(Color.BLACK);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The id is the enum ordinal, which matches the position in this list. It changes if the
		// constants are reordered.
		return getItem(position).ordinal();
	}

}
