package com.evririo.android.mlm.settings.reminders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.flurry.params.FlurryDefaultRemindersParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.model.DefinedReminder;
import com.evririo.android.mlm.settings.SettingsDAO;

import java.util.HashMap;

/**
 * Lets the user pick up to three reminders that new events get by default. The selection is kept
 * in the map from SettingsDAO, which the adapter edits in place, and is stored only on save.
 */
public class SelectDefaultRemindersFragment extends BaseListFragment {

  private SelectDefaultRemindersAdapter adapter;
  private HashMap<DefinedReminder, Boolean> selectedReminders;

  public static SelectDefaultRemindersFragment newInstance() {
    return new SelectDefaultRemindersFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Nested fragments cannot be retained, so the fragment is retained only at top level.
    setRetainInstance(getParentFragment() == null);

    // Every DefinedReminder in enum order, marked true when its minute is stored.
    selectedReminders = SettingsDAO.getInstance(getActivity()).getAllDefaultReminders();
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

    adapter = new SelectDefaultRemindersAdapter(getActivity(), selectedReminders);
    setListAdapter(adapter);
  }

  /**
   * The adapter toggles the row and keeps the selection at three at most.
   */
  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    adapter.onItemClick(position);
  }

  @Override
  protected FlurryScreenEvent getFlurryScreenEvent() {
    return new FlurrySettings.SettingsDefaultRemindersScreen(
        new FlurryLevelParam(PropertiesManager.getUserLevel(getActivity())));
  }

  void onBackButtonClick() {
    getActivity().finish();
  }

  /**
   * Stores the selected reminders' minutes and closes the screen. With nothing selected an empty
   * list is stored, so new events get no default reminder.
   */
  void onSaveButtonClick() {
    HashMap<DefinedReminder, Boolean> reminders = adapter.getSelectedReminders();

    new FlurrySettings.SettingsDefaultRemindersChanged(getLevelParam(),
        new FlurryDefaultRemindersParam(reminders.containsValue(Boolean.TRUE))).send();

    SettingsDAO.getInstance(getActivity()).setDefaultReminders(reminders);

    getActivity().finish();
  }
}
