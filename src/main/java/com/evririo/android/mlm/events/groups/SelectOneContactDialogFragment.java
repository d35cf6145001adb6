/*
 * Shows the given contacts in a horizontal list inside a dialog and reports the one the user taps,
 * or a press of the close button, to an OnSelectedPersonListener. The contact list travels in the
 * arguments Bundle, is read in onCreate and handed to a SimpleContactAdapter when onCreateDialog
 * builds the view. The listener is either set through setListener or taken from the target
 * fragment in onAttach, and is cleared in onDetach, so callbacks only reach it while the dialog is
 * attached. Both a contact tap and close notify the listener first and then dismiss.
 */
package com.evririo.android.mlm.events.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.evririo.android.library.app.BaseDialogFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class SelectOneContactDialogFragment extends BaseDialogFragment {

    /**
     * Key for the contact list in the arguments; onCreate reads it back with an unchecked cast to
     * ArrayList<ContactWrapper>.
     */
    public static final String SELECTED_CONTACTS = "eventAlreadySelectedContact";

    private OnSelectedPersonListener listener;
    private SimpleContactAdapter adapter;
    private ArrayList<ContactWrapper> selectedContacts;

    HListView hListView;

    // ***********************************************************************************
    // Creator

    public static SelectOneContactDialogFragment newInstance(@NonNull ArrayList<ContactWrapper> contacts) {
        // Going through createArguments puts the list where onCreate reads it.
        SelectOneContactDialogFragment fragment = new SelectOneContactDialogFragment();
        Bundle arguments = SelectOneContactDialogFragment.createArguments(contacts);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static Bundle createArguments(ArrayList<ContactWrapper> contacts) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(SELECTED_CONTACTS, contacts);
        return arguments;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //noinspection unchecked
        selectedContacts = (ArrayList<ContactWrapper>) getArguments().getSerializable(SELECTED_CONTACTS);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateDialog, so getDialog() returns the dialog built there and its window
        // can take the slide animation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpSlideDownDialogAnimation;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();


        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.fragment_select_one_person_dialog, null);
        hListView = (HListView) view.findViewById(R.id.contact_list);

        View closeAction = view.findViewById(R.id.close);
        closeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseAction();
            }
        });

        // ***********************************************************************************
        // ACTION
        initLinkedContacts();

        builder.setView(view);
        Dialog dialog = builder.create();
        // Touching outside does not close the dialog, so close or a contact tap is how it ends
        // with a listener callback.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A listener passed to setListener before attach is kept; only otherwise is the target
        // fragment cast. If the target does not implement the interface, the cast failure is
        // logged and listener stays null, so later taps just dismiss.
        if (listener == null) {
            try {
                Logger.i("SELECT PERSON ON ATTACH TARGET FRAGMENT : " + getTargetFragment());
                listener = (OnSelectedPersonListener) getTargetFragment();
            } catch (NullPointerException e) {
                Logger.e("Target fragment is null use setTargetFragment()");
            } catch (ClassCastException e) {
                Logger.e("TargetFragment must implement OnSelectedPersonListener", e);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so after reattaching onAttach looks up the target fragment again
        // unless setListener is called first.
        this.listener = null;
    }

    // ***********************************************************************************
    // Interface

    /**
     * Interface to implement to get the selected person on the caller
     */
    public interface OnSelectedPersonListener {
        public void onSelectPerson(ContactWrapper contact);
        public void onDismissSelectContactDialog();
    }

    // ***********************************************************************************
    // Getter Setter

    public OnSelectedPersonListener getListener() {
        return listener;
    }

    public void setListener(OnSelectedPersonListener listener) {
        this.listener = listener;
    }

    // ***********************************************************************************
    // ACTION

    private void initLinkedContacts() {
        Logger.i("Init linked contacts");
        adapter = new SimpleContactAdapter(getActivity(), new ArrayList<ContactWrapper>());

        // With an empty list no adapter or click handler is attached, and the list keeps the
        // visibility the layout gives it.
        if (!selectedContacts.isEmpty()) {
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
        // position indexes the adapter's items, which are selectedContacts; a null item is ignored
        // and the dialog stays open.
        ContactWrapper contact = adapter.getItem(position);

        if (contact != null) {
            sendResultAndDismiss(contact);
        }
    }

    private void sendResultAndDismiss(ContactWrapper contact) {
        Logger.i("SEND RESULT");
        // The listener, if still set, is notified before dismiss.
        if (listener != null) {
            listener.onSelectPerson(contact);
        }
        dismiss();
    }

    /**
     * Action on click on close
     * */
    public void onCloseAction() {
        // The caller, if still set, is told about the close before the dialog is dismissed.
        if (listener != null) {
            listener.onDismissSelectContactDialog();
        }
        dismiss();
    }
}
