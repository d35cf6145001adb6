/*
 * Runs the contact-import step of the setup wizard: it loads importable Google contacts in the
 * background, lets the user tick, filter and select or deselect them, then imports the chosen ones
 * or skips straight to calendar selection. The adapter is the shared state: it is built when
 * loading finishes, survives configuration changes because the fragment is retained, and is read
 * by the Next, select-all, search and list-click handlers. The Next button label tracks whether
 * anything is selected, and an Import press hides the controls, runs the import task with progress
 * updates, and moves on to the next wizard screen only after it finishes.
 */
package com.evririo.android.mlm.configwizard;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.google.GoogleContactsUtils;
import com.evririo.android.library.widget.TypefaceEditDeleteText;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.contacts.ImportGoogleContactsTaskAbstract;
import com.evririo.android.mlm.flurry.FlurryContacts;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurryWizard;
import com.evririo.android.mlm.flurry.params.FlurryImportContactsCountParam;
import com.evririo.android.mlm.friends.invites.InviteAnimations;
import com.evririo.android.mlm.model.ContactWrapper;
import com.splunk.mint.Mint;

import java.util.List;

public class SelectContactsToImportWizardListFragment extends BaseListFragment implements ConfigWizardInterface {

    Button selectAll;
    Button deselectAll;
    Button next;
    ProgressBar progressBar;
    TextView progressText;

    View titleFrame;
    LinearLayout searchFrame;
    TypefaceEditDeleteText searchBarView;
    View searchAction;
    View searchDoneAction;

    private SelectContactsToImportWizardListAdapter<ContactWrapper> adapter;

    public static SelectContactsToImportWizardListFragment newInstance() {
        return new SelectContactsToImportWizardListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the adapter and running tasks across rotation, but Android refuses to
        // retain a fragment nested in another fragment, so it is only retained when it has no
        // parent.
        setRetainInstance(getParentFragment() == null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_contacts_to_import_wizard_list, container, false);
    }

