/*
 * Lists Google calendars, each with a colour swatch, a name and a checkbox, and tracks which ones
 * the user picked. Selection lives in a SparseBooleanArray keyed by list position and starts false
 * for every item, so every insert must shift it and the keys must stay 0 to count−1. When the
 * first calendar's name matches the app calendar name, ignoring case, that calendar starts
 * selected and cannot be toggled.
 */
package com.evririo.android.mlm.configwizard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCalendarsToSyncWizardListAdapter<T extends GoogleCalendarUtils.GCalendar> extends BaseAdapter<T> {

	public SelectCalendarsToSyncWizardListAdapter(final Activity activity, final List<T> items) {
		super(activity, items);
		
		final String mlmCalendarName = activity.getString(R.string.mlm_calendar_name);
		selectedItemsArray = new SparseBooleanArray(items.size());
		for (int i = 0; i < items.size(); i++) {
			// default values
			selectedItemsArray.put(i, false);
		}
		// check if first is
		if (items.size() > 0) {
			if (items.get(0).getName() != null) {
				// Only position 0 is tested; an app calendar further down the list stays
				// unselected and unlocked.
				if (items.get(0).getName().equalsIgnoreCase(mlmCalendarName)) {
					hasMlmCalendar = true;
					selectedItemsArray.put(0, true);
				}
			}
		}
	}

	private SparseBooleanArray selectedItemsArray;
	private boolean hasMlmCalendar;

	@Override
	public View getItemView(final int position, final View convertView, final ViewGroup parent, final LayoutInflater inflater, final Context context) {
		final View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_select_calendars_to_sync_wizard_list, parent, false);
		} else {
			view = convertView;
		}
		final GoogleCalendarUtils.GCalendar item = getItem(position);

		final ImageView color = (ImageView) view.findViewById(R.id.color);
		final TextView name = (TextView) view.findViewById(R.id.name);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);

		color.setImageDrawable(new ColorDrawable(item.getColor()));
		name.setText(item.getName());

		checkBox.setChecked(selectedItemsArray.get(position, false));
		// Disables only the first checkbox, and only when it holds the locked app calendar.
		checkBox.setEnabled(hasMlmCalendar && position == 0 ? false : true);

		return view;
	}

	@Override
	public long getItemId(final int position) {
		// Ids are positions, matching the position keys of the selection map.
		return position;
	}

	public ArrayList<T> getSelectedCalendars() {
		final ArrayList<T> result = new ArrayList<>();
		// Index i also works as key i because the keys run from 0 without gaps.
		for (int i = 0; i < selectedItemsArray.size(); i++) {
			if (selectedItemsArray.get(i)) {
				result.add(getItem(i));
			}
		}
		return result;
	}

	public boolean hasSelectedCalendars() {
		boolean result = false;
		for (int i = 0; i < selectedItemsArray.size(); i++) {
			if (selectedItemsArray.get(i)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Selection is keyed by position, so the marks from the insert point on move down with their
	 * calendars and the inserted one starts unselected.
	 */
	@Override
	public void add(final int position, final T item) {
		super.add(position, item);
		// Example: with A unselected and B selected, add(0, C) gives count 3; i=2 takes B's true,
		// i=1 takes A's false, then position 0 is set false for C.
		for (int i = getCount() - 1; i > position; i--) {
			selectedItemsArray.put(i, selectedItemsArray.get(i - 1));
		}
		selectedItemsArray.put(position, false);
	}

	public void toggleItemSelection(final int position) {
		 // Position 0 is ignored while it holds the locked app calendar; notifyDataSetChanged
		 // redraws the checkboxes.
		 if (!hasMlmCalendar || position != 0){
			selectedItemsArray.put(position, !selectedItemsArray.get(position));
			notifyDataSetChanged();
		}
	}
}
