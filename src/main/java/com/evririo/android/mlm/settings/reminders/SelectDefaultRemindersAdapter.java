/*
 * List adapter that shows each DefinedReminder with a check image when selected and toggles
 * selection on click, allowing at most three at once. Its rows are the keys of the caller's map,
 * and that map is shared rather than copied: onItemClick edits it in place and
 * getSelectedReminders hands back the same object. The host list must pass its clicks to
 * onItemClick for selection to change.
 */
package com.evririo.android.mlm.settings.reminders;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.DefinedReminder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectDefaultRemindersAdapter extends BaseAdapter<DefinedReminder> {

    private static final int MAX_REMINDERS = 3;

    static class ViewHolder {
        TypefaceTextView textView;
        ImageView reminderImageView;

        public ViewHolder(View view) {
            textView = (TypefaceTextView) view.findViewById(R.id.text);
            reminderImageView = (ImageView) view.findViewById(R.id.image);
        }


        public void fill(DefinedReminder item, boolean isSelected, final Context context) {
            setSelected(isSelected);
            setText(item, context);
        }

        public void setSelected(boolean isSelected) {
            if (isSelected) {
                reminderImageView.setVisibility(View.VISIBLE);
            } else {
                reminderImageView.setVisibility(View.GONE);
            }
        }

        public void setText(DefinedReminder item, Context context) {
            // ON_TIME is shown by its own name, while every other reminder is wrapped in the
            // "before" string.
            if (item == DefinedReminder.ON_TIME) {
                textView.setText(item.getResourceName(context));
            } else {
                textView.setText(context.getString(R.string.create_event_reminder_before, item.getResourceName(context)));
            }
        }
    }

    private final HashMap<DefinedReminder, Boolean> selectedReminders;

    public SelectDefaultRemindersAdapter(Activity context, HashMap<DefinedReminder, Boolean> selectedReminders) {
        // Rows are a one-time snapshot of the keys in HashMap iteration order, not enum order, so
        // keys added to the map later never appear.
        super(context, new ArrayList<>(selectedReminders.keySet()));
        this.selectedReminders = selectedReminders;
    }

    @Override public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_settings_default_reminder_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        DefinedReminder item = getItem(position);
        // Unboxing throws NullPointerException if the map holds no value for this item.
        boolean isSelected = selectedReminders.get(item);
        viewHolder.fill(item, isSelected, context);
        return convertView;
    }

    @Override public long getItemId(int position) {
        DefinedReminder item = getItem(position);
        // The enum ordinal gives each reminder an id that stays the same whatever its row
        // position.
        return item.ordinal();
    }

    public HashMap<DefinedReminder, Boolean> getSelectedReminders() {
        return selectedReminders;
    }

    private int getRemindersEnabled() {
        int numberOfEnabled = 0;
        for (Map.Entry<DefinedReminder, Boolean> reminder : selectedReminders.entrySet())
            if (reminder.getValue() == Boolean.TRUE)
                numberOfEnabled ++;

        return numberOfEnabled;
    }

    public void onItemClick(int position) {
        DefinedReminder reminder = getItem(position);

        boolean isSelected = selectedReminders.get(reminder);
        // Selecting is capped but deselecting is not, e.g. with three reminders already on,
        // tapping a fourth changes nothing, while tapping a selected one still clears it.
        if (!isSelected) {
            // only allow a new selection while under the limit
            if (getRemindersEnabled() < MAX_REMINDERS) {
                selectedReminders.put(reminder, !isSelected);
                notifyDataSetChanged();
            }
        } else {
            // isSelected is true in this branch, so this always stores false.
            selectedReminders.put(reminder, isSelected ? false : true);
            notifyDataSetChanged();
        }

        // isSelected is read before the toggle, so the log shows the state as it was before the
        // click.
        Logger.i("ON ITEM CLICK : " + reminder.getResourceName(getContext()) + " selected " + isSelected);
    }
}
