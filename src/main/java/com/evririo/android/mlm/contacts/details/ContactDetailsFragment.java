/*
 * Shows one contact as a list: a header view holds the contact's fields, and the rows below form a
 * timeline of that contact's events. From here the user can edit, delete, favourite, call or mail
 * the contact, or start a new event for it. The contact arrives as a serializable argument in
 * onCreate. onActivityCreated builds and fills the header, and the timeline is loaded
 * asynchronously into the adapter. The note is edited in place: onStart reloads it from the
 * database and onStop writes it back, while the back and delete actions return the contact to the
 * calling activity as its result.
 */
package com.evririo.android.mlm.contacts.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.faradaj.blurbehind.BlurBehind;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnUpdateObjectCallback;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceButton;
import com.evririo.android.library.widget.TypefaceEditText;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.contacts.timeline.ContactEventGroup;
import com.evririo.android.mlm.contacts.timeline.ContactTimelineAdapter;
import com.evririo.android.mlm.contacts.timeline.ContactTimelineElement;
import com.evririo.android.mlm.contacts.timeline.ContactTimelineRepository;
import com.evririo.android.mlm.contacts.timeline.EventAction;
import com.evririo.android.mlm.contacts.timeline.Type;
import com.evririo.android.mlm.contacts.widgets.FavouritesView;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.CreateEventSelectGroupDialogFragments;
import com.evririo.android.mlm.events.CreateEventSelectGroupDialogFragmentsImpl;
import com.evririo.android.mlm.events.GroupDAO;
import com.evririo.android.mlm.flurry.FlurryContacts;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryActionTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryDeleteContactsQuantityTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.friends.widgets.InviteTypePanel;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.makeramen.RoundedImageView;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the listener for the group-selection dialog it opens and as the click listener for the
 * header's add-group button.
 */
public class ContactDetailsFragment extends BaseListFragment implements CreateEventSelectGroupDialogFragments.OnSelectGroupListener, View.OnClickListener {

    /**
     * Key for the serialized contact, used both for the incoming arguments and for the result
     * intent sent back on back or delete.
     */
    public static final String CONTACT_DETAILS_KEY = "CONTACT_KEY";
    /**
     * Boolean result extra, put only when the user has confirmed deletion.
     */
    public static final String CONTACT_DELETED_KEY = "CONTACT_DELETE_KEY";
    /**
     * Passed with setTargetFragment so the group dialog can call back onSelectGroup on this
     * fragment.
     */
    private static final int REQUEST_CODE_TARGET_FRAGMENT_SELECT_GROUP = 123;
    /**
     * onActivityResult uses this code to pick out edit results, which replace the contact and
     * refill the header.
     */
    private static final int REQUEST_EDIT_CONTACT_CODE = 5;
    /**
     * Shared by new events and timeline clicks; any return with this code reloads the timeline,
     * whatever the result code.
     */
    private static final int REQUEST_EVENT_DETAILS_CODE = 129;

    private ContactViewHolder contactViewHolder;
    private ContactTimelineAdapter adapter;
    private ContactWrapper contact;
    /**
     * Set while an asynchronous favourite update is pending, so further taps are ignored until the
     * callback clears it.
     */
    private boolean blockFavourites = false;

    View editAction;

    View deleteAction;

    View backAction;

    public static ContactDetailsFragment newInstance() {
        return new ContactDetailsFragment();
    }

