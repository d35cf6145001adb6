/*
 * Shows the main settings menu: one row per Setting constant, in declaration order, each with the
 * icon and label taken from that constant. onActivityCreated builds the adapter, fills in the
 * version line and wires the logout button. A row tap looks up its Setting and starts the matching
 * screen's activity. LOGOUT instead goes through the same yes/no dialog as the logout button, and
 * Yes clears user data and switches to the login screen.
 */
package com.evririo.android.mlm.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseNavigationListFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurrySettings;
import com.evririo.android.mlm.profile.LoginActivity;
import com.evririo.android.mlm.promocodes.EnterPromoCodeActivity;
import com.evririo.android.mlm.settings.background.SelectApplicationBackgroundActivity;
import com.evririo.android.mlm.settings.ddddbc.DdddbcSettingsActivity;
import com.evririo.android.mlm.settings.help.HelpActivity;
import com.evririo.android.mlm.settings.notifications.NotificationActivity;
import com.evririo.android.mlm.settings.privacy.PrivacyActivity;
import com.evririo.android.mlm.settings.reminders.SelectDefaultRemindersActivity;
import com.evririo.android.mlm.settings.timeformat.TimeFormatActivity;
import com.evririo.android.mlm.settings.workingdays.SelectWorkingDaysActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment with general list of application settings.
 *
 */
public class SettingsListFragment extends BaseNavigationListFragment {
  private SettingsListAdapter adapter;

  public static SettingsListFragment newInstance() {
    return new SettingsListFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retained across configuration changes only when hosted directly by an activity, because
    // nested fragments cannot be retained.
    setRetainInstance(getParentFragment() == null);
  }

  @Override
  protected View onCreateFragmentListView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_settings_list, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The list is Setting.values(), so a row's position equals the constant's ordinal, and
    // reordering the enum reorders the menu.
    adapter = new SettingsListAdapter(getActivity(), Arrays.asList(Setting.values()));
    setListAdapter(adapter);

    TextView text = (TextView) findViewById(R.id.version);
    // Produces text of the form "v. <version name> (<flavor name>)".
    text.setText("v. " + MLMApplication.getVersionName(getApplicationContext())
        + " (" + getString(R.string.flavorName) + ")");

    findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmLogout();
      }
    });
  }

  /**
   * No closes the dialog and does nothing else; only Yes leads to performLogout. The dialog is
   * shown through ActivityHelper.
   */
  private void confirmLogout() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
    builder.setMessage(R.string.confirm_logout_message);
    builder.setPositiveButton(R.string.alert_button_yes, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        performLogout();
      }
    });
    builder.setNegativeButton(R.string.alert_button_no, null);

    ActivityHelper.showDialog(getActivity(), builder.create());
  }

  /**
   * User data is cleared before the login screen starts. The hosting activity is then finished so
   * this screen leaves the back stack.
   */
  private void performLogout() {
    PropertiesManager.clearUserDataByLoginRequiredOrInvalidPassword(getApplicationContext());
    startActivity(LoginActivity.newIntent(getApplicationContext()));
    getActivity().finish();
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    // Intents are built with the application context, but startActivity still runs through this
    // fragment's host activity.
    final Context context = getApplicationContext();

    Setting setting = adapter.getItem(position);
    // Every Setting constant has a case here. A constant added without a case would leave its row
    // doing nothing on tap.
    switch (setting) {
      case DEFAULT_CALENDAR: startActivity(SelectDefaultCalendarActivity.prepareIntent(context));
        break;
      case VISIBLE_CALENDARS: startActivity(SelectVisibleCalendarsActivity.prepareIntent(context));
        break;
      case DEFAULT_REMINDERS: startActivity(SelectDefaultRemindersActivity.prepareIntent(context));
        break;
      case APPLICATION_BACKGROUND: startActivity(SelectApplicationBackgroundActivity
          .prepareIntent(context));
        break;
      case WORKING_DAYS: startActivity(SelectWorkingDaysActivity.prepareIntent(context));
        break;
      case TRAINING_PLANS: startActivity(SelectTrainingPlansActivity.prepareIntent(context));
        break;
      case DDDDBC: startActivity(DdddbcSettingsActivity.prepareIntent(context));
        break;
      case PROMO_CODE: startActivity(EnterPromoCodeActivity.prepareIntent(context));
        break;
      case SUPPORT: startActivity(HelpActivity.prepareIntent(context));
        break;
      case NOTIFICATIONS: startActivity(NotificationActivity.prepareIntent(context));
        break;
      case HOUR_FORMAT: startActivity(TimeFormatActivity.prepareIntent(context));
        break;
      case PRIVACY:
        startActivity(PrivacyActivity.prepareIntent(context));
        break;
        // Opens the same confirmation dialog as the logout button instead of starting an activity.
        case LOGOUT:
          confirmLogout();
          break;
    }
  }

  @Override
  protected FlurryScreenEvent getFlurryScreenEvent() {
    return new FlurrySettings.SettingsMainScreen(getLevelParam());
  }

  /**
   * Binds each Setting to a recycled row view and holds no state beyond the item list.
   */
  private static class SettingsListAdapter extends BaseAdapter<Setting>
      implements CompoundButton.OnCheckedChangeListener {
    public SettingsListAdapter(Activity activity, List<Setting> items) {
      super(activity, items);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent,
        LayoutInflater inflater, Context context) {
      // Reuses a recycled row when one is given. Every bind sets both the icon and the label, so
      // no stale content carries over.
      if(convertView == null) {
        convertView = inflater.inflate(R.layout.settings_list_item, parent, false);
      }

      Setting item = getItem(position);
      TextView text = (TextView) convertView.findViewById(android.R.id.text1);
      ImageView image = (ImageView) convertView.findViewById(R.id.settings_icon);
      image.setImageResource(item.getSettingDrawableResId());
      text.setText(item.getSettingNameResId());

      return convertView;
    }

    @Override
    public long getItemId(int position) {
      // Ids are positions, which in this fixed list match the Setting ordinals.
      return position;
    }

    @Override
    public int getViewTypeCount() {
      return 2;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Stores the new checked state in PropertiesManager as the settings-tutorial visibility
      // flag.
      PropertiesManager.setSettingsTutorialVisible(getContext(), isChecked);
    }

  }

  /**
   * Each constant pairs a label string resource with an icon drawable resource. Declaration order
   * is menu order, and the switch in onListItemClick needs a case for each constant.
   */
  private enum Setting {
    DEFAULT_CALENDAR(R.string.settings_calendars_default, R.drawable.mlm_settings_calendar),
    VISIBLE_CALENDARS(R.string.settings_calendars_visible, R.drawable.mlm_settings_calendar),
    DEFAULT_REMINDERS(R.string.settings_reminders_default, R.drawable.mlm_settings_reminders),
    NOTIFICATIONS(R.string.notifications, R.drawable.mlm_settings_notifications),
    HOUR_FORMAT(R.string.settings_hour_format, R.drawable.mlm_settings_hour_format),
    WORKING_DAYS(R.string.settings_working_days, R.drawable.mlm_settings_working_days),
    APPLICATION_BACKGROUND(R.string.settings_application_background, R.drawable.mlm_settings_background),
    TRAINING_PLANS(R.string.settings_training_plans, R.drawable.mlm_settings_training_plans),
    DDDDBC(R.string.settings_ddddbc, R.drawable.mlm_settings_ddddbc),
    PROMO_CODE(R.string.promo_codes_title_promo_codes, R.drawable.ic_drawer_promo_codes),
    SUPPORT(R.string.drawer_item_help_and_feedback, R.drawable.mlm_settings_help),
    PRIVACY(R.string.settings_privacy, R.drawable.mlm_settings_privacy),
    LOGOUT(R.string.log_out, R.drawable.mlm_settings_logout);

    private int settingNameResId;
    private int drawableResId;

    private Setting(int settingNameResId, int drawableResId) {
      this.settingNameResId = settingNameResId;
      this.drawableResId = drawableResId;
    }

    public int getSettingNameResId() {
      return settingNameResId;
    }

    public int getSettingDrawableResId() {
      return drawableResId;
    }
  }
}
