/*
 * Lets the user choose which Google calendars count as visible, and saves that choice as a list of
 * calendar ids. onCreate loads the stored ids. onActivityCreated reads the device calendars, puts
 * an MLM calendar at position 0 and seeds a private adapter's per-position checked state from the
 * stored ids. Taps toggle that state through the adapter, which keeps the MLM row checked and
 * undoes a change that would leave no modifiable calendar checked. Save sends an analytics event,
 * writes the selected ids to PropertiesManager, refreshes EventsDAO and closes the activity; Back
 * closes without writing.
 */
package com.evririo.android.mlm.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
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
import com.evririo.android.library.google.GoogleCalendarUtils.GCalendar;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryVisibleCalendarsParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with list of Google calendars available for the user. User can mark visible Google
 * calendars wherein MLM will search for events.
 *
 */
public class SelectVisibleCalendarsListFragment extends BaseListFragment {
  private SelectVisibleCalendarsListAdapter adapter;
  private List<Long> visibleCalendarsIds;

  public static SelectVisibleCalendarsListFragment newInstance() {
    return new SelectVisibleCalendarsListFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Retains the instance across configuration changes only when it is attached directly to an
    // activity, because nested fragments cannot be retained.
    setRetainInstance(getParentFragment() == null);

    visibleCalendarsIds =
      PropertiesManager.getGoogleCalendarsToSyncExternalIds(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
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

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    List<GCalendar> calendars =
        GoogleCalendarUtils.getCalendarsFromGoogleCalendar(getActivity(), false);

    String mlmCalendarName = getString(R.string.mlm_calendar_name);
    // When the list is empty or its first entry's name is not an exact, case-sensitive match for
    // the MLM calendar name, a calendar from createFakeMlmCalendar is inserted at position 0, so
    // the MLM row always comes first.
    if (calendars.size() == 0 || !calendars.get(0).getName().equals(mlmCalendarName)) {
      calendars.add(0, GoogleCalendarUtils.createFakeMlmCalendar(getActivity()));
    }

    adapter = new SelectVisibleCalendarsListAdapter(getActivity(), calendars);

    // For the MLM row at position 0, setSelected does nothing, so that row keeps the checked state
    // set in the adapter constructor. Any other row is checked when its calendar id is in the
    // stored list.
    for (GCalendar calendar : calendars) {
      int position = calendars.indexOf(calendar);
      adapter.setSelected(position, visibleCalendarsIds.contains(calendar.getCalendarId()));
    }

    setListAdapter(adapter);
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);

    // The tap is toggled first, then the rule is checked and the toggle is undone if the rule
    // fails. Example: if the only checked modifiable calendar is at position 2, tapping it
    // unchecks it, isAnyEditableCalendarSelected returns false, and the second toggle checks it
    // again, so the tap has no visible effect.
    adapter.setSelected(position, !adapter.getSelected(position));

    if (!adapter.isAnyEditableCalendarSelected()) { // make sure at least one editable calendar is
                                                        // selected
      adapter.setSelected(position, !adapter.getSelected(position));
    }

    // The checked state lives in the adapter, not in the views, so the list must be redrawn to
    // rebind each CheckBox.
    adapter.notifyDataSetChanged();
  }

  @Override
  protected FlurryScreenEvent getFlurryScreenEvent() {
    return new FlurrySettings.SettingsVisibleCalendarsScreen(
        new FlurryLevelParam(PropertiesManager.getUserLevel(getActivity())));
  }

  void onBackButtonClick() {
    getActivity().finish();
  }

