/*
 * Shows all contacts except those already selected, lets the user narrow them by typing, and
 * returns the tapped contact, or one newly created on the add-contact screen, to the hosting
 * activity under GET_CONTACT_KEY before finishing it. The already selected list comes from the
 * arguments. Loading waits until no contacts import is running; then ensureAdapter and fillList
 * query all contacts asynchronously, and handleResult filters and shows them. Typed search text
 * reaches the adapter's filter at most once per half-second window.
 */
package com.evririo.android.mlm.events.contacts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceEditDeleteText;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.contacts.details.AddOrEditContactActivity;
import com.evririo.android.mlm.contacts.list.adapters.ContactsListAdapter;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

public class GetSingleContactsListFragment extends BaseListFragment implements Filter.FilterListener {

    /**
     * Extra name under which the picked contact is returned in the result intent.
     */
    public static final String GET_CONTACT_KEY = "getContactKey";
    /**
     * Argument key for the contacts to hide; the hosting activity reads the same key from its
     * intent.
     */
    public static final String ALREADY_SELECTED_CONTACTS = "selectedContacts";

    /**
     * Assigned from the arguments just before each fillList call, so removeAlreadySelectedContacts
     * can use it when the query returns.
     */
    private List<ContactWrapper> selectedContacts;

    private final static int REQUEST_ADD_CONTACT_CODE = 4;

    private ContactsListAdapter adapter;
    /**
     * Set while a delayed filter run is pending, so text changes in that window do not schedule
     * another run.
     */
    private volatile boolean searchBlock = false;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    TypefaceEditDeleteText contactSearchText;
    ImageButton contactAddNew;
    View backAction;


    public GetSingleContactsListFragment() {
    }

