/*
 * Shows the device's Google contacts that can be imported, lets the user pick and search them,
 * then imports the picked ones. Once the activity exists, a background task loads contacts whose
 * result either builds the list adapter or shows an error dialog that closes the screen. Select
 * all, deselect all, row clicks and search text all act on that adapter and do nothing while it is
 * still null. Saving with a selection starts an import task whose progress replaces the list and
 * which closes the screen when done. Saving with nothing selected closes the screen at once.
 */
package com.evririo.android.mlm.contacts;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.google.GoogleContactsUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceEditDeleteText;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryContacts;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryImportContactsCountParam;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.sync.StubAuthenticator;
import com.evririo.android.mlm.sync.SyncHelper;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.List;

public class SelectContactsToImportListFragment extends BaseListFragment {

    private static boolean searchBarVisible = false;

    /**
     * Stays null until the contacts load. Every handler checks it, so taps made before loading
     * finishes are ignored.
     */
    private SelectContactsToImportListAdapter<ContactWrapper> adapter;

    Button selectAll;
    Button deselectAll;
    ProgressBar progressBar;
    TextView progressText;
    View importContactsSearchLayout;
    View titleLayout;
    TypefaceEditDeleteText importContactsSearchBar;

    View backAction;
    View saveAction;
    View searchAction;
    View doneAction;

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurryContacts.ContactsImportScreen(getLevelParam());
    }

    public static SelectContactsToImportListFragment newInstance() {
        return new SelectContactsToImportListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the adapter and the running tasks across configuration
        // changes, so onActivityCreated finds the adapter set and skips reloading. Fragments
        // nested in a parent fragment cannot be retained in Android, so they are left out.
        setRetainInstance(getParentFragment() == null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment framework attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_select_contacts_to_import_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every id must exist in the inflated layout: each view is dereferenced below when its
        // listener is set, so a missing one fails here rather than later.
        selectAll = (Button) findViewById(R.id.select_all);
        deselectAll = (Button) findViewById(R.id.deselect_all);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress_text);
        importContactsSearchLayout = findViewById(R.id.import_contacts_search_layout);
        titleLayout = findViewById(R.id.title_layout);
        importContactsSearchBar = (TypefaceEditDeleteText) findViewById(R.id.import_contacts_search_bar);
        backAction = findViewById(R.id.back_action);
        saveAction = findViewById(R.id.save_action);
        searchAction = findViewById(R.id.search_action);
        doneAction = findViewById(R.id.import_contacts_search_done);

        backAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackActionClick();
            }
        });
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
        saveAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveActionClick();
            }
        });
        searchAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchActionClick();
            }
        });
        doneAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneActionClick();
            }
        });
        // Only afterTextChanged does work, so each finished edit, including clearing the field,
        // refilters the list once.
        importContactsSearchBar.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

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
     * Closes the screen without importing; current selections are dropped.
     */
    void onBackActionClick() {
        getActivity().finish();
    }

    void onSelectAllClick() {
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    void onDeselectAllClick() {
        if (adapter != null) {
            adapter.deselectAll();
        }
    }

    /**
     * Builds the selection from the adapter, or uses an empty list if contacts never loaded. For
     * example, with 3 rows ticked it sets the refresh flag, sends an analytics event with count 3
     * and hands the 3 contacts to the import task. With 0 it just finishes the activity.
     */
    void onSaveActionClick() {
        List<ContactWrapper> selectedContacts;
        if (adapter != null) {
            selectedContacts = adapter.getSelectedContactsIds();
        } else {
            selectedContacts = new ArrayList<>();
        }

        if (selectedContacts.size() > 0) {
            // Marks the contacts list to be reloaded, and does so before the import starts.
            PropertiesManager.setRefreshContactsList(getApplicationContext(), true);
            sendFlurryEvent(selectedContacts.size());
            // Runs on the thread-pool executor so the import is not queued behind other AsyncTasks
            // on the default serial executor. It gets the application context rather than the
            // activity.
            new InsertOrReplaceGoogleContactsTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedContacts);
        }else{
            getActivity().finish();
        }
    }

    /**
     * Wraps the imported count in a parameter object and sends it with the screen's level
     * parameter as an import-finished analytics event.
     */
    private void sendFlurryEvent(int contactsCount){
        FlurryImportContactsCountParam importContactsCountParam = new FlurryImportContactsCountParam(contactsCount);
        (new FlurryContacts.ContactsAppImportFinished(getLevelParam(), importContactsCountParam)).send();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After a configuration change the retained adapter is still set, so the contacts are not
        // fetched again.
        if (adapter == null) {
            getContent();
        }
    }

    private void getContent() {
        new LoadGoogleContactsToImportTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Slides the search layout in from the right while the title slides out to the left. With a
     * 1080-pixel screen, the search layout starts at x=1080 and moves to 0 while the title moves
     * from 0 to -1080, both over 300 ms. The keyboard is shown after the same 300 ms, once the
     * slide ends.
     */
    private void showSearchBar() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        Logger.i("Screen width: " + width);
        importContactsSearchLayout.setVisibility(View.VISIBLE);
        importContactsSearchLayout.setTranslationX(width);
        importContactsSearchLayout.animate().translationX(0).setDuration(300);
        titleLayout.animate().translationX(-width).setDuration(300);
        importContactsSearchBar.postDelayed(new Runnable() {
            public void run() {
                KeyboardUtils.showKeyboard(importContactsSearchBar, getApplicationContext());
            }
        }, 300);
    }

    /**
     * Reverses showSearchBar. The search layout is hidden and the keyboard closed only after the
     * 300 ms slide, so the layout stays visible while it moves off screen.
     */
    private void hideSearchBar() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        Logger.i("Screen width: " + width);
        importContactsSearchLayout.animate().translationX(width).setDuration(300);
        titleLayout.animate().translationX(0).setDuration(300);

        titleLayout.postDelayed(new Runnable() {
            public void run() {
                importContactsSearchLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(getActivity());
            }
        }, 300);
    }

    /**
     * Supplies this fragment's UI reactions to the shared import task: progress display and what
     * happens once the import ends.
     */
    private class InsertOrReplaceGoogleContactsTask extends ImportGoogleContactsTaskAbstract{

        private InsertOrReplaceGoogleContactsTask(Context context) {
            super(context);
        }


        @Override
        protected void onProgressUpdate(int importedContactsCount, int totalContactsCount) {
            // The task can outlive the fragment's attachment, so the UI is only touched while the
            // fragment is added.
            if (!isAdded()) {
                return;
            }
            // Hides the list and switches the bar from the loading spinner to a determinate bar
            // sized to the total.
            setListShownNoAnimation(false);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);

            progressBar.setIndeterminate(false);
            progressBar.setMax(totalContactsCount);
            // At zero imported the bar only gets its max and the text is left as is. At 12 of 40,
            // the bar shows 12/40 and the text is formatted with 12 and 40.
            if (importedContactsCount > 0) {
                progressBar.setProgress(importedContactsCount);
                progressText.setText(getResources().getString(R.string.import_in_progress_x_of_y, importedContactsCount, totalContactsCount));
            }
        }

        @Override
        protected void onImportFinished() {
            Logger.i("SYNC starting sync after manual contacts import");
            // The sync is requested even if the fragment has been detached; only finishing the
            // activity depends on isAdded.
            Account account = StubAuthenticator.createSyncAccount(getContext());
            SyncHelper.requestSync(account, getContext());
            if (isAdded()) {
                getActivity().finish();
            }
        }
    }


    private class LoadGoogleContactsToImportTask extends AsyncTask<Void, Void, List<ContactWrapper>> {

        private final Context context;

        private LoadGoogleContactsToImportTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<ContactWrapper> doInBackground(Void... voids) {
            List<ContactWrapper> contactsToImport = null;
            try {
                // Asks only for contacts in ONLY_MODIFIED filter mode. This runs off the main
                // thread.
                contactsToImport = GoogleContactsUtils.getGoogleContactsToImport(context, GoogleContactsUtils.FilterMode.ONLY_MODIFIED);
            } catch (Exception e) {
                e.printStackTrace();
                Mint.logException(e);
            }
            return contactsToImport;
        }

        @Override
        protected void onPostExecute(List<ContactWrapper> contactsToImport) {
            // Runs on the main thread, so the handler can touch views directly.
            onGoogleContactsToImportLoaded(contactsToImport);
        }
    }

    /**
     * A null list means loading failed and shows the error dialog. An empty list shows the empty
     * text, hides the select buttons and turns off fast scroll. INVISIBLE rather than GONE keeps
     * their space in the layout. A non-empty list also builds the adapter that every other handler
     * waits for.
     */
    private void onGoogleContactsToImportLoaded(List<ContactWrapper> contacts) {
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);

            if (contacts != null) {
                setEmptyText(getText(R.string.empty));
                selectAll.setVisibility((contacts.isEmpty() ? View.INVISIBLE : View.VISIBLE));
                deselectAll.setVisibility((contacts.isEmpty() ? View.INVISIBLE : View.VISIBLE));
                getListView().setFastScrollAlwaysVisible(contacts.isEmpty() ? false : true);
                getListView().setFastScrollEnabled(contacts.isEmpty() ? false : true);
                adapter =  new SelectContactsToImportListAdapter<ContactWrapper>(getActivity(), contacts);
                setListAdapter(adapter);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(R.string.alert_error_unknown_error);
                builder.setNeutralButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing the error closes the screen, since there is nothing to
                        // import.
                        getActivity().finish();
                    }
                });
                ActivityHelper.showDialog(getActivity(), builder.create());
            }
        }
    }

    /**
     * Each click flips the selection of the row at that adapter position. Nothing happens before
     * the adapter exists.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (adapter != null) {
            adapter.toggleItemSelection(position);
        }
    }

    public void onSearchActionClick(){
        showSearchBar();
    }

    public void onDoneActionClick(){
        hideSearchBar();
    }

    public void onTextSearchChangedAfter(Editable s) {
        if (adapter != null) {
            // Filtering goes through the adapter's Filter. The null check covers typing before the
            // contacts have loaded.
            adapter.getFilter().filter(s);
        }
    }
}
