/*
 * Runs the app's first sync in the background when this wizard step opens. Once the sync ends, it
 * marks the wizard finished, hides the sync notice and enables the button that leaves the wizard.
 * The fragment is retained when it is top-level, so its two flags survive rotation and stop a
 * second sync from starting; a new view only reapplies the finished state. The button finishes the
 * wizard activity and opens NavigationDrawerActivity.
 */
package com.evririo.android.mlm.configwizard;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.sync.SyncAdapter;

public class FinishConfigFragment extends BaseFragment implements ConfigWizardInterface {

	LinearLayout syncDataView;
	View goToAppButton;
	private boolean firstSyncStarted;
	private boolean firstSyncCompleted;

	public static FinishConfigFragment newInstance() {
		return new FinishConfigFragment();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// retain only top-level fragments
		setRetainInstance(getParentFragment() == null);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_finish_config, container, false);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		syncDataView = (LinearLayout) findViewById(R.id.sync_data);
		goToAppButton = findViewById(R.id.go_to_app_button);
		goToAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onGoToAppButtonClick();
			}
		});

		// Runs once per fragment instance; a recreated view only gets the finished state back.
		if (!firstSyncStarted) {
			// Set before the task starts, so a view recreated mid-sync neither restarts the sync
			// nor shows it as finished.
			firstSyncStarted = true;
			startFirstSyncTask();
		} else if (firstSyncCompleted) {
			animateSyncDataDisappearing(syncDataView);
			setNextButtonEnabled(goToAppButton, true);
		}
	}

	public void onGoToAppButtonClick() {
		goToNextScreen();
	}

	@Override
	public void goToNextScreen() {
		// Finishing first drops the wizard activity from the back stack; the fragment is still
		// attached, so the startActivity call that follows can run.
		getActivity().finish();
		startActivity(NavigationDrawerActivity.prepareIntent(getApplicationContext()));
	}

	private static void animateSyncDataDisappearing(final View syncDataView) {
		// INVISIBLE hides the notice but keeps its space in the layout, so the button does not
		// shift.
		syncDataView.setVisibility(View.INVISIBLE);
	}

	private static void setNextButtonEnabled(final View button, final boolean enabled) {
		button.setEnabled(enabled);
	}


	/**
	 * The thread-pool executor lets the sync run alongside other AsyncTasks instead of queueing
	 * behind them on the default serial executor.
	 */
	public void startFirstSyncTask() {
		new FirstSyncTask(new OnSyncCompletedCallback() {
			@Override
			public void onSyncCompleted() {
				// the fragment may have been detached while syncing
				if (isAdded()) {
					// The wizard is recorded as finished only when the sync completes while this
					// fragment is still attached.
					PropertiesManager.setWizardFinished(getApplicationContext(), true);
					firstSyncCompleted = true;
					animateSyncDataDisappearing(syncDataView);
					setNextButtonEnabled(goToAppButton, true);
				}
			}
		}, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private interface OnSyncCompletedCallback {
		void onSyncCompleted();
	}

	/**
	 * doInBackground blocks a pool thread for the whole sync, and onPostExecute runs the callback
	 * on the main thread, where it may touch views.
	 */
	private class FirstSyncTask extends AsyncTask<Void, Void, Void> {
		private final Context context;
		private OnSyncCompletedCallback callback;

		private FirstSyncTask(final OnSyncCompletedCallback callback, Context context) {
			this.context = context;
			this.callback = callback;
		}

		@Override
		protected Void doInBackground(final Void... params) {
			// Receives the application context given at construction, not the activity.
			SyncAdapter.performSync(context);
			return null;
		}

		@Override
		protected void onPostExecute(final Void aVoid) {
			if(callback != null){
				callback.onSyncCompleted();
			}
		}
	}
}