    /**
     * Creates a fragment whose arguments carry the contact; the no-argument newInstance leaves
     * onCreate to fall back to an empty ContactWrapper.
     */
    public static ContactDetailsFragment newInstance(ContactWrapper lesson) {
        Bundle args = createArguments(lesson);
        ContactDetailsFragment f = new ContactDetailsFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Stores the contact under CONTACT_DETAILS_KEY, the key onCreate reads back.
     */
    public static Bundle createArguments(ContactWrapper lesson) {
        Bundle args = new Bundle();
        args.putSerializable(CONTACT_DETAILS_KEY, lesson);
        return args;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps contact and adapter across re-creation, so
        // prepareListAdapter re-attaches the adapter instead of reloading the timeline.
        this.setRetainInstance(true);
        // Without arguments or without the key, an empty contact is used; its local id is then
        // null, and the header is not filled from it.
        if (getArguments() != null && getArguments().containsKey(CONTACT_DETAILS_KEY)) {
            contact = (ContactWrapper) getSerializable(CONTACT_DETAILS_KEY);
        } else {
            contact = new ContactWrapper();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        editAction = findViewById(R.id.edit);
        deleteAction = findViewById(R.id.delete);
        backAction = findViewById(R.id.back_action);


        editAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditContactAction(v);
            }
        });
        deleteAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteContactAction(v);
            }
        });
        backAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackActionClick(v);
            }
        });
        // Order matters here: initListView creates contactViewHolder, which fill reads;
        // setOnClickListeners reads the phone and email text that fill has just set.
        ensureContact();
        initListView(savedInstanceState);

        // A contact with no local id, such as the empty fallback, is not shown in the header.
        if (contact.getLocalContactId() != null) {
            contactViewHolder.fill(contact, getActivity());
        }
        setOnClickListeners();
        prepareListAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_details_list, container, false);
        // Deleted contacts get no edit or delete button; onEditContactAction and
        // onDeleteContactAction also check the flag. onCreate has already set contact by this
        // point.
        if (contact.isDeleted())
        {
            view.findViewById(R.id.edit).setVisibility(View.GONE);
            view.findViewById(R.id.delete).setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the note is refreshed from the database, replacing what the note field shows. The
        // other header fields keep the values from the last fill. If no row is found, an exception
        // is sent to the crash reporter and the view is left as it is.
        ContactsDAO dao = ContactsDAO.getInstance(getActivity());
        ContactWrapper c = dao.selectContactById(contact.getLocalContactId());
        if (c != null) {
            contact.setNote(c.getNote());
            contactViewHolder.setNote(c.getNote());
        } else {
            Mint.logException(new NullPointerException("Exception while refreshing contact note: c is null"));
            Mint.flush();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Update note

        String note = contactViewHolder.getNote();
        contact.setNote(note);
        ContactsDAO.getInstance(getActivity()).insertOrUpdateContact(contact);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contactViewHolder.resetButterknife();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit results replace the whole contact with the one returned under addOrEditContactKey.
        // They refill the header and re-register the phone and mail listeners, because those hold
        // the old text. Event results reload the timeline even when cancelled.
        Logger.i("++ON ACTIVITY RESULT CONTACT DETAILS requestCode : [" + requestCode + "] , resultCode : [" + resultCode + "]");
        boolean resultOk = resultCode == Activity.RESULT_OK;
        boolean editContact = REQUEST_EDIT_CONTACT_CODE == requestCode;
        boolean eventDetailsRequest = REQUEST_EVENT_DETAILS_CODE == requestCode;

        if (resultOk) {
            if (data != null) {
                if (editContact && data.hasExtra("addOrEditContactKey")) {
                    contact = (ContactWrapper) data.getSerializableExtra("addOrEditContactKey");
                    contactViewHolder.fill(contact, getActivity());
                    setOnClickListeners();
                    PropertiesManager.setRefreshContactsList(getApplicationContext(), true);
                }
            } else {
                // Logged only when RESULT_OK arrives without an intent; nothing else changes.
                Logger.e("On Activity Result return empty data.");
            }
        }
        if (eventDetailsRequest) {
            refreshContactTimeline();
        }
    }


    @Override
    public void onSelectGroup(GroupWrapper.GroupMetadata groupName, HashSet<ContactWrapper> contactWrappers) {
        Logger.i("On select group");
        // Turns the chosen group into its local id and builds a new event for it with the given
        // contacts. It then opens the event screen under the timeline request code, so returning
        // reloads the timeline.
        long localGroupId = GroupDAO.getGroupIdByGroupName(groupName, getActivity());
        EventWrapper event = EventWrapper.newInstance(localGroupId);
        event.setEventContacts(contactWrappers);
        Intent i = CreateEventActivity.newIntent(event, false, FlurryEventSourceParam.Value.CONTACT_DETAILS, getActivity());
        startActivityForResult(i, REQUEST_EVENT_DETAILS_CODE);
    }

    @Override
    public void onClick(View view) {
        // The dialog is opened only once the background blur has run. Because the runnable runs
        // later, isAdded guards against a detached fragment. The target fragment routes the choice
        // back to onSelectGroup.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                CreateEventSelectGroupDialogFragmentsImpl f = CreateEventSelectGroupDialogFragmentsImpl.newInstance(contact);
                f.setTargetFragment(ContactDetailsFragment.this, REQUEST_CODE_TARGET_FRAGMENT_SELECT_GROUP);
                ActivityHelper.showFragmentDialog(f, getActivity().getSupportFragmentManager());

            }
        };
        BlurBehind.getInstance().execute(getActivity(), runnable);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // the header view takes position 0
        if (position < 1) {
            return;
        }
        // use position - 1 for header
        ContactTimelineElement element = adapter.getItem(position - 1);
        Logger.i("On list item click : :" + element);
        EventWrapper event = element.getEventWrapper();
        if (event != null && event.getLocalEventId() != null) {
            Intent i = CreateEventActivity.newIntent(event, false, FlurryEventSourceParam.Value.CONTACT_DETAILS, getActivity());
            startActivityForResult(i, REQUEST_EVENT_DETAILS_CODE);
        }
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        // Analytics screen event reported for this fragment, tagged with the current level
        // parameter.
        return new FlurryContacts.ContactsContactDetailsScreen(getLevelParam());
    }

    private void initListView(Bundle savedInstanceState) {
        // The header is inflated without a parent and added before any setListAdapter call, which
        // happens later in prepareListAdapter or the timeline callback. For a deleted contact the
        // add-group button is disabled, although its listener is still attached.
        View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.item_contact_details_user, null);
        initAddGroupButton(headerView);
        if (contact.isDeleted())
            headerView.findViewById(R.id.group_add_action).setEnabled(false);
        getListView().addHeaderView(headerView);
        contactViewHolder = new ContactViewHolder(headerView);

        getListView().setDivider(null);
        getListView().setDividerHeight(0);

        contactViewHolder.contactFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled on every tap and re-enabled only by the pending callback,
                // so a tap during a pending update leaves it disabled until that update returns.
                // The update asks for the inverse of the current favourite state. If the result is
                // null, the contact and selection stay as they were, but the block is released.
                contactViewHolder.contactFavorites.setEnabled(false);
                if (!blockFavourites) {
                    blockFavourites = true;
                    ContactsDAO.getInstance(getApplicationContext()).updateFavouritesAsync(contact, !contact.isFavouriteSafe(), new OnUpdateObjectCallback<ContactWrapper>() {
                        @Override
                        public void onUpdate(ContactWrapper result) {

                            if (isAdded()) {
                                contactViewHolder.contactFavorites.setEnabled(true);
                                if (result != null) {
                                    PropertiesManager.setRefreshContactsList(getApplicationContext(), true);

                                    // The contact is replaced by the returned object, so later
                                    // note saves and results carry the updated favourite state.
                                    contact = result;
                                    contactViewHolder.contactFavorites.setSelected(contact.isFavouriteSafe());
                                    new FlurryContacts.ContactsContactFavouriteAction(
                                            getLevelParam(),
                                            new FlurryActionTypeParam(contact.isFavouriteSafe() ? FlurryActionTypeParam.Value.ADDED : FlurryActionTypeParam.Value.REMOVED)
                                    ).send();
                                }
                                blockFavourites = false;
                            }
                        }
                    });
                }
            }
        });
    }

    private void setOnClickListeners() {
        // Listeners are attached only for non-blank values. They capture the text shown now, so
        // they are registered again after a later fill.
        if (!contactViewHolder.getPhone().trim().isEmpty()) {
            String phone = contactViewHolder.phone.getText().toString();
            contactViewHolder.phone.setOnClickListener(new OnPhoneClickListener(phone));
            contactViewHolder.phoneIcon.setOnClickListener(new OnPhoneClickListener(phone));
        } else {
            contactViewHolder.phone.setOnClickListener(null);
            contactViewHolder.phoneIcon.setOnClickListener(null);
        }

        if (!contactViewHolder.getEmail().trim().isEmpty()) {
            String email = contactViewHolder.email.getText().toString();
            contactViewHolder.email.setOnClickListener(new OnMailClickListener(email));
            contactViewHolder.emailIcon.setOnClickListener(new OnMailClickListener(email));
        } else {
            contactViewHolder.email.setOnClickListener(null);
            contactViewHolder.emailIcon.setOnClickListener(null);
        }
    }

    private void initAddGroupButton(View view) {
        Logger.i("ON ADD NEW GROUP ACTION ");
        // The fragment itself is the listener, so taps reach onClick(View) above and open the
        // group dialog.
        view.findViewById(R.id.group_add_action).setOnClickListener(this);
    }

    /**
     * Both branches reload asynchronously. An existing adapter is cleared first, so old rows
     * vanish until the new ones arrive.
     */
    private void refreshContactTimeline() {
        if (adapter == null) {
            adapter = new ContactTimelineAdapter(getActivity(), new ArrayList<ContactTimelineElement>());
            getContactTimelineContent();
        } else {
            adapter.clear();
            getContactTimelineContent();
        }
    }

    /**
     * On the first creation, the adapter is made and filled, and the callback attaches it. On a
     * retained re-creation, the existing rows are re-attached without querying again.
     */
    private void prepareListAdapter() {
        if (adapter == null) {
            adapter = new ContactTimelineAdapter(getActivity(), new ArrayList<ContactTimelineElement>());
            getContactTimelineContent();
        } else {
            setListAdapter(adapter);
        }
    }

    private void getContactTimelineContent() {
        ContactTimelineRepository dao = ContactTimelineRepository.getInstance(getActivity());
        // For each group, rows are added in this order: a label only for a completed enrolling
        // group, then one row per action, then the event row. All rows carry the group's event and
        // colour, so tapping any of them opens that event. Example: a completed enrolling group
        // with two actions gives four rows: label, action, action, event.
        dao.selectContactTimelineAsync(contact.getLocalContactId(), new ContactTimelineRepository.OnContactTimelineSelectCallback() {
            @Override
            public void onSelect(@Nullable ArrayList<ContactEventGroup> contactEventGroups) {
                // The load is asynchronous, so results that arrive after the fragment is detached
                // are dropped.
                if (isAdded()) {
                    if (contactEventGroups != null && !contactEventGroups.isEmpty()) {
                        for (ContactEventGroup contactEventGroup : contactEventGroups) {

                            EventWrapper event = contactEventGroup.getEvent();
                            List<EventAction> actions = contactEventGroup.getItems();
                            //added join new candidate label only for completed enrolling elements
                            if (contactEventGroup.isCompleted() && contactEventGroup.getGroupMetadata() == GroupWrapper.GroupMetadata.ENROLLING) {
                                adapter.add(new ContactTimelineElement(event, getString(R.string.contact_details_join_new_candidate), contactEventGroup.getGroupColor(), Type.LABEL));
                            }
                            if (actions != null && !actions.isEmpty()) {
                                for (EventAction action : actions) {
                                    adapter.add(new ContactTimelineElement(event, action.getName(), contactEventGroup.getGroupColor(), Type.ACTION));
                                }
                            }
                            adapter.add(new ContactTimelineElement(event, contactEventGroup.getGroupName(), contactEventGroup.getGroupColor(), Type.EVENT));
                        }
                        // Needed when the adapter is already attached, as after a refresh; the
                        // bottom line under the header shows only when rows exist.
                        adapter.notifyDataSetChanged();
                        contactViewHolder.addActionBottomLine.setVisibility(View.VISIBLE);
                    } else {
                        // For a null or empty result, the line is hidden and the adapter is still
                        // attached, empty after a refresh.
                        contactViewHolder.addActionBottomLine.setVisibility(View.GONE);
                    }
                    setListAdapter(adapter);
                }
            }
        });
    }

    private void ensureContact() {
        // The header fill and the timeline load both dereference contact, so a null is replaced by
        // an empty contact first.
        if (contact == null) {
            contact = new ContactWrapper();
        }
    }

    /**
     * Copies the typed note into the contact before returning it. The result is always RESULT_OK
     * with the contact under CONTACT_DETAILS_KEY, and onStop still saves it.
     */
    public void onBackActionClick(View view) {
        Logger.d("CreateDetailsFragment --> back action");
        contact.setNote(contactViewHolder.getNote());
        Intent i = new Intent();
        i.putExtra(CONTACT_DETAILS_KEY, contact);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }


    /**
     * The note is copied so the edit screen receives the current text. For a deleted contact,
     * nothing is opened.
     */
    public void onEditContactAction(View view) {
        Logger.d("onEditContactAction");
        String note = contactViewHolder.getNote();
        contact.setNote(note);
        if(!contact.isDeleted()) {
            Intent i = AddOrEditContactActivity.newIntent(contact, getActivity());
            startActivityForResult(i, REQUEST_EDIT_CONTACT_CODE);
        }
    }

    /**
     * On confirmation, sends the analytics event, marks the in-memory contact deleted and flags
     * the contacts list for refresh. It then sets the deleted flag in the database by local id and
     * returns RESULT_OK with CONTACT_DELETED_KEY true and the contact. onStop then saves the
     * contact, now flagged deleted. Choosing no only dismisses the dialog.
     */
    public void onDeleteContactAction(View view) {
        if(!contact.isDeleted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getApplicationContext().getString(R.string.alert_delete_contact_text, contact.getFullName())).setPositiveButton(R.string.alert_button_yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            new FlurryContacts.ContactsDeleteFinished(getLevelParam(), new FlurryDeleteContactsQuantityTypeParam(FlurryDeleteContactsQuantityTypeParam.Value.SINGLE)).send();
                            contact.setDeleted(true);
                            PropertiesManager.setRefreshContactsList(getApplicationContext(), true);
                            ContactsDAO.getInstance(getApplicationContext()).setDeletedFlagForContact(contact.getLocalContactId());
                            dialog.dismiss();
                            Intent i = new Intent();
                            i.putExtra(CONTACT_DELETED_KEY, true);
                            i.putExtra(CONTACT_DETAILS_KEY, contact);

                            getActivity().setResult(Activity.RESULT_OK, i);
                            getActivity().finish();
                        }
                    }).setNegativeButton(R.string.alert_button_no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Opens the number captured at registration as a tel: URI with ACTION_VIEW. Any exception,
     * such as no app handling the intent, shows a toast instead.
     */
    private class OnPhoneClickListener implements View.OnClickListener {

        private String phone;

        public OnPhoneClickListener(String phone) {
            this.phone = phone;
        }

        @Override
        public void onClick(View v) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("tel:" + phone));
                startActivity(i);
            } catch (Exception e) {
                Logger.w("Can not run external phone activity.");
                Toast.makeText(getApplicationContext(), R.string.activity_not_found, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends a mailto: URI built with Uri.fromParts through a chooser. Any exception shows the same
     * toast as the phone listener.
     */
    private class OnMailClickListener implements View.OnClickListener {

        private String email;

        public OnMailClickListener(String email) {
            this.email = email;
        }

        @Override
        public void onClick(View v) {
            try {
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", email, null));
                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email)));
            } catch (Exception e) {
                Logger.w("Can not run external email activity.");
                Toast.makeText(getApplicationContext(), R.string.activity_not_found, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Holds the header's views, looked up once by id. The getters read the text currently
     * displayed, so getNote returns what the user has typed.
     */
    static class ContactViewHolder {

        RoundedImageView image;

        TypefaceTextView firstName;

        TypefaceTextView lastName;

        TypefaceTextView company;

        TypefaceTextView address;

        TypefaceTextView phone;

        TypefaceTextView email;

        TypefaceEditText note;

        View addActionBottomLine;

        FavouritesView contactFavorites;

        TypefaceButton exportContactButton;

        TypefaceButton buttonInviteToMlm;

        ImageView emailIcon;

        ImageView phoneIcon;

        View relationLabel;
        InviteTypePanel inviteTypePanel;

        private ContactViewHolder(View view) {
            initViews(view);
        }

        private void initViews(View view) {
            image = (RoundedImageView) view.findViewById(R.id.image);
            firstName = (TypefaceTextView) view.findViewById(R.id.first_name);
            lastName = (TypefaceTextView) view.findViewById(R.id.last_name);
            company = (TypefaceTextView) view.findViewById(R.id.company);
            address = (TypefaceTextView) view.findViewById(R.id.address);
            phone = (TypefaceTextView) view.findViewById(R.id.phone);
            email = (TypefaceTextView) view.findViewById(R.id.email);
            note = (TypefaceEditText) view.findViewById(R.id.note);
            addActionBottomLine = view.findViewById(R.id.contact_attribute_line_bottom);
            contactFavorites = (FavouritesView) view.findViewById(R.id.favorites);
            exportContactButton = (TypefaceButton) view.findViewById(R.id.export_contact_button);
            buttonInviteToMlm = (TypefaceButton) view.findViewById(R.id.button_invite_to_mlm);
            emailIcon = (ImageView) view.findViewById(R.id.email_icon);
            phoneIcon = (ImageView) view.findViewById(R.id.phone_icon);
            relationLabel = view.findViewById(R.id.relation_label);
            inviteTypePanel = (InviteTypePanel) view.findViewById(R.id.invite_type_panel);
        }

        public void resetButterknife() {
        }

        /**
         * Every field is set from the model's Safe getters. The image URL is used directly, and
         * setUserImage calls isEmpty on it.
         */
        public void fill(ContactWrapper item, Context cx) {
            setFirstName(item.getFirstNameSafe());
            setLastName(item.getLastNameSafe());
            setCompany(item.getCompanyNameSafe());
            setAddress(item.getAddressSafe());
            setPhone(item.getPhoneSafe());
            setEmail(item.getEmailSafe());
            setNote(item.getNoteSafe());
            setUserImage(item.getOriginalPhotoUrl(cx), cx);

            setFavorites(item.isFavouriteSafe());
        }

        public String getFirstName() {
            return firstName.getText().toString();
        }

        public void setFirstName(String firstName) {
            this.firstName.setText(firstName);
        }

        public String getLastName() {
            return lastName.getText().toString();
        }

        public void setLastName(String lastName) {
            this.lastName.setText(lastName);
        }

        public String getCompany() {
            return company.getText().toString();
        }

        public void setCompany(String company) {
            this.company.setText(company);
        }

        /**
         * An empty URL shows the placeholder drawable; otherwise the image is downloaded into the
         * rounded image view.
         */
        public void setUserImage(String imageUrl, Context cx) {
            if (!imageUrl.isEmpty()) {
                ImageDownloader.downloadImage(imageUrl, image, cx);
            } else {
                image.setImageResource(R.drawable.mlm_contact_placeholder_new);
            }
        }

        public String getAddress() {
            return address.getText().toString();
        }

        public void setAddress(String address) {
            this.address.setText(address);
        }

        /**
         * Read by setOnClickListeners to decide whether the phone views get a listener.
         */
        public String getPhone() {
            return phone.getText().toString();
        }

        public void setPhone(String phone) {
            this.phone.setText(phone);
        }

        public String getEmail() {
            return email.getText().toString();
        }

        public void setEmail(String email) {
            this.email.setText(email);
        }

        /**
         * Read by onStop, the back action and the edit action to carry the typed note into the
         * contact.
         */
        public String getNote() {
            return note.getText().toString();
        }

        public void setNote(String note) {
            this.note.setText(note);
        }

        public void setFavorites(boolean favorites) {
            contactFavorites.setSelected(favorites);
        }

        public TypefaceButton getExportContactButton() {
            return exportContactButton;
        }

        public void setExportContactButton(TypefaceButton exportContactButton) {
            this.exportContactButton = exportContactButton;
        }

    }

}
