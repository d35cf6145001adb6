/*
 * Lets the user build a set of linked contacts and return it to the hosting activity. The starting
 * set comes from the arguments bundle under LINKED_CONTACTS_KEY. Once no contacts import is
 * running, ensureAdapter wraps that set in the list adapter and loads all contacts asynchronously
 * into an autocomplete field. Picking a suggestion, or returning from the add-contact screen, adds
 * a contact unless one with the same local id is already listed. The save action sets the current
 * list as the activity result and finishes.
 */
package com.evririo.android.mlm.events.contacts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.contacts.details.AddOrEditContactActivity;
import com.evririo.android.mlm.contacts.list.ContactsAutoCompleteAdapter;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;
import java.util.HashSet;

public class GetManyContactsListFragment extends BaseListFragment {

    /**
     * Key shared by the arguments bundle, the saved state and the result intent, so the caller
     * reads the result under the same name.
     */
    public static final String LINKED_CONTACTS_KEY = "linkedContacts";
    /**
     * Request code for the add-contact screen, matched again in onActivityResult.
     */
    private static final int REQUEST_ADD_CONTACT_CODE = 4;

    /**
     * Non-null only while waiting for a contacts import to finish; onDestroy uses it to unregister
     * and hide the indicator.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    private GetManyContactsListAdapter adapter;
    private HashSet<ContactWrapper> linkedContacts;

    AutoCompleteTextView text;
    ImageButton addNewButton;
    View saveAction;


    public GetManyContactsListFragment() {
    }

    /**
     * Instantiate Fragment with already added contacts, which can not select again.
     * @param linkedContacts already added contacts
     * @return fragment with arguments
     */
    public static GetManyContactsListFragment newInstance(HashSet<ContactWrapper> linkedContacts) {

        Bundle args = createArguments(linkedContacts);
        GetManyContactsListFragment f = new GetManyContactsListFragment();
        f.setArguments(args);

        return f;
    }

    /**
     * Reuses the activity's intent extras as arguments, so the activity must have been started
     * with extras built by createArguments.
     */
    public static GetManyContactsListFragment newInstance(Activity activity) {

        Bundle args = activity.getIntent().getExtras();
        GetManyContactsListFragment f = new GetManyContactsListFragment();
        f.setArguments(args);

        return f;
    }

