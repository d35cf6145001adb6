/*
 * Lists the device's contacts, loaded from ContactsDAO, as InviteOutTO rows and lets the user
 * invite one as friend, downline or upline. The row adapter reports each choice to the three click
 * handlers with the row position. Each handler shows a "synchronize first" dialog when the contact
 * has no external id. It asks for an email in a dialog when none is stored. Otherwise
 * sendInvitationEmail logs an analytics event, passes the position and type to the callback set
 * through setOnContactInvitedCallback, and marks the row invited. That callback must be set before
 * any invite is sent.
 */
package com.evririo.android.mlm.friends.invites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.flurry.FlurryFriends;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryFriendTypeParam;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

public class InviteToAppFragment extends BaseListFragment implements InviteToAppAdapter.OnContactInvited {
    private InviteToAppAdapter adapter;
    private OnContactInvitedCallback callback;

    public static InviteToAppFragment newInstance() {
        return new InviteToAppFragment();
    }

    public InviteToAppFragment() {}

    public void setOnContactInvitedCallback(OnContactInvitedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends_invite_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the soft keyboard hidden whenever this window gets focus, so the list is not
        // covered on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Builds a new adapter on every call, so an adapter created earlier by ensureAdapter is
        // replaced here and anything written into it is lost.
        List<ContactWrapper> contactsList = ContactsDAO.getInstance(getActivity()).selectContacts();
        List<InviteOutTO> contacts = new ArrayList<InviteOutTO>();
        for (ContactWrapper c: contactsList) {
            // Each contact starts with both InviteOutTO boolean flags set to false.
            contacts.add(new InviteOutTO(c, false, false));
        }

        // Passing this as the listener routes row taps back to onFriendClick, onDownlineClick and
        // onUplineClick.
        adapter = new InviteToAppAdapter(getActivity(), this, contacts);
        setListAdapter(adapter);
    }

    @Override
    public void setEmptyText(CharSequence text) {
        // Ignores the given text and removes the list's empty view, so an empty contact list shows
        // no message.
        getListView().setEmptyView(null);
    }

    @Override
    public void onFriendClick(final int position) {
        final InviteOutTO contact = adapter.getItem(position);
        // A contact without an external id cannot be invited, so the user is only told to
        // synchronize first.
        if (contact.hasExternalContactId()) {
            // An empty email sends the flow through the dialog, which stores a typed address
            // before sending. The other two handlers follow the same steps and differ only in the
            // InvitationType they pass.
            if (contact.getEmailSafe().equals("")) {
                buildFoundNoEmailAlert(contact, InvitationType.FRIENDS, position);
            } else {
                sendInvitationEmail(InvitationType.FRIENDS, position);
            }
        } else {
            buildSynchronizeFirstAlertDialog(contact);
        }
    }

    @Override
    public void onDownlineClick(int position) {
        final InviteOutTO contact = adapter.getItem(position);
        if (contact.hasExternalContactId()) {
            if (contact.getEmailSafe().equals("")) {
                buildFoundNoEmailAlert(contact, InvitationType.DOWNLINE, position);
            } else {
                sendInvitationEmail(InvitationType.DOWNLINE, position);
            }
        } else {
            buildSynchronizeFirstAlertDialog(contact);
        }
    }

    @Override
    public void onUplineClick(int position) {
        final InviteOutTO contact = adapter.getItem(position);
        if (contact.hasExternalContactId()) {
            if (contact.getEmailSafe().equals("")) {
                buildFoundNoEmailAlert(contact, InvitationType.UPLINE, position);
            } else {
                sendInvitationEmail(InvitationType.UPLINE, position);
            }
        } else {
            buildSynchronizeFirstAlertDialog(contact);
        }
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        // The screen event needs the source parameter from InviteActivity, so under any other host
        // activity this returns null.
        FlurryFriends.FriendsInviteToAppScreen screen = null;
        if (getActivity() instanceof InviteActivity) {
            InviteActivity activity = (InviteActivity) getActivity();
            screen = new FlurryFriends.FriendsInviteToAppScreen(getLevelParam(),
                    activity.getSourceParam());
        }
        return screen;
    }

    /**
     * Gives callers a non-null adapter from getAdapter before onActivityCreated has run. It is not
     * attached to the list and is replaced when onActivityCreated runs.
     */
    public void ensureAdapter() {
        if (adapter == null) {
            List<ContactWrapper> contactsList = ContactsDAO.getInstance(getActivity()).selectContacts();
            List<InviteOutTO> contacts = new ArrayList<InviteOutTO>();
            for (ContactWrapper c: contactsList) {
                contacts.add(new InviteOutTO(c, false, false));
            }
            adapter = new InviteToAppAdapter(getActivity(), this, contacts);
        }
    }

    public InviteToAppAdapter getAdapter() {
        return adapter;
    }

    private void buildFoundNoEmailAlert(final InviteOutTO contact, final InvitationType type,
                                        final int position) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alert.setTitle(getString(R.string.no_email_found_title));
        String message = getString(R.string.email_not_found_message, contact.getFullName());
        alert.setMessage(message);

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(R.string.email_hint);
        input.setTextColor(android.graphics.Color.BLACK);
        alert.setView(input);

        // Left empty on purpose: the real OK handler is installed in onShow below, because a
        // builder button listener would close the dialog even when the field is empty.
        alert.setPositiveButton(getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        });

        alert.setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        });

        final AlertDialog alertDialog = alert.create();

        // Dialog buttons exist only once the dialog is shown, so the positive button can be looked
        // up and rewired only here.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        String email = input.getText().toString();
                        // An empty entry shows a "required" error and keeps the dialog open. Any
                        // other text is accepted without further checks.
                        if (email.equals("")) {
                            input.setError(getString(R.string.field_is_required));
                        } else {
                            // Stores the typed email on the row at the captured position before
                            // sending, so the item carries the address when the callback reads it.
                            adapter.getItem(position).setEmail(email);
                            sendInvitationEmail(type, position);
                            alertDialog.dismiss();
                        }


                    }

                });
            }
        });

        alertDialog.show();
    }

    private void buildSynchronizeFirstAlertDialog(final InviteOutTO contact) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.synchronize_first));
        String message = getString(R.string.contact_not_synchronized_message);
        alert.setMessage(message);

        alert.setPositiveButton(getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * The event is logged before the callback runs. "masterOut" tells the callback this invite
     * came from the contacts list, while the friends list passes "masterIn". Marking the item
     * invited and notifying the adapter redraws that row in its invited state.
     */
    private void sendInvitationEmail(final InvitationType type, final int position) {

        new FlurryFriends.FriendsInviteToAppAction(getLevelParam(), new FlurryFriendTypeParam(type)).send();

        callback.onContactInvited(position, type, "masterOut");
        adapter.getItem(position).setInvited(true);
        adapter.notifyDataSetChanged();
    }

}
