/*
 * Supplies the drawer menu rows. The constructor builds the item list once, in a fixed order,
 * keeping only items whose boolean resource flag is true. getView shows each row's title and icon,
 * drawing the row at selectedItem in white with its normal icon and every other row in the app
 * color with its grey icon. Positions index this filtered list, so which position holds an item
 * depends on the flags. setSelectedItem only stores the index, and the list shows the change once
 * it redraws.
 */
package com.evririo.android.mlm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class NavigationDrawerListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private final ArrayList<EnumNavigationDrawer> items;
    /**
     * An index into items, not an enum value; 0 highlights the first enabled item.
     */
    private int selectedItem;

    public NavigationDrawerListAdapter(Activity activity) {
        this.inflater = activity.getLayoutInflater();
        // Titles and colors are read through the application context; inflation uses the
        // activity's inflater.
        this.context = activity.getApplicationContext();
        this.items = new ArrayList<EnumNavigationDrawer>();
        this.selectedItem = 0;

        prepareDrawerItems(context);
    }

    private void prepareDrawerItems(Context context) {

        // Clearing first means a rebuild cannot duplicate items.
        items.clear();

        // Example: with friends_enabled false, CONTACTS moves up to position 1, just after OFFICE.
        if (context.getResources().getBoolean(R.bool.office_enabled)) {
            items.add(EnumNavigationDrawer.NAVIGATION_DRAWER_OFFICE);
        }
        if (context.getResources().getBoolean(R.bool.friends_enabled)) {
            items.add(EnumNavigationDrawer.NAVIGATION_DRAWER_TEAM);
        }
        if (context.getResources().getBoolean(R.bool.contacts_enabled)) {
            items.add(EnumNavigationDrawer.NAVIGATION_DRAWER_CONTACTS);
        }
        if (context.getResources().getBoolean(R.bool.stats_enabled)) {
            items.add(EnumNavigationDrawer.NAVIGATION_DRAWER_STATISTICS);
        }
        if (context.getResources().getBoolean(R.bool.self_coach_enabled)) {
            items.add(EnumNavigationDrawer.NAVIGATION_DRAWER_SELF_COACH);
        }
        if (context.getResources().getBoolean(R.bool.promo_codes_enabled)) {
            items.add(EnumNavigationDrawer.NAVIGATION_DRAWER_PROMO_CODE);
        }
        if (context.getResources().getBoolean(R.bool.recommend_enabled)) {
            items.add(EnumNavigationDrawer.NAVIGATION_DRAWER_RECOMMEND_APP);
        }
        if (context.getResources().getBoolean(R.bool.settings_enabled)) {
            items.add(EnumNavigationDrawer.NAVIGATION_DRAWER_SETTINGS);
        }
        if (context.getResources().getBoolean(R.bool.help_enabled)) {
            items.add(EnumNavigationDrawer.NAVIGATION_DRAWER_HELP);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EnumNavigationDrawer getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever the enabled set changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Inflates only when no row is offered for reuse; a recycled row has its text, color and
        // icon all overwritten below.
        if (view == null) {
            view = inflater.inflate(R.layout.item_navigation_drawer_list, parent, false);
        }

        EnumNavigationDrawer item = getItem(position);

        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(item.getTitle(context));

            // Both branches set color and icon, so a recycled row never keeps a stale highlight.
            if (selectedItem == position) {
                textView.setTextColor(Color.WHITE);
                textView.setCompoundDrawablesWithIntrinsicBounds(item.getIconNormalResId(), 0, 0, 0);
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.mlm_color));
                textView.setCompoundDrawablesWithIntrinsicBounds(item.getIconGreyResId(), 0, 0, 0);
            }
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Stores the index only; nothing here triggers a redraw.
     */
    public void setSelectedItem(int position) {
        selectedItem = position;
    }
}
