/*
 * Lets the user pick one default calendar from the device's Google calendars, with the app's own
 * calendar always listed first. The stored default id and the ids of synced calendars are read at
 * creation. A stored default is matched against the list so that its row starts checked. A tap
 * updates the chosen calendar, its id and the adapter's checked position together. Save stores the
 * choice, sends an analytics event and adds the id to the synced set, then closes the screen.
 */
package com.evririo.android.mlm.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryCalendarParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;

import java.util.List;

public class SelectDefaultCalendarListFragment extends BaseListFragment {

    private SelectDefaultCalendarListAdapter adapter;
    /**
     * Null when no default has been stored; replaced by the id of any tapped row.
     */
    private Long defaultCalendarId;
    /**
     * Set only when the stored id matches a listed calendar or the user taps a row; save requires
     * it.
     */
    private GoogleCalendarUtils.GCalendar defaultCalendar;
    private List<Long> visibleCalendarsIds;

    public static SelectDefaultCalendarListFragment newInstance() {
        return new SelectDefaultCalendarListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes only when it is not nested inside
        // another fragment.
        setRetainInstance(getParentFragment() == null);
        defaultCalendarId = PropertiesManager.getDefaultCalendarExternalId(getActivity());
        visibleCalendarsIds = PropertiesManager.getGoogleCalendarsToSyncExternalIds(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_content_with_save_and_back_buttons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClick();
            }
        });

        findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveButtonClick();
            }
        });
    }

    void onBackButtonClick() {
        getActivity().finish();
    }

    void onSaveButtonClick() {
        // If no row was matched or tapped, nothing is stored and the screen just closes.
        if (defaultCalendarId != null && defaultCalendar != null) {
            // A calendar counts as the system one when its name equals the app's calendar name
            // string.
            boolean systemCalendar = defaultCalendar.getName().equals(getString(R.string.mlm_calendar_name));

            new FlurrySettings.SettingsDefaultCalendarChanged(
                                    getLevelParam(), 
                                    new FlurryCalendarParam(
                                            systemCalendar ? FlurryCalendarParam.Value.SYSTEM_CALENDAR:
                                                             FlurryCalendarParam.Value.EXTERNAL_CALENDAR))
                              .send();

            PropertiesManager.setDefaultCalendarExternalId(getActivity(), defaultCalendarId);

            // Only positive ids are added to the sync list, and never twice.
            if(!visibleCalendarsIds.contains(defaultCalendarId) && defaultCalendarId > 0) {
                visibleCalendarsIds.add(defaultCalendarId);
                PropertiesManager.setGoogleCalendarsToSyncExternalIds(getActivity(), visibleCalendarsIds);
            }
        }

        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<GoogleCalendarUtils.GCalendar> calendars = GoogleCalendarUtils.getCalendarsFromGoogleCalendar(getActivity(), true);

        String mlmCalendarName = getString(R.string.mlm_calendar_name);

        if (calendars.size() == 0 || (!calendars.get(0).getName().equals(mlmCalendarName))) {
            calendars.add(0, GoogleCalendarUtils.createFakeMlmCalendar(getApplicationContext()));
        }

        // Position 0 stays checked when nothing matches, but defaultCalendar stays null, so saving
        // without a tap stores nothing.
        int selectedAdapterPosition = 0;
        if (defaultCalendarId != null) {
            for (GoogleCalendarUtils.GCalendar calendar : calendars) {
                if(calendar.getCalendarId() == defaultCalendarId) {
                    defaultCalendar = calendar;
                    selectedAdapterPosition = calendars.indexOf(calendar);
                    break;
                }
            }
        }

        adapter = new SelectDefaultCalendarListAdapter(getActivity(), calendars, selectedAdapterPosition);
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // All three pieces of selection state change together, so the checkbox shown and the value
        // saved always agree.
        GoogleCalendarUtils.GCalendar item = adapter.getItem(position);
        defaultCalendar = item;
        defaultCalendarId = item.getCalendarId();
        adapter.setSelected(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurrySettings.SettingsDefaultCalendarScreen(
                new FlurryLevelParam(PropertiesManager.getUserLevel(getActivity()))
        );
    }



    private static class SelectDefaultCalendarListAdapter extends BaseAdapter<GoogleCalendarUtils.GCalendar> {

        /**
         * Position of the single checked row.
         */
        private int selected;

        public SelectDefaultCalendarListAdapter(Activity activity, List<GoogleCalendarUtils.GCalendar> items, int selected) {
            super(activity, items);
            this.selected = selected;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
            // Recycled rows are reused and only inflated when none is supplied.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_default_calendar_list, parent, false);
            }
            GoogleCalendarUtils.GCalendar item = getItem(position);

            ImageView color = (ImageView) convertView.findViewById(R.id.external_calendar_color);
            TextView name = (TextView) convertView.findViewById(R.id.external_calendar_name);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check_box);

            color.setImageDrawable(new ColorDrawable(item.getColor()));
            name.setText(item.getName());
            // Exactly one row, the selected position, shows a checked box.
            checkBox.setChecked(position == selected);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