  void onSaveButtonClick() {
    // This counts saved ids, not checked rows, because rows with ids of 0 or less are left out.
    // Example: a single positive id gives size 1 and reports SYSTEM_CALENDAR; two or more ids
    // report SYSTEM_AND_EXTERNALS_CALENDARS.
    final boolean onlySystemCalendar = (adapter.getSelectedCalendarsIds().size() < 2);
    new FlurrySettings.SettingsVisibleCalendarsChanged(getLevelParam(),
        new FlurryVisibleCalendarsParam(onlySystemCalendar ?
          FlurryVisibleCalendarsParam.Value.SYSTEM_CALENDAR
          : FlurryVisibleCalendarsParam.Value.SYSTEM_AND_EXTERNALS_CALENDARS)).send();

    // save visible calendars IDs
    PropertiesManager.setGoogleCalendarsToSyncExternalIds(getActivity(),
        adapter.getSelectedCalendarsIds());

    EventsDAO.getInstance(getActivity()).refreshMaxEvent();

    getActivity().finish();
  }

  /**
   * Keeps the checked state in a SparseBooleanArray keyed by list position, apart from the
   * GCalendar items. A position with no entry reads as unchecked.
   */
  private static class SelectVisibleCalendarsListAdapter extends BaseAdapter<GCalendar> {

    /**
     * True when item 0 has a non-null name that matches the MLM calendar name, ignoring case. This
     * locks that row checked.
     */
    private boolean hasMlmCalendar;
    private SparseBooleanArray selectedItemsArray;

    public SelectVisibleCalendarsListAdapter(Activity activity, List<GCalendar> items) {
      super(activity, items);

      selectedItemsArray = new SparseBooleanArray(items.size());

      final String mlmCalendarName = activity.getString(R.string.mlm_calendar_name);
      selectedItemsArray = new SparseBooleanArray(items.size());
      // The MLM row is checked here because setSelected refuses to touch position 0 once
      // hasMlmCalendar is set.
      if (items.size() > 0 && items.get(0).getName() != null && items.get(0).getName()
          .equalsIgnoreCase(mlmCalendarName)) {
        hasMlmCalendar = true;
        selectedItemsArray.put(0, true);
      }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent,
        LayoutInflater inflater, Context context) {
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_select_default_calendar_list, parent, false);
      }

      GCalendar item = getItem(position);

      ImageView color = (ImageView) convertView.findViewById(R.id.external_calendar_color);
      TextView name = (TextView) convertView.findViewById(R.id.external_calendar_name);
      CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check_box);

      color.setImageDrawable(new ColorDrawable(item.getColor()));
      name.setText(item.getName());
      checkBox.setChecked(selectedItemsArray.get(position, false));
      // A present MLM row at position 0 gets a disabled box. Other rows change only through
      // list item clicks.
      checkBox.setEnabled(!(hasMlmCalendar && position == 0));

      return convertView;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    void setSelected(int position, boolean selected) {
      // Writes to position 0 are ignored when it holds the MLM row, so neither taps nor seeding
      // can uncheck it.
      if (!hasMlmCalendar || position != 0) {
        selectedItemsArray.put(position, selected);
      }
    }

    boolean getSelected(int position) {
      return selectedItemsArray.get(position, false);
    }

    /**
     * Scans the items in order and stops at the first modifiable calendar that is checked. An
     * empty list returns false.
     */
    boolean isAnyEditableCalendarSelected() {
      boolean isCheckedEditableCalendar = false;
      for (GCalendar calendar : getItems()) {
        if (calendar.isCanModify() 
            && selectedItemsArray.get(getItems().indexOf(calendar), false)) {
          isCheckedEditableCalendar = true;
          break;
        }
      }
      return isCheckedEditableCalendar;
    }

    /**
     * Walks positions 0 to getCount()-1, so ids come out in list order. Checked rows whose id is 0
     * or negative are skipped.
     */
    List<Long> getSelectedCalendarsIds() {
      final List<Long> selected = new ArrayList<Long>();
      for (int i = 0; i < this.getCount(); i++) {
        if (selectedItemsArray.get(i, false) && getItem(i).getCalendarId() > 0) {
          selected.add(getItem(i).getCalendarId());
        }
      }
      return selected;
    }
  }
}
