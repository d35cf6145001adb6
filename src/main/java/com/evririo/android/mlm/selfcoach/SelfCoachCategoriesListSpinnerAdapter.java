/*
 * Adapts a list of self-coach categories for a spinner. Each item's display name is overwritten
 * with the localized category string at the same list position. Collapsed and dropdown rows use
 * separate layouts and separate text colors. Each item's id is its local category id.
 */
package com.evririo.android.mlm.selfcoach;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evririo.android.library.widget.BaseSpinnerAdapter;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.SelfCoachCategoryWrapper;

import java.util.List;

public class SelfCoachCategoriesListSpinnerAdapter extends
        BaseSpinnerAdapter<SelfCoachCategoryWrapper> {

    private int spinnerTextColor;
    private int dropdownTextColor;

    /**
     * Names are assigned by list position, so the list is expected to hold the categories in order
     * 1 to 8 and no more than the eight strings built here.
     */
    public SelfCoachCategoriesListSpinnerAdapter(Activity activity, List<SelfCoachCategoryWrapper> objects, int spinnerTextColor, int dropdownTextColor) {
        super(activity, R.layout.create_event_lesson_spinner_item,
                 objects);
        this.spinnerTextColor = spinnerTextColor;
        this.dropdownTextColor = dropdownTextColor;

        Resources res = activity.getApplicationContext().getResources();
        String[] arrayNames = {res.getString(R.string.self_coach_wheel_of_life_category_1), res.getString(R.string.self_coach_wheel_of_life_category_2),
        res.getString(R.string.self_coach_wheel_of_life_category_3), res.getString(R.string.self_coach_wheel_of_life_category_4),
        res.getString(R.string.self_coach_wheel_of_life_category_5), res.getString(R.string.self_coach_wheel_of_life_category_6),
        res.getString(R.string.self_coach_wheel_of_life_category_7), res.getString(R.string.self_coach_wheel_of_life_category_8)};

        for (SelfCoachCategoryWrapper eventWrapper : objects) {
            // indexOf returns the first position whose element is equal, so each item takes the
            // name at that position.
            eventWrapper.setDisplayName(arrayNames[objects.indexOf(eventWrapper)]);
        }
    }

    @Override
    public int getCollapsedItemLayout() {
        return R.layout.create_event_lesson_spinner_collapse_item;
    }

    /**
     * Reuses convertView when the spinner supplies one. Only text1's text and dropdown color are
     * reset, so recycled views show the current item.
     */
    @Override
    public View getItemDropdownView(int position, View convertView,
                                    ViewGroup parent, LayoutInflater inflater, Context context) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.create_event_lesson_spinner_item, parent, false);
        }
        SelfCoachCategoryWrapper objectWrapper = getItem(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(objectWrapper.getDisplayName());
        textView.setTextColor(dropdownTextColor);

        return convertView;
    }

    /**
     * Draws the closed spinner with the collapsed layout and spinnerTextColor. It binds the same
     * display name as the dropdown row.
     */
    @Override
    public View getItemView(int position, View convertView,
                            ViewGroup parent, LayoutInflater inflater, Context context) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.create_event_lesson_spinner_collapse_item, parent, false);
        }
        SelfCoachCategoryWrapper objectWrapper = getItem(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(objectWrapper.getDisplayName());
        textView.setTextColor(spinnerTextColor);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getLocalSelfCoachCategoryId();
    }
}
