/*
 * Reads and writes the default reminder settings and posts feedback, all through one process-wide
 * instance. PropertiesManager stores reminders as a list of minute values. The getters map those
 * minutes onto DefinedReminder constants, and the setter turns the checked constants back into
 * minutes. sendFeedback posts a parameter map through the shared JSON HTTP client and returns the
 * parsed Response.
 */
package com.evririo.android.mlm.settings;

import android.content.Context;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.DefinedReminder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingsDAO {

  public final static String TABLE_NAME = "settings";

  private static SettingsDAO instance;

  private Context context;

  private SettingsDAO(Context context) {
    // Keeps only the application context, so the singleton does not hold on to the activity that
    // first asked for it.
    this.context = context.getApplicationContext();
  }

  /**
   * Synchronized so that two threads cannot each create an instance. Later calls ignore their
   * context argument.
   */
  public static synchronized SettingsDAO getInstance(Context context) {
    if (instance == null) {
      instance = new SettingsDAO(context);
    }
    return instance;
  }

  public LinkedHashMap<DefinedReminder, Boolean> getAllDefaultReminders() {
    List<Integer> remindersMinutes = PropertiesManager.getDefaultRemindersMinutes(context);

    int j = 1;
    StringBuilder sb = new StringBuilder();
    for (Integer i : remindersMinutes) {
      sb.append("[" + j + "] REMINDER MIN : " + i + '\n');
      j++;
    }
    Logger.i("GET DEFAULT REMINDERS " + sb.toString());

    LinkedHashMap<DefinedReminder, Boolean> selectedReminder =
      new LinkedHashMap<DefinedReminder, Boolean>(DefinedReminder.values().length);

    // Each constant gets an entry in values() order, false by default. A stored minute with no
    // matching constant adds nothing, and a repeated minute only sets true again.
    for (DefinedReminder df : DefinedReminder.values()) {
      selectedReminder.put(df, false);
      for (Integer i : remindersMinutes) {
        if (df.minute == i) {
          selectedReminder.put(df, true);
        }
      }
    }

    for (Iterator<Map.Entry<DefinedReminder, Boolean>> it = selectedReminder.entrySet().iterator();
        it.hasNext();) {
      Map.Entry<DefinedReminder, Boolean> entry = it.next();
      Logger.i("GET DEFAULT REMINDER : " + entry.getKey() + " value : " + entry.getValue());
    }

    Logger.i("GET DEFAULT REMINDERS : " + selectedReminder.size());

    return selectedReminder;
  }

  public Collection<DefinedReminder> getDefaultReminders() {
    List<Integer> remindersMinutes = PropertiesManager.getDefaultRemindersMinutes(context);
    // A set, so repeated stored minutes collapse to one constant. Minutes for which getByMinute
    // returns null are dropped.
    HashSet<DefinedReminder> reminders = new HashSet<DefinedReminder>();

    for(Integer min : remindersMinutes){
      DefinedReminder r = DefinedReminder.getByMinute(min);
      if(r != null){
        reminders.add(r);
      }
    }

    return reminders;
  }

  public void setDefaultReminders(HashMap<DefinedReminder, Boolean> reminders) {
    List<Integer> reminderMinutes = new ArrayList<Integer>(reminders.size());
    for (Iterator<Map.Entry<DefinedReminder, Boolean>> it = reminders.entrySet().iterator(); it
        .hasNext();) {
      Map.Entry<DefinedReminder, Boolean> entry = it.next();
      // Only entries mapped to true are saved, so an empty or all-false map stores an empty list.
      // The order of the minutes follows the map's iteration order.
      if (entry.getValue()) {
        reminderMinutes.add(entry.getKey().minute);
      }
    }

    int j = 1;
    StringBuilder sb = new StringBuilder();
    for (Integer i : reminderMinutes) {
      sb.append("[" + j + "] REMINDER MIN : " + i + '\n');
      j++;
    }
    Logger.i("SAVE DEFAULT REMINDERS " + sb.toString());

    PropertiesManager.setDefaultRemindersMinutes(context, reminderMinutes);
  }

  /**
   * Replaces whatever is stored with a single ON_TIME reminder, using the passed context rather
   * than the stored one.
   */
  public void intiDefaultSettings(Context context) {
    List<Integer> initialReminder = new ArrayList<Integer>();
    initialReminder.add(DefinedReminder.ON_TIME.minute);
    PropertiesManager.setDefaultRemindersMinutes(context, initialReminder);
  }

  public Response sendFeedback(HashMap<String, String> params) {
    final JsonHttpClient httpClient = JsonHttpClient.sharedInstance(context);
    // Posts to a relative path through the shared client and parses the reply as a Response. The
    // error code and description are logged before the response is returned.
    final Response response = httpClient.post("/feedback.json", params, Response.class);
    Logger.d("errorCode: " + response.getErrorCode() + ", errorDesc: " + response.getErrorDesc());
    return response;
  }
}