    /**
     * New instance of Fragment to getting single contact from list. New instance need parameter, already selected contacts, which can't be selected again
     *
     * @param selectedContacts already selected contact, which can't be selected
     * @return fragment with arguments
     */
    public static GetSingleContactsListFragment newInstance(ArrayList<ContactWrapper> selectedContacts) {

        GetSingleContactsListFragment fragment = new GetSingleContactsListFragment();
        Bundle arguments = createArguments(selectedContacts);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static Bundle createArguments(ArrayList<ContactWrapper> selectedContacts) {

        Bundle arguments = new Bundle();
        arguments.putSerializable(ALREADY_SELECTED_CONTACTS, selectedContacts);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained, so onCreate does not run again on a configuration change, and
        // the loaded adapter and fields are kept instead of querying again.
        setRetainInstance(true);

        // While an import runs, loading is deferred: the listener waits for a preference change
        // reporting the import done, unregisters itself, then loads exactly as the else branch
        // does.
        if (PropertiesManager.isGoogleContactsSynchronizing(getActivity())) {
            ActivityHelper.showActivityIndicator(getActivity(), R.string.contacts_import_in_progress);
            listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (isAdded() && !PropertiesManager.isGoogleContactsSynchronizing(getActivity())) {
                        ActivityHelper.hideActivityIndicator();
                        PropertiesManager.unregisterOnSharedPreferenceChangeListener(getActivity(), this);
                        listener = null;
                        selectedContacts = (ArrayList<ContactWrapper>) getArguments().getSerializable(ALREADY_SELECTED_CONTACTS);
                        ensureAdapter();
                        fillList();
                    }
                }
            };
            PropertiesManager.registerOnSharedPreferenceChangeListener(getActivity(), listener);
        } else {
            selectedContacts = (ArrayList<ContactWrapper>) getArguments().getSerializable(ALREADY_SELECTED_CONTACTS);
            ensureAdapter();
            fillList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A listener that is still pending is unregistered and its indicator hidden; one that
        // already fired cleared this field itself.
        if (listener != null) {
            PropertiesManager.unregisterOnSharedPreferenceChangeListener(getActivity(), listener);
            ActivityHelper.hideActivityIndicator();
        }
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_get_single_contact_list, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contactSearchText = (TypefaceEditDeleteText) findViewById(R.id.contacts_search);
        // search stays disabled until the contacts import has finished
        if (PropertiesManager.isGoogleContactsSynchronizing(getActivity())) {
            contactSearchText.setEnabled(false);
        }
        contactAddNew = (ImageButton) findViewById(R.id.contact_add_new);
        backAction = findViewById(R.id.back_action);
        backAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackActionClick();
            }
        });
        contactAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContactAddNewAction();
            }
        });

        contactSearchText.addTextChangedListener(new TextWatcher() {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean resultOk = Activity.RESULT_OK == resultCode;
        boolean addContact = REQUEST_ADD_CONTACT_CODE == requestCode;

        // A contact created on the add-contact screen is returned at once as the pick, without
        // first being shown in the list.
        if (resultOk && addContact && intentHasExtraData(data, "addOrEditContactKey")) {
            ContactWrapper addedContact = (ContactWrapper) data.getSerializableExtra("addOrEditContactKey");
            sendResultBack(addedContact);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Logger.i("On list item click position : " + position);
        // The list was bound to this adapter in handleResult, so position indexes the adapter's
        // items.
        ContactWrapper selectedContact = adapter.getItem(position);
        sendResultBack(selectedContact);
    }

    private void ensureAdapter() {
        // Created only once; a second call keeps the existing adapter and its items.
        if (adapter == null) {
            adapter = new ContactsListAdapter(getActivity(), new ArrayList<ContactWrapper>());
        }
    }

    private void fillList() {

        ContactsDAO contactDAO = ContactsDAO.getInstance(getActivity());
        // handleResult runs when the asynchronous query completes, possibly after the fragment has
        // detached, which handleResult checks.
        contactDAO.selectContactsAsync(new OnListSelectCallback<ContactWrapper>() {
            @Override
            public void onSelect(@Nullable ArrayList<ContactWrapper> result) {
                handleResult(result);
            }
        });

    }

    private void handleResult(ArrayList<ContactWrapper> result) {

        if (isAdded()) {
            // Attaches the adapter on the first result only; later results reuse the one already
            // set.
            if (getListAdapter() == null) {
                setListAdapter(adapter);
            }

            // A null result keeps the adapter's current items and only refreshes them; both
            // branches enable search and show the add button.
            if (result != null) {
                contactSearchText.setEnabled(true);
                contactAddNew.setVisibility(View.VISIBLE);
                ArrayList<ContactWrapper> list = removeAlreadySelectedContacts(result);
                adapter.setItems(list);
            } else {
                contactAddNew.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                contactSearchText.setEnabled(true);
            }
        }

    }

    private ArrayList<ContactWrapper> removeAlreadySelectedContacts(ArrayList<ContactWrapper> result) {

        Logger.i("Remove already selected before all contact size :  " + result.size() + " , delete " +
                "contacts size : " + selectedContacts.size());
        // removeAll matches with ContactWrapper.equals, and it modifies and returns the queried
        // list itself rather than a copy.
        result.removeAll(selectedContacts);
        Logger.i("After remove all : " + result.size());
        return result;
    }

    private void sendResultBack(ContactWrapper contactWrapper) {

        Intent i = new Intent();
        i.putExtra(GET_CONTACT_KEY, contactWrapper);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }


    /**
     * Returns the raw text when it has non-blank content and otherwise an empty string, so "  "
     * yields "".
     */
    public String getContactSearchText() {

        String result = "";

        if (!isContactSearchEmpty()) {
            result = contactSearchText.getText().toString();
        }

        return result;
    }

    /**
     * With no search field it reports empty; with a field whose text is null it reports not empty;
     * otherwise empty means blank after trimming.
     */
    public boolean isContactSearchEmpty() {
        boolean check = true;
        if (contactSearchText != null)
            if (contactSearchText.getText() != null)
                check = contactSearchText.getText().toString().trim().isEmpty();
            else
                check = false;

        return check;
    }


    @Override
    public void onFilterComplete(int i) {
    }


    public void onTextSearchChangedAfter(final Editable text) {

        // The first change starts a 500 ms timer and later changes in that window are dropped, but
        // the runnable reads the same live Editable, so it filters on the text at firing time;
        // typing "a" then "ab" within 500 ms filters once, on "ab".
        if (!searchBlock && text != null) {

            searchBlock = true;
            contactSearchText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.getFilter().filter(text.toString(), GetSingleContactsListFragment.this);
                    // Cleared only once filtering has started, so a change right after the timer
                    // fires schedules a new run.
                    searchBlock = false;
                }
            }, 500l);

        }
    }

    /**
     * Leaves without setting a result, so the caller receives the activity's default cancelled
     * result.
     */
    void onBackActionClick() {
        getActivity().finish();
    }

    public void onContactAddNewAction() {

        // The outcome arrives in onActivityResult under the same request code.
        Intent i = AddOrEditContactActivity.newIntent(getActivity());
        startActivityForResult(i, REQUEST_ADD_CONTACT_CODE);
    }
}
