/*
 * Lets the user turn training plans on or off during the wizard and saves the choices before
 * moving on. onCreate builds a TrainingPlansPresenter, and onActivityCreated asks it for the
 * plans, which come back through onTrainingPlansSelected to fill the list. Pressing Next runs a
 * background task that calls onNextAction, which passes the adapter's items and the device id to
 * the presenter. The presenter reads the per-row change flags back through getChangeStates, and
 * the task then finishes this activity and opens DdddbcConfigWizardActivity.
 */
package com.evririo.android.mlm.configwizard.trainingplans;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.configwizard.ddddbc.DdddbcConfigWizardActivity;
import com.evririo.android.mlm.model.TrainingWrapper;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.settings.TrainingPlansAdapter;
import com.evririo.android.mlm.trainingplans.TrainingActivitiesDAO;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;
import com.evririo.android.mlm.trainingplans.TrainingsDAO;

import java.util.List;

public class SelectTrainingPlansFragment extends BaseListFragment implements TrainingPlansViewInterface {

    private TrainingPlansAdapter adapter;
    private TrainingPlansPresenter presenter;
    private View next;

    /**
     * There is a single task instance. Its UI steps run on the main thread around the save, and
     * the save runs on a pool thread so the database writes do not block the UI.
     */
    private AsyncTask<Void, Void, Void> generateTrainingPlansAsyncTask = new AsyncTask<Void, Void, Void>() {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling Next stops further clicks while the save is running.
            next.setEnabled(false);
            ActivityHelper.showActivityIndicator(getActivity(), R.string.generating_trainings);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SelectTrainingPlansFragment.this.onNextAction();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ActivityHelper.hideActivityIndicator();
            // Navigation happens only after the save has returned.
            onGoToNextScreen();
        }
    };

    public static SelectTrainingPlansFragment newInstance() {
        return new SelectTrainingPlansFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        // The presenter gets the DAO singletons and the current user, who is looked up by the id
        // stored in properties.
        presenter = new TrainingPlansPresenter(this, TrainingsDAO.getInstance(context), TrainingSchedulesDAO.getInstance(context),
                TrainingActivitiesDAO.getInstance(context),
                ProfileDAO.getInstance(context).selectUserById(PropertiesManager.getUserId(context)), context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_config_select_training_plan, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateTrainingPlansAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
        // Without premium, the presenter passes on only the first plan.
        presenter.getTrainingPlans(PaymentHelper.isPremiumFeatureUnlocked(getApplicationContext()));
    }

    @Override
    public void onGoToNextScreen() {
        // The activity can already be gone when the background save finishes, and then nothing
        // happens.
        if (getActivity() != null) {
            getActivity().finish();
            startActivity(DdddbcConfigWizardActivity.prepareIntent(getActivity()));
        }
    }

    @Override
    public void onTrainingPlansSelected(List<TrainingWrapper> trainings) {
        // This check prevents a second header if plans are delivered more than once. The header is
        // added as not selectable.
        if (getListView().getHeaderViewsCount() == 0) {
            getListView().addHeaderView(createHeaderView(), null, false);
        }

        adapter = new TrainingPlansAdapter(getActivity(), trainings);
        setListAdapter(adapter);

    }

    @Override
    public boolean[] getChangeStates() {
        return adapter.getChangedStates();
    }

    public void onNextAction() {
        // The adapter is still null when no plans were delivered, for example when the list is
        // empty and premium is locked, so there is nothing to save.
        if (adapter == null) {
            return;
        }
        // The presenter uses ANDROID_ID to build unique keys for new trainings and schedules.
        String deviceId = android.provider.Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        presenter.saveTrainingPlans(adapter.getItems(), deviceId);
    }

    private View createHeaderView() {
        return View.inflate(getActivity(), R.layout.select_training_header_view, null);
    }
}
