/*
 * Shows a dialog that lets the user pick one contact and hands it to the fragment set as its
 * target. The contacts passed to newInstance travel as a serializable argument, are read back in
 * onCreate and, when the list is not empty, are shown in a horizontal list where a tap returns
 * that contact at once. Two buttons instead start a contact-creation or contact-picker activity
 * for a result, and onActivityResult reads the returned contact from the intent extras. Every path
 * that yields a contact ends in sendResultAndDismiss, which calls the listener taken from the
 * target fragment in onAttach, so setTargetFragment must be called before the dialog is attached.
 */
package com.evririo.android.mlm.events.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.evririo.android.library.app.BaseDialogFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.details.AddOrEditContactActivity;
import com.evririo.android.mlm.events.contacts.GetSingleContactsActivity;
import com.evririo.android.mlm.model.ContactWrapper;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

/**
 * Custom dialog for select person.
 * Person can be picked from already selected contacts, created with {@AddOrEditContactActivity}
 * or picked with {@GetSingleContactsActivity}, both invoked with {@startActivityForResult}.
 * Selected contact is passed back to target fragment by {@OnSelectedPersonListener}.
 */
public class SelectPersonDialogFragment extends BaseDialogFragment {

    /**
     * Bundle key under which createArguments stores the contact list and onCreate reads it back.
     */
    public static final String SELECTED_CONTACTS = "eventAlreadySelectedContact";
    /**
     * Request codes that let onActivityResult tell which launched activity is returning; they only
     * need to differ from each other within this fragment.
     */
    private static final int REQUEST_CODE_SELECT_CONTACT = 7;
    private static final int REQUEST_CODE_ADD_CONTACT = 8;

    /**
     * Contacts shown in the list and also forwarded to the picker activity; it is set from the
     * arguments in onCreate, before onCreateDialog reads it.
     */
    private ArrayList<ContactWrapper> selectedContacts;

    /**
     * Set in onAttach and cleared in onDetach, so a result can only be delivered while the dialog
     * is attached.
     */
    private OnSelectedPersonListener listener;

    HListView hListView;
    private SimpleContactAdapter adapter;

    /**
     * The list is passed through arguments rather than a field so that it is restored when the
     * system recreates the fragment.
     */
    public static SelectPersonDialogFragment newInstance(@NonNull ArrayList<ContactWrapper> selectedContacts) {
        SelectPersonDialogFragment selectPersonDialogFragment = new SelectPersonDialogFragment();
        Bundle args = createArguments(selectedContacts);
        selectPersonDialogFragment.setArguments(args);
        return selectPersonDialogFragment;
    }

    public static Bundle createArguments(ArrayList<ContactWrapper> selectedContacts) {
        Bundle args = new Bundle();
        args.putSerializable(SELECTED_CONTACTS, selectedContacts);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // The cast is unchecked; the value is the ArrayList that createArguments put under this
        // key.
        selectedContacts = (ArrayList<ContactWrapper>) bundle.getSerializable(SELECTED_CONTACTS);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.fragment_add_new_person_dialog, null);
        hListView = (HListView) view.findViewById(R.id.list);

        // Each button delegates to a public action method, so the same actions can be triggered
        // outside the click listeners.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseAction();
            }
        });
        view.findViewById(R.id.add_new_person_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddNewPersonAction(v);
            }
        });
        view.findViewById(R.id.add_new_candidate_from_contact_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddNewCandidateFromContactAction(v);
            }
        });
        // Runs after hListView is looked up, because it sets the adapter and visibility on that
        // view.
        initLinkedContacts();

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            Logger.i("SELECT PERSON ON ATTACH TARGET FRAGMENT : "+getTargetFragment());
            // Casting the target fragment ties delivery to whichever fragment called
            // setTargetFragment; if the target does not implement the interface the error is
            // logged and the listener is not set.
            listener = (OnSelectedPersonListener) getTargetFragment();
        } catch (NullPointerException e) {
            Logger.e("Target fragment is null use setTargetFragment()");
        } catch (ClassCastException e) {
            Logger.e("TargetFragment must implement OnSelectedPersonListener", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("ON ACTIVITY RESULD SELECT DIALOG FRAGMENT");
        // A contact is delivered only when the result is OK, the request code matches and the
        // intent carries the expected key; cancelled or mismatched results leave the dialog open.
        boolean ok = Activity.RESULT_OK == resultCode;
        boolean requestSelectContact = REQUEST_CODE_SELECT_CONTACT == requestCode;
        boolean requestAddContact = REQUEST_CODE_ADD_CONTACT == requestCode;

        if (ok) {
            // For example, a picker result arriving with request code 7 and the getContactKey
            // extra is forwarded and the dialog closes.
            if (requestSelectContact && intentHasExtraData(data, "getContactKey")) {
                Logger.i("--- > HURRA data has contact : " + data.hasExtra("getContactKey"));
                ContactWrapper contactWrapper = (ContactWrapper) data.getSerializableExtra("getContactKey");
                sendResultAndDismiss(contactWrapper);

            }
            else if (requestAddContact && intentHasExtraData(data, "addOrEditContactKey")) {
                ContactWrapper contactWrapper = (ContactWrapper) data.getSerializableExtra("addOrEditContactKey");
                sendResultAndDismiss(contactWrapper);
            }
        }
    }

    /**
     * Init linked contact list
     */
    private void initLinkedContacts() {
        Logger.i("Init linked contacts");
        adapter = new SimpleContactAdapter(getActivity(), new ArrayList<ContactWrapper>());
        // With an empty list, the adapter is left unset and the list is not made visible, so only
        // the two buttons offer a choice.
        if(!selectedContacts.isEmpty()) {
            adapter.setItems(selectedContacts);
            hListView.setAdapter(adapter);
            hListView.setVisibility(View.VISIBLE);
            hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemClick((HListView) parent, view, position, id);
                }
            });
        }

    }

    public void onListItemClick(HListView list, View view, int position, long id) {
        // Position maps straight into the adapter's items, which are the selectedContacts set
        // above.
        ContactWrapper contact = adapter.getItem(position);
        if(contact != null) {
            sendResultAndDismiss(contact);
        }
    }

    /**
     * Notifies the listener before dismissing, so the target fragment receives the contact while
     * this dialog still exists.
     */
    private void sendResultAndDismiss(ContactWrapper contact) {
        Logger.i("SEND RESULT");
        listener.onSelectPerson(contact);
        dismiss();
    }

    public void onCloseAction() {
        Logger.i("On close action");
        dismiss();
    }

    public void onAddNewPersonAction(View view) {
        Logger.i("On add new person action");
        // Starting from the fragment, not the activity, routes the result back to this fragment's
        // onActivityResult.
        Intent i = AddOrEditContactActivity.newIntent(getActivity());
        startActivityForResult(i, REQUEST_CODE_ADD_CONTACT);
    }

    public void onAddNewCandidateFromContactAction(View view) {
        Logger.i("On add new candidate from contact action");
        // The already selected contacts are handed to the picker activity along with the request.
        Intent i = GetSingleContactsActivity.newIntent(selectedContacts, getActivity());
        startActivityForResult(i, REQUEST_CODE_SELECT_CONTACT);
    }

    // Listener for action after select data in this dialog
    public interface OnSelectedPersonListener {
        void onSelectPerson(ContactWrapper contact);
    }

}
