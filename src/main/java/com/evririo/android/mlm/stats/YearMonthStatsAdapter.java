/*
 * Backs a list of YearMonth values, showing each as a localized month-and-year label with a
 * background that marks whether it is the selected row. The selection is one index,
 * selectedPosition, which getItemView compares with each position. Both setSelectedPosition
 * overloads change it and call notifyDataSetChanged only when the index really changes, so
 * repeated calls cause no redraw. The DateTimeBounds overload selects the month that contains the
 * last instant of the bounds.
 */
package com.evririo.android.mlm.stats;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.YearMonth;

public class YearMonthStatsAdapter extends BaseAdapter<YearMonth> {

    /**
     * Index into items of the highlighted row, defaulting to the first row. Because it is public
     * it can also be changed directly, and that does not refresh the list.
     */
    public int selectedPosition = 0;
    private Activity activity;

    public YearMonthStatsAdapter(Activity activity, List<YearMonth> items) {
        super(activity, items);
        this.activity = activity;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        ViewHolder viewHolder;
        // The view and its ViewHolder are created once and the holder is kept in the tag, so a
        // recycled view skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_stats_month_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        YearMonth item = getItem(position);
        viewHolder.fill(item, selectedPosition == position, context);
        return convertView;
    }

    public void setSelectedPosition(DateTimeBounds dateTimeBounds) {
        // Subtracting one millisecond moves an end at the first instant of a month back into the
        // month before. For example, an end of 2015-04-01T00:00 becomes 2015-03-31T23:59:59.999,
        // which selects March 2015.
        YearMonth yearMonth = new YearMonth(dateTimeBounds.getEndDateTime().minusMillis(1));
        // If no item equals that month, or it is already selected, nothing changes and no refresh
        // happens.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(yearMonth) && selectedPosition != i) {
                selectedPosition = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setSelectedPosition(int position) {
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TypefaceTextView montTextView;
        LinearLayout yearMonthContainer;

        private ViewHolder(View view) {
            montTextView = (TypefaceTextView) view.findViewById(R.id.text);
            yearMonthContainer = (LinearLayout) view.findViewById(R.id.year_month_container);
        }

        private void fill(YearMonth dateTime, boolean  selected, Context context) {
            // Date counts years from 1900 and months from zero, so March 2015 becomes Date(115, 2,
            // 1).
            Date date = new Date(dateTime.getYear() - 1900, dateTime.getMonthOfYear() - 1, 1);

            // LLLL is the stand-alone full month name in the default locale, so in English the
            // label reads, for example, "March 2015".
            SimpleDateFormat dateFormat = new SimpleDateFormat("LLLL yyyy");
            String text = dateFormat.format(date);
            montTextView.setText(text);
            if(selected){
                yearMonthContainer.setBackgroundResource(R.drawable.mlm_stats_month_year_selected_list_selector);
            }else{
                yearMonthContainer.setBackgroundResource(R.drawable.mlm_stats_month_year_normal_list_selector);
            }
        }
    }
}
