/*
 * Supplies rows for the feedback list from an ArrayList of FeedbackItem and binds each title into
 * a FeedbackItemView; an empty list still reports one row, which is left unbound.
 */
package com.galtato.library.push;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

// The list adapter
class FeedbackListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList items;
    private FeedbackItem currentItem;

    public FeedbackListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items.size() <= 0) {
            return 1;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackItemView view = new FeedbackItemView(context);

        // A new FeedbackItemView is built on every call but is only inflated when no row is
        // recycled; otherwise the holder stored as the recycled view's tag replaces it.
        if (convertView == null) {
            convertView = view.inflate();
            convertView.setTag(view);
        } else {
            view = (FeedbackItemView) convertView.getTag();
        }

        if (items.size() <= 0) {
            Log.i("GaltaTo", "Feedback list is empty");
        } else {
            currentItem = null;
            currentItem = (FeedbackItem) items.get(position);
            view.bind(currentItem.getTitle());
        }
        return convertView;
    }
}