    public static Bundle createArguments(HashSet<ContactWrapper> linkedContacts) {

        Bundle args = new Bundle();
        args.putSerializable(LINKED_CONTACTS_KEY, linkedContacts);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the saved list back into the arguments, so ensureAdapter, which reads only the
        // arguments, restores the edited contacts instead of the original set.
        if (savedInstanceState != null && savedInstanceState.containsKey(LINKED_CONTACTS_KEY)) {
            getArguments().putSerializable(LINKED_CONTACTS_KEY, savedInstanceState.getSerializable(LINKED_CONTACTS_KEY));
        }
        // While an import runs, the adapter is not built; the listener waits for a preference
        // change that reports the import finished, then unregisters itself and builds the adapter.
        if (PropertiesManager.isGoogleContactsSynchronizing(getActivity())) {
            ActivityHelper.showActivityIndicator(getActivity(), R.string.contacts_import_in_progress);
            listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // isAdded guards against a change arriving after the fragment has detached,
                    // when getActivity returns null.
                    if (isAdded() && !PropertiesManager.isGoogleContactsSynchronizing(getActivity())) {
                        ActivityHelper.hideActivityIndicator();
                        PropertiesManager.unregisterOnSharedPreferenceChangeListener(getActivity(), this);
                        listener = null;
                        ensureAdapter();
                    }
                }
            };
            PropertiesManager.registerOnSharedPreferenceChangeListener(getActivity(), listener);
        } else {
            ensureAdapter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_get_many_contacts_list, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        text = (AutoCompleteTextView) findViewById(R.id.text);
        addNewButton = (ImageButton) findViewById(R.id.contact_add_new);
        saveAction = findViewById(R.id.save_action);
        saveAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveActionClick(v);
            }
        });

        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContactAddNewAction();
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is still null if the import never finished, and then nothing is saved, so a
        // restore falls back to the original arguments.
        if (adapter != null) {
            outState.putSerializable(LINKED_CONTACTS_KEY, new HashSet<ContactWrapper>(adapter.getItems()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a listener that is still pending needs unregistering; a listener that has fired has
        // already cleared this field.
        if (listener != null) {
            PropertiesManager.unregisterOnSharedPreferenceChangeListener(getActivity(), listener);
            ActivityHelper.hideActivityIndicator();
        }
        listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean resultOk = Activity.RESULT_OK == resultCode;
        boolean addContact = REQUEST_ADD_CONTACT_CODE == requestCode;

        // The new contact comes back under the add-contact screen's "addOrEditContactKey" extra; a
        // cancelled screen or a missing extra adds nothing.
        if (resultOk && addContact && intentHasExtraData(data, "addOrEditContactKey")) {
            ContactWrapper addedContact = (ContactWrapper) data.getSerializableExtra("addOrEditContactKey");
            addContact(addedContact);
        }

    }

    private void ensureAdapter() {
        // The adapter copies this set, so later adds and deletes change only the adapter's list,
        // not linkedContacts or the arguments.
        linkedContacts = (HashSet<ContactWrapper>) getArguments().getSerializable(LINKED_CONTACTS_KEY);
        adapter = new GetManyContactsListAdapter(getActivity(), linkedContacts);

        OnListSelectCallback <ContactWrapper> callback = new OnListSelectCallback<ContactWrapper>() {
            @Override
            public void onSelect(@Nullable ArrayList<ContactWrapper> result) {

                // The query completes asynchronously; if the fragment has detached in the
                // meantime, no views are touched.
                if (!isAdded())
                    return;

                init(result);
            }
        };

        ContactsDAO.getInstance(getActivity()).selectContactsAsync(callback);
    }

    /**
     * Runs only after all contacts are loaded, so the add button appears and the list adapter is
     * set at that point; it needs text and addNewButton already bound in onViewCreated.
     */
    private void init(ArrayList<ContactWrapper> result) {
        addNewButton.setVisibility(View.VISIBLE);
        final ContactsAutoCompleteAdapter autoCompleteAdapter = new ContactsAutoCompleteAdapter(getActivity(), result);
        text.setAdapter(autoCompleteAdapter);

        text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactWrapper contact = (ContactWrapper) autoCompleteAdapter.getItem(position);
                GetManyContactsListFragment.this.addContact(contact);
                // Clears the field after a pick so the next contact can be typed; the check skips
                // setText when the field is already empty.
                if (text.getText() != null && !text.getText().toString().equals("")) text.setText("");
            }
        });

        setListAdapter(adapter);
        KeyboardUtils.showKeyboard(text, getActivity());
    }

    private void addContact(ContactWrapper contact) {
        Logger.i("ADD CONTACT : " + contact.getLocalContactId());
        boolean isContactAlreadyAdded = false;
        // Duplicates are matched by local contact id only, and a null id never matches, so
        // contacts without one can be added repeatedly; with id 7 listed, picking id 7 again
        // leaves the list unchanged.
        for (ContactWrapper adapterContact : adapter.getItems()) {
            if (adapterContact.getLocalContactId() != null && contact.getLocalContactId() != null && adapterContact.getLocalContactId().equals(contact.getLocalContactId())) {
                isContactAlreadyAdded = true;
                break;
            }
        }
        if (!isContactAlreadyAdded) {
            adapter.add(contact);
            adapter.notifyDataSetChanged();
        }

    }

    public void onContactAddNewAction() {

        Intent i = AddOrEditContactActivity.newIntent(getActivity());
        startActivityForResult(i, REQUEST_ADD_CONTACT_CODE);
    }

    public void onSaveActionClick(View view) {
        KeyboardUtils.hideKeyboard(getActivity());
        Intent i = new Intent();
        // Returns a new set built from the adapter's current rows, under the same key used for the
        // arguments.
        i.putExtra(LINKED_CONTACTS_KEY, new HashSet<ContactWrapper>(adapter.getItems()));
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

}