    /**
     * Looks up all controls and wires the buttons, the search open and close actions and the
     * search text watcher to the handlers below.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectAll = (Button) findViewById(R.id.select_all);
        deselectAll = (Button) findViewById(R.id.deselect_all);
        next = (Button) findViewById(R.id.next);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress_text);

        titleFrame = findViewById(R.id.title);
        searchFrame = (LinearLayout) findViewById(R.id.import_contacts_search_layout);
        searchBarView = (TypefaceEditDeleteText) findViewById(R.id.import_contacts_search_bar);
        searchAction = findViewById(R.id.search_action);
        searchDoneAction = findViewById(R.id.import_contacts_search_done);

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectAllClick();
            }
        });

        deselectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeselectAllClick();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });

        searchAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchActionClick();
            }
        });

        searchDoneAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchBar();
            }
        });

        searchBarView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onTextSearchChangedAfter(s);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reports this screen as the wizard's import-contacts screen, tagged with the current level
     * parameter.
     */
    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurryWizard.WizardImportContactsScreen(getLevelParam());
    }

    @Override
    protected boolean isInViewPager() {
        return false;
    }

    /**
     * Both bulk-selection handlers tolerate a null adapter, as before loading finishes, and
     * refresh the Next label afterwards so it reads Import or Skip to match.
     */
    void onSelectAllClick() {
        if (adapter != null) {
            adapter.selectAll();
        }

        setupNextButton();
    }

    void onDeselectAllClick() {
        if (adapter != null) {
            adapter.deselectAll();
        }

        setupNextButton();
    }

    void onNextClick() {
        List<ContactWrapper> selectedContacts = null;
        if (adapter != null) {
            selectedContacts = adapter.getSelectedContactsIds();
        }

        // A null or empty selection takes the skip branch and reports a count of 0; otherwise the
        // reported count is the number selected, for example 12 ticked contacts send 12.
        if (selectedContacts != null && selectedContacts.size() > 0) {
            // Hiding the three buttons removes every way to start a second import or to skip while
            // this one is running.
            selectAll.setVisibility(View.GONE);
            deselectAll.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
            sendFlurryEvent(selectedContacts.size());
            // Runs on the thread pool rather than AsyncTask's default serial executor, so the
            // import is not queued behind other serial tasks.
            new InsertOrReplaceGoogleContactsTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedContacts);
        } else {
            sendFlurryEvent(0);
            goToNextScreen();
        }
    }

    private void sendFlurryEvent(int size) {
        FlurryImportContactsCountParam importContactsCountParam = new FlurryImportContactsCountParam(size);
        new FlurryContacts.ContactsWizardImportFinished(getLevelParam(), importContactsCountParam).send();
    }

    @Override
    public void goToNextScreen() {
        // Finishing first takes the import screen off the back stack, so pressing back from
        // calendar selection does not return here.
        getActivity().finish();
        startActivity(SelectCalendarsToSyncWizardActivity.prepareIntent(getApplicationContext()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained fragment keeps its adapter through a configuration change, so in that case
        // the list, buttons and fast scroll are restored from it instead of loading the contacts
        // again.
        if (adapter == null) {
            getContent();
        } else {
            progressBar.setVisibility(View.GONE);
            boolean isEmpty = adapter.isEmpty();
            selectAll.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
            deselectAll.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
            getListView().setFastScrollAlwaysVisible(!isEmpty);
            getListView().setFastScrollEnabled(!isEmpty);
            setListAdapter(adapter);
            setEmptyText(getText(R.string.empty));
        }
    }

    private void getContent() {
        new LoadGoogleContactsToImportTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onGoogleContactsToImportLoaded(List<ContactWrapper> result, boolean hasAnyContacts) {
        // The load task can finish after the fragment has been detached; touching views or the
        // activity then would fail, so the result is dropped.
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);

            // A null result means the background load threw; the list is then left unset, but one
            // of the two dialogs below is still shown.
            if (result != null) {
                selectAll.setVisibility(result.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                deselectAll.setVisibility(result.isEmpty() == false ? View.VISIBLE : View.INVISIBLE);
                getListView().setFastScrollAlwaysVisible(!result.isEmpty());
                getListView().setFastScrollEnabled(result.isEmpty() ? false : true);

                adapter = new SelectContactsToImportWizardListAdapter<>(getActivity(), result);
                setListAdapter(adapter);

                setEmptyText(getText(R.string.empty));
            }

            // When the account already has contacts the dialog warns that contacts are already
            // synchronized, otherwise it shows the general import information; either way only an
            // OK button is offered.
            if (hasAnyContacts) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), 3);
                alertDialog.setTitle(R.string.alert_title_warning);
                alertDialog.setMessage(R.string.you_already_have_contacts_synchronized_with_your_account);
                alertDialog.setNeutralButton(R.string.alert_button_ok, null);
                ActivityHelper.showDialog(getActivity(), alertDialog.create());
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), 3);
                alertDialog.setTitle(R.string.alert_title_warning);
                alertDialog.setMessage(R.string.import_contacts_info_message);
                alertDialog.setNeutralButton(R.string.alert_button_ok, null);
                ActivityHelper.showDialog(getActivity(), alertDialog.create());
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Flips the tapped row's selection in the adapter's map and updates the Next label to
        // match.
        adapter.toggleItemSelection(position);
        setupNextButton();
    }

    /**
     * Reads whether the account already has contacts and the Google contacts to import on a
     * background thread, then hands both to onGoogleContactsToImportLoaded on the main thread.
     */
    private class LoadGoogleContactsToImportTask extends AsyncTask<Void, Void, List<ContactWrapper>> {

        private final Context context;

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the main thread.
         */
        private boolean hasAnyContacts;

        private LoadGoogleContactsToImportTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<ContactWrapper> doInBackground(Void... params) {
            List<ContactWrapper> result = null;

            // Any exception is logged to Mint and leaves result null; if the first call throws,
            // hasAnyContacts also keeps its default of false.
            try {
                hasAnyContacts = ContactsDAO.getInstance(getApplicationContext()).hasAnyContacts();
                result = GoogleContactsUtils.getGoogleContactsToImport(context, GoogleContactsUtils.FilterMode.ONLY_MODIFIED);
            } catch (Exception t) {
                t.printStackTrace();
                Mint.logException(t);
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<ContactWrapper> result) {
            onGoogleContactsToImportLoaded(result, hasAnyContacts);
        }
    }

    /**
     * Imports the selected contacts through the shared import task and maps its progress and
     * completion callbacks onto this screen.
     */
    private class InsertOrReplaceGoogleContactsTask extends ImportGoogleContactsTaskAbstract {

        private InsertOrReplaceGoogleContactsTask(Context context) {
            super(context);
        }

        @Override
        protected void onProgressUpdate(int newProgress, int allItemsSize) {
            // Progress can arrive after the fragment is detached, when its views and resources are
            // no longer usable, so those callbacks are ignored.
            if (!isAdded()) {
                return;
            }
            // Swaps the list for a determinate progress bar and counter text, for example 3 of 10
            // sets the bar's max to 10, its progress to 3 and the text to the formatted 3 of 10
            // message.
            setListShownNoAnimation(false);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);

            progressBar.setIndeterminate(false);
            progressBar.setMax(allItemsSize);
            // A progress of 0 only sets the maximum and leaves the bar position and text as they
            // were.
            if (newProgress > 0) {
                progressBar.setProgress(newProgress);
                progressText.setText(getResources().getString(R.string.import_in_progress_x_of_y, newProgress, allItemsSize));
            }
        }

        @Override
        protected void onImportFinished() {
            if (!isAdded()) {
                return;
            }
            // Leaves the wizard step only once every contact has been written, unless the fragment
            // was detached first.
            goToNextScreen();
        }
    }

    /**
     * Hides the search icon, animates the search bar in, and requests the keyboard for the search
     * field after a 400 ms delay posted on the search icon's handler.
     */
    public void onSearchActionClick() {
        searchAction.setVisibility(View.GONE);
        InviteAnimations.showSearchBar(titleFrame, searchFrame, getActivity());
        searchAction.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(searchBarView, getActivity());
            }
        }, 400L);
    }

    /**
     * Reverses onSearchActionClick: the bar animates out at once, and the search icon reappears
     * and the keyboard is hidden after the same 400 ms delay.
     */
    public void hideSearchBar() {
        InviteAnimations.hideSearchBar(titleFrame, searchFrame, getActivity());
        searchAction.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchAction.setVisibility(View.VISIBLE);
                KeyboardUtils.hideKeyboard(getActivity());
            }
        }, 400L);
    }

    /**
     * Passes each text change to the adapter's filter, whose results are applied to the list
     * later; nothing happens before the contacts have loaded.
     */
    public void onTextSearchChangedAfter(Editable text) {
        if (adapter != null) {
            adapter.getFilter().filter(text);
        }
    }

    /**
     * Shows Import while any contact is selected and Skip otherwise, matching the two branches of
     * onNextClick.
     */
    public void setupNextButton() {
        next.setText(adapter != null && adapter.hasSelectedContacts() ? R.string.import_ : R.string.skip);
    }
}
