/*
 * Spinner adapter that shows each option string in a single text view. The closed spinner and its
 * dropdown rows use the same layout. Both view methods inflate that layout only when no recycled
 * view is supplied. The ViewHolder is stored in the view's tag so later binds skip findViewById.
 * The item at a position comes from BaseSpinnerAdapter.getItem.
 */
package com.evririo.android.mlm.events.groups;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.widget.BaseSpinnerAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;

import java.util.List;

public class PresentationOptionSpinnerAdapter extends BaseSpinnerAdapter<String> {

    /**
     * Caches the text view looked up in the inflated row; one holder lives in each row view's tag.
     */
    static class ViewHolder {

        TypefaceTextView titleTextView;

        public ViewHolder(View view) {
            titleTextView = (TypefaceTextView) view.findViewById(R.id.contact_name);
        }

        private void fill(final String item) {
            titleTextView.setText(item);
        }
    }

    public PresentationOptionSpinnerAdapter(
            final Activity context,
            List<String> contactsList) {
        // The same layout is passed to the base class and returned by getCollapsedItemLayout, so
        // both spinner states share one row design.
        super(context, R.layout.item_presentation_option_spinner_adapter, contactsList);
    }

    @Override
    public int getCollapsedItemLayout() {
        return R.layout.item_presentation_option_spinner_adapter;
    }

    @Override
    public View getItemDropdownView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        ViewHolder viewholder;

        // A recycled view always carries a ViewHolder in its tag because every view is tagged when
        // inflated. The cast below relies on that.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_presentation_option_spinner_adapter, null);
            viewholder = new ViewHolder(convertView);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        final String item = getItem(position);
        viewholder.fill(item);
        return convertView;
    }

    /**
     * Identical to getItemDropdownView; the same inflate-or-reuse path binds the collapsed spinner
     * view.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_presentation_option_spinner_adapter, null);
            viewholder = new ViewHolder(convertView);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        final String item = getItem(position);
        viewholder.fill(item);
        return convertView;
    }
}
