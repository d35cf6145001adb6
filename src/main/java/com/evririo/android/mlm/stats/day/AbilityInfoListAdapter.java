/*
 * Turns per-ability chart details into a flat, read-only list: a divider entry for each ability,
 * then one name/value row for each of its values, and a final divider at the end. setItemsData is
 * the entry point; it converts the response data and replaces the adapter's items. getItemViewType
 * and getViewTypeCount report two row kinds, so a recycled convertView always comes from a row of
 * the same kind as the one being bound.
 */
package com.evririo.android.mlm.stats.day;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.ColorsUtils;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.stats.network.ChartDetailsResponse;

import java.util.ArrayList;
import java.util.List;

public class AbilityInfoListAdapter extends BaseAdapter<AbilityInfoListAdapter.AbilityInfo>{

    public AbilityInfoListAdapter(Activity activity) {
        super(activity, new ArrayList<AbilityInfo>());
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
        AbilityInfo item = getItem(position);
        if(convertView == null){
            // Divider entries only get the divider layout inflated. Their name and color are not
            // bound to it, and no tag is set.
            if(item.isDivider){
                convertView = inflater.inflate(R.layout.itam_day_stats_ability_divider, parent, false);
            }else{
                convertView = inflater.inflate(R.layout.item_day_stats_ability_info_list, parent, false);
                ViewHolder viewHolder = new ViewHolder(convertView);
                viewHolder.fill(item,context);
                convertView.setTag(viewHolder);
            }
        }else{
            // A recycled divider view needs no binding. The null check covers a view that carries
            // no ViewHolder tag.
            if(!item.isDivider){
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                if(viewHolder != null) {
                    viewHolder.fill(item,context);
                }
            }
        }

        return convertView;
    }

    public void setItemsData(List<ChartDetailsResponse.AbilityData> items){
        super.setItems(convertAbility(items));
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for divider entries and 1 for value rows, which are the two view types counted
        // below.
        AbilityInfo item = getItem(position);
        return item.getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public static class ViewHolder {
        TypefaceTextView name;
        TypefaceTextView value;
        public ViewHolder(View convertView) {
            name = (TypefaceTextView) convertView.findViewById(R.id.text);
            value = (TypefaceTextView) convertView.findViewById(R.id.value);
        }

        public void fill(AbilityInfo item, Context context)  {
            name.setText(item.name);
            name.setTextColor(item.color);
            value.setText(item.getValueText());
            value.setTextColor(item.color);
        }

    }

    private List<AbilityInfo> convertAbility(List<ChartDetailsResponse.AbilityData> items) {
        List<AbilityInfo> infos = new ArrayList<>(items.size());
        for (ChartDetailsResponse.AbilityData data : items) {
            // An ability whose action id is SOCIAL is left out entirely, together with all of its
            // values.
            if(!data.getActionId().equals("SOCIAL")){
                infos.add(AbilityInfo.ofGroup(data.getActionId(), ColorsUtils.parseColorSafe(data.getColor())));
                for (ChartDetailsResponse.ChartData chartData : data.getValues()) {
                    // Each value row takes the resource name and color of its own chart value.
                    // Color strings are converted through parseColorSafe.
                    infos.add(AbilityInfo.ofValue(chartData.getResourceName(getApplicationContext()), ColorsUtils.parseColorSafe(chartData.getColor()),chartData.getValue()));
                }
            }
        }
        // Adds the closing empty divider, even when the input is empty. For example, abilities
        // with two values and one value give group, value, value, group, value, group: six entries
        // in all.
        infos.add(AbilityInfo.ofGroup("", 0));
        return infos;
    }

    /**
     * Immutable row model. Its type is fixed by the factory that builds it: 0 for ofGroup and 1
     * for ofValue.
     */
    protected static class AbilityInfo {
        private final boolean isDivider;
        private final String name;
        private final int color;
        private final int value;
        private int type;

        private AbilityInfo(boolean isDivider, String name, int color, int value, int type) {
            this.isDivider = isDivider;
            this.name = name;
            this.color = color;
            this.value = value;
            this.type = type;
        }

        public static AbilityInfo ofGroup(String name, int color) {
            return new AbilityInfo(true, name, color, 0, 0);
        }

        public static AbilityInfo ofValue(String name, int color, int value) {
            return new AbilityInfo(false, name, color, value, 1);
        }

        public String getValueText(){
            // The value is shown as a plain decimal integer.
            return String.valueOf(value);
        }

        @Override
        public String toString() {
            return "AbilityInfo{" +
                    "isDivider=" + isDivider +
                    ", name='" + name + '\'' +
                    ", color=" + color +
                    ", value=" + value +
                    '}';
        }

        public int getType() {
            return type;
        }
    }
}
