/*
 * Spinner adapter for SupportCategory values. The closed spinner and its dropdown each use their
 * own layout and show the category's localized title in that layout's android.R.id.text1 view,
 * colored with the matching constructor value. A recycled row view is reused when the spinner
 * passes one.
 */
package com.evririo.android.mlm.settings.support;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evririo.android.library.widget.BaseSpinnerAdapter;
import com.evririo.android.mlm.R;

import java.util.List;

public class SupportSpinnerListAdapter extends BaseSpinnerAdapter<SupportCategory> {

    private int dropdownTextColor;
    private int spinnerTextColor;

    /**
     * The two colors are ARGB ints passed straight to setTextColor.
     */
    public SupportSpinnerListAdapter(Activity context, List<SupportCategory> items, int spinnerTextColor, int dropdownTextColor) {
        super(context, R.layout.create_event_lesson_spinner_item, items);
        this.spinnerTextColor = spinnerTextColor;
        this.dropdownTextColor = dropdownTextColor;
    }

    @Override
    public int getCollapsedItemLayout() {
        return R.layout.create_event_lesson_spinner_collapse_item;
    }

    @Override
    public View getItemDropdownView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        // Only new rows are inflated; a recycled row must come from this same layout, since its
        // text1 view is looked up and cast without a check.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.create_event_lesson_spinner_item, parent, false);
        }
        SupportCategory item = getItem(position);
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(item.getTitle(context));
        text.setTextColor(dropdownTextColor);
        return convertView;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.create_event_lesson_spinner_collapse_item, parent, false);
        }
        SupportCategory item = getItem(position);
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(item.getTitle(context));
        text.setTextColor(spinnerTextColor);
        return convertView;
    }

    /**
     * The position doubles as the id, so an id is tied to its slot and not to a category.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
