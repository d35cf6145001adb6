/*
 * Drives the wizard step that picks Google calendars to sync. Calendars load asynchronously into
 * the adapter, then an info dialog may lead to an offer to create the app's calendar. Accepting
 * builds the OAuth credential and Calendar client, checks Google Play services, picks an account
 * and inserts the calendar; each external step resumes through onActivityResult. Next either
 * stores the selection and imports events while showing progress, or skips; both paths end by
 * opening SelectWorkingDaysActivity. The fragment is retained when it is top-level, so the loaded
 * adapter and its selections outlive recreation.
 */
package com.evririo.android.mlm.configwizard;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.content.PercentCallback;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurryWizard;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.CalendarScopes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class SelectCalendarsToSyncWizardListFragment extends BaseListFragment implements ConfigWizardInterface, GooglePlayServicesAvailabilityErrorHandler {

	/**
	 * Null until the calendar list arrives; the retained fragment keeps it across recreation.
	 */
	private SelectCalendarsToSyncWizardListAdapter<GoogleCalendarUtils.GCalendar> adapter;
	Button next;
	ProgressBar progressBar;
	TextView progressText;

	public static SelectCalendarsToSyncWizardListFragment newInstance() {
		return new SelectCalendarsToSyncWizardListFragment();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// retain only top-level fragments
		setRetainInstance(getParentFragment() == null);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_calendars_to_sync_wizard_list, container, false);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	protected boolean isInViewPager() {
		return false;
	}

	@Override
	protected FlurryScreenEvent getFlurryScreenEvent() {
		return new FlurryWizard.WizardSelectCalerndarsScreen(getLevelParam());
	}

	/**
	 * Request codes that onActivityResult uses to tell the three external steps apart.
	 */
	private static final int REQUEST_GOOGLE_PLAY_SERVICES = 0;
	public static final int REQUEST_AUTHORIZATION = 1;
	private static final int REQUEST_ACCOUNT_PICKER = 2;

	/**
	 * Both stay null until the user accepts the create-calendar offer; the account, authorization
	 * and insert steps read them.
	 */
	private GoogleAccountCredential credential;
	private Calendar calendarClient;
	/**
	 * Transport and JSON factory used only to build calendarClient.
	 */
	final HttpTransport transport = AndroidHttp.newCompatibleTransport();
	final JsonFactory jsonFactory = GsonFactory.getDefaultInstance();

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// When the Play services dialog closes, OK continues to account selection; anything
			// else re-runs the check, which may show the dialog again.
			case REQUEST_GOOGLE_PLAY_SERVICES:
				if (resultCode == Activity.RESULT_OK) {
					haveGooglePlayServices();
				} else {
					checkGooglePlayServicesAvailable();
				}
				break;
			// Granted authorization retries the insert; a refusal or cancel sends the user back to
			// the account picker.
			case REQUEST_AUTHORIZATION:
				if (resultCode == Activity.RESULT_OK) {
					startCreateMLMCalendarTask();
				} else {
					chooseAccount();
				}
				break;
			case REQUEST_ACCOUNT_PICKER:
				// A cancelled picker or a missing account name ends the flow without a message.
				if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
					String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
					if (accountName != null) {
						credential.setSelectedAccountName(accountName);
						haveGooglePlayServices();
					}
				}
				break;
		}
	}

	/**
	 * Check that Google Play services APK is installed and up to date. Will
	 * launch an error dialog for the user to update Google Play Services if
	 * possible.
	 *
	 * @return false if a user-recoverable Google Play Services error was found;
	 * true otherwise
	 */
	private boolean checkGooglePlayServicesAvailable() {
		final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		// A recoverable status shows the fix-it dialog, whose result comes back as
		// REQUEST_GOOGLE_PLAY_SERVICES.
		if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
			showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
			return false;
		}
		return true;
	}

	@Override
	public void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
		// Posted to the main thread so callers on worker threads can use it; on the main thread it
		// runs at once.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(connectionStatusCode, getActivity(), REQUEST_GOOGLE_PLAY_SERVICES);
				ActivityHelper.showDialog(getActivity(), dialog);
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up again on each activity creation, because a retained fragment still
		// gets a new view.
		next = (Button) findViewById(R.id.next);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		progressText = (TextView) findViewById(R.id.progress_text);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onNextClick();
			}
		});

		// The first load fetches calendars; after recreation the kept adapter is reattached with
		// its selections, and the info dialog does not reappear.
		if (adapter == null) {
			getGoogleCalendars();
		} else {
			setListAdapter(adapter);
			setupNextButton();
		}
	}

	void onNextClick() {
		// Taps before the calendar list has loaded are ignored.
		if (adapter == null) {
			return;
		}
		final List<GoogleCalendarUtils.GCalendar> selectedCalendars = adapter.getSelectedCalendars();
		if (selectedCalendars.size() > 0) {
			// Hidden so the import cannot be started twice.
			next.setVisibility(View.GONE);
			GoogleCalendarUtils.setGoogleCalendarsToSync(selectedCalendars, getApplicationContext());

			// Logs the ids as read back from PropertiesManager after storing them.
			Logger.i("google calendars to sync ids " + PropertiesManager.getGoogleCalendarsToSyncCommaSeparatedExternalIds(getApplicationContext()));

			importEventsFromGoogleCalendar();
		} else {
			// With nothing selected, Next acts as Skip.
			goToNextScreen();
		}
	}

	private void getGoogleCalendars(){
		GoogleCalendarUtils.getCalendarsFromGoogleCalendarAsync(getApplicationContext(), false, new OnListSelectCallback<GoogleCalendarUtils.GCalendar>() {
			@Override
			public void onSelect(@Nullable final ArrayList<GoogleCalendarUtils.GCalendar> result) {
				if (isAdded()) {
					handleGoogleCalendarsResult(result);
				}
			}
		});
	}

	private void importEventsFromGoogleCalendar() {
		// Hides the list while events import.
		setListShownNoAnimation(false);

		progressBar.setVisibility(View.VISIBLE);

		// set to first day of the year
		final DateTime start = new DateTime().withDayOfMonth(1).withMonthOfYear(1).minusYears(50);
		// Together with start, this covers 1 January fifty years back to 1 January a hundred years
		// ahead, keeping the current time of day; in year Y that is Y−50 to Y+100.
		final DateTime end = new DateTime().withDayOfMonth(1).withMonthOfYear(1).plusYears(100);

		GoogleCalendarUtils.importEventsFromGoogleCalendarAsync(start, end, getActivity(), new GoogleCalendarUtils.OnImportCompletedCallback() {
			@Override
			public void onImportCompleted(final boolean changed) {
				if (isAdded()) {
					// imported events may contain a new max event
					final EventsDAO eventsDAO = EventsDAO.getInstance(getActivity());
					eventsDAO.refreshMaxEvent();
					// Moves on once the import finishes, whether or not it changed anything.
					goToNextScreen();
				}
			}
		}, new PercentCallback() {
			@Override
			public void onPercentChange(final int percent) {
				if (isAdded()) {
					// Each update switches the bar to determinate 0–100; a percent of 42 fills the
					// bar to 42 and shows the text 42%.
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setMax(100);
					progressBar.setProgress(percent);
					progressBar.setIndeterminate(false);

					progressText.setVisibility(View.VISIBLE);
					progressText.setText(percent + "%");
				}
			}
		});
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);

		// The Next label depends on whether anything is selected, so it is refreshed after each
		// toggle.
		adapter.toggleItemSelection(position);
		setupNextButton();
	}

	private void setupNextButton() {
		// Shows Import when at least one calendar is checked and Skip otherwise.
		next.setText(adapter.hasSelectedCalendars() ? R.string.import_ : R.string.skip);
	}

	private void handleGoogleCalendarsResult(ArrayList<GoogleCalendarUtils.GCalendar> result) {
		// Hides the progress bar shown while the list loaded.
		progressBar.setVisibility(View.GONE);

		setEmptyText(getText(R.string.empty));
		// A null result becomes an empty list so the adapter and the empty text still work.
		if (result == null) {
			result = new ArrayList<>();
		}
		adapter = new SelectCalendarsToSyncWizardListAdapter<>(getActivity(), result);
		setListAdapter(adapter);

		//default settings
		boolean hasMLMCalendar = false;
		String mlmCalendarName = getString(R.string.mlm_calendar_name);
		// Checks every calendar, unlike the adapter, which looks only at the first, so the create
		// offer appears only when no calendar of that name exists anywhere.
		for (GoogleCalendarUtils.GCalendar gCalendar : result) {
			if (gCalendar.getName() != null) {
				if (gCalendar.getName().equalsIgnoreCase(mlmCalendarName)) {
					hasMLMCalendar = true;
					break;
				}
			}
		}
		setupNextButton();
		// Final copy so the dialog listener can read it.
		final boolean tempCalendar = hasMLMCalendar;

		String appName = getString(R.string.mlm_app_name);
		AlertDialog.Builder infoBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		infoBuilder.setMessage(getString(R.string.create_calendar_info_message, appName));
		infoBuilder.setNeutralButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				if (tempCalendar == false) {
					showCreateMLMCalendarDialogFragment();
				}
			}
		});
		// The info dialog always appears; its OK leads to the create offer only when the app
		// calendar is absent.
		ActivityHelper.showDialog(getActivity(), infoBuilder.create());
	}

	private void showCreateMLMCalendarDialogFragment() {

		AlertDialog.Builder createCalendarDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		String mlmCalendarName = getString(R.string.mlm_calendar_name);
		createCalendarDialogBuilder.setMessage(getString(R.string.do_you_want_to_create_new_calendar_called_xxx, mlmCalendarName));
		createCalendarDialogBuilder.setPositiveButton(R.string.alert_button_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Credential for the read-write calendar scope; no account is chosen yet, so
				// haveGooglePlayServices will ask for one.
				credential = GoogleAccountCredential.usingOAuth2(getActivity(), Collections.singleton(CalendarScopes.CALENDAR));

				final String appName = getString(R.string.mlm_app_name);
				calendarClient = new Calendar.Builder(transport, jsonFactory, credential).setApplicationName(appName + "/1.0").build();

				// On a recoverable Play services error the flow pauses until the dialog result
				// arrives in onActivityResult.
				if (checkGooglePlayServicesAvailable()) {
					haveGooglePlayServices();
				}
			}
		});
		// No just closes the dialog, and the user carries on with the existing list.
		createCalendarDialogBuilder.setNegativeButton(R.string.alert_button_no, null);
		ActivityHelper.showDialog(getActivity(), createCalendarDialogBuilder.create());
	}

	public void goToNextScreen() {
		// Finishing first keeps this wizard step off the back stack.
		getActivity().finish();
		startActivity(SelectWorkingDaysActivity.prepareIntent(getApplicationContext()));
	}

	private void haveGooglePlayServices() {
		// check if there is already an account selected
		if (credential.getSelectedAccountName() == null) {
			// ask user to choose account
			chooseAccount();
		} else {
			startCreateMLMCalendarTask();
		}
	}

	private void startCreateMLMCalendarTask() {
		GoogleCalendarUtils.startCreateMLMCalendarTask(this, this, calendarClient, credential.getSelectedAccount(), new GoogleCalendarUtils.OnInsertMlmCalendarCallback() {
			@Override
			public void onInsertMlmCalendarSuccess() {
				if(isAdded() && adapter != null) {
					// The create offer only appears when no app calendar was found, so the adapter
					// has no locked row. add shifts the selections down and the toggle selects the
					// new first row; for example, with A selected and B not, the list becomes the
					// new calendar selected, then A selected, then B.
					adapter.add(0, GoogleCalendarUtils.createFakeMlmCalendar(getApplicationContext()));
					adapter.toggleItemSelection(0);

					setupNextButton();
				}
			}

			@Override
			public void onInsertMlmCalendarFailed() {
				if (isAdded()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
					builder.setMessage(R.string.creating_calendar_failed);
					// Yes retries the insert with the same client and account; No only refreshes
					// the Next label.
					builder.setPositiveButton(R.string.alert_button_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startCreateMLMCalendarTask();
						}
					});
					builder.setNegativeButton(R.string.alert_button_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setupNextButton();
						}
					});
					AlertDialog alertDialog = builder.create();
					// With both flags off, the back key and outside taps cannot close it, so the
					// user must answer Yes or No.
					alertDialog.setCancelable(false);
					alertDialog.setCanceledOnTouchOutside(false);
					ActivityHelper.showDialog(getActivity(), alertDialog);
				}
			}
		});
	}

	private void chooseAccount() {
		// The chosen account comes back in the REQUEST_ACCOUNT_PICKER branch of onActivityResult.
		startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
	}
}
