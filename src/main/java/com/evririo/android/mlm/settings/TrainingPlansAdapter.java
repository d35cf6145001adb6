/*
 * Shows one row per training plan, with a title and a switch, and records each switch's state by
 * list position. The constructor and setItems take a snapshot of every plan's checked flag. Each
 * toggle updates both the plan and the position array, so getChangedStates can report which rows
 * differ from that snapshot. setTrainingEnabled turns a plan on from code. Calling setItems resets
 * the snapshot, so toggles made before it are no longer reported.
 */
package com.evririo.android.mlm.settings;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.TrainingWrapper;
import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps one switch state per list position. It also keeps a snapshot from construction or from the
 * last setItems, so callers can ask which plans the user toggled.
 */
public class TrainingPlansAdapter extends BaseAdapter<TrainingWrapper> {

    /**
     * Current switch state, keyed by list position; written by the switch listener and by
     * setTrainingEnabled.
     */
    private SparseBooleanArray itemsChecked;
    /**
     * Taken when the adapter is built and again when setItems replaces the list. Switch changes
     * never touch it, so it stays the baseline for getChangedStates.
     */
    private SparseBooleanArray originalItemsChecked;

    public TrainingPlansAdapter(Activity activity, List<TrainingWrapper> items) {
        super(activity, items);
        initCheckedArray();
    }

    /**
     * Fills both arrays from each plan's isChecked with keys 0..size-1, so right after this every
     * entry of getChangedStates is false.
     */
    private void initCheckedArray() {
        itemsChecked = new SparseBooleanArray();
        originalItemsChecked = new SparseBooleanArray();
        for (int i = 0; i < items.size(); i++) {
            TrainingWrapper tr = items.get(i);
            itemsChecked.put(i, tr.isChecked());
            originalItemsChecked.put(i, tr.isChecked());
        }
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent,
                            LayoutInflater inflater, Context context) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_training_plans_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TrainingWrapper trainingPlan = getItem(position);
        // The listener is replaced before fill because a recycled row still holds the listener for
        // its old position; fill's setChecked could otherwise write this plan's state into that
        // other position.
        viewHolder.trainingSwitch.setOnCheckedChangeListener(new CheckChangedListener(position));
        viewHolder.fill(trainingPlan, context);

        return convertView;
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, matching the keys of the checked arrays.
        return i;
    }

    @Override
    public void setItems(List<TrainingWrapper> items) {
        super.setItems(items);
        initCheckedArray();
    }

    /**
     * Entry i is true when the switch at i differs from the snapshot, e.g. snapshot [true, false]
     * and current [true, true] give [false, true]; toggling a switch back makes its entry false
     * again.
     */
    public boolean[] getChangedStates() {
        boolean[] changes = new boolean[itemsChecked.size()];
        for (int i = 0; i < itemsChecked.size(); i++) {
            changes[i] = originalItemsChecked.get(i) != itemsChecked.get(i);
            Logger.i("originalItems[" + i + "] is checked: " + originalItemsChecked.get(i));
            Logger.i("items[" + i + "] is checked: " + itemsChecked.get(i));
        }
        return changes;
    }

    /**
     * Logs an error event with the position and flushes it when there is no plan there; otherwise
     * an inactive plan is switched on and the list redrawn, while an active plan is left as it is.
     */
    public void setTrainingEnabled(int position) {
        if (getItem(position) == null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("position", String.valueOf(position));
            Mint.logEvent("Training not found error", MintLogLevel.Error, params);
            Mint.flush();
        }
        else if (!getItem(position).isActive()) {
            itemsChecked.put(position, true);
            getItem(position).setChecked(true);
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {

        TypefaceTextView trainingTitle;
        Switch trainingSwitch;

        public ViewHolder(View view) {
            trainingTitle = (TypefaceTextView) view.findViewById(R.id.training_title);
            trainingSwitch = (Switch) view.findViewById(R.id.training_switch);
        }

        public void fill(TrainingWrapper trainingPlan, Context context) {
            trainingTitle.setText(trainingPlan.getName());
            // If the state changes here, the listener set just before runs and writes the plan's
            // own value back, so nothing changes.
            trainingSwitch.setChecked(trainingPlan.isChecked());
        }
    }

    /**
     * Bound to one position; each toggle copies the new state into that plan and into
     * itemsChecked.
     */
    private class CheckChangedListener implements CompoundButton.OnCheckedChangeListener {

        private int position;

        private CheckChangedListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            getItem(position).setChecked(isChecked);
            itemsChecked.put(position, isChecked);
            Logger.i("Checked call position [" + position + "]");
            Logger.i("Check changed for [" + getItem(position).getName() + "] to [" +
                    getItem(position).isChecked() + "]");
        }
    }
}
