/*
 * Dialog showing one contact's details, with actions to call, text, email, delete, open full
 * details or plan a new event. Tapping the photo opens ContactDetailsActivity for a result.
 * onActivityResult then either reports the contact as deleted or refreshes the dialog with the
 * edited contact. Both outcomes go to the target fragment, which onAttach casts to
 * OnSelectedDialogListener. Callers must therefore set a target fragment implementing it before
 * the dialog is shown. initDetailsDialog holds all view-state logic and runs again whenever the
 * contact changes.
 */
package com.evririo.android.mlm.events.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseDialogFragment;
import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.details.ContactDetailsActivity;
import com.evririo.android.mlm.events.CreateEventSelectGroupDialogFragmentsImpl;
import com.evririo.android.mlm.model.ContactWrapper;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ContactDetailsDialogFragment extends BaseDialogFragment {

    /**
     * Matched in onActivityResult to recognise the return from ContactDetailsActivity.
     */
    private static final int REQUEST_CODE_CONTACT_DETAILS = 12222;
    RoundedImageView contactPhoto;
    TypefaceTextView contactName;
    View sendEmailContactAction;
    View sendSmsContactAction;
    View callContactAction;
    View deleteContact;
    View planNewEvent;

    /**
     * Keys written by createArguments and read in onCreate.
     */
    public static final String SELECTED_DETAILS_CONTACT = "selectedDetailscontact";
    public static final String DEFAULT_EMAIL_TITLE = "emailTitle";

    private OnSelectedDialogListener listener;

    private ContactWrapper detailsContact;
    private String emailTitle;

    /**
     * For callers without a subject; it stores "" so the email intent gets an empty subject.
     */
    public static ContactDetailsDialogFragment newInstance(@NonNull ContactWrapper detailsContact) {
        ContactDetailsDialogFragment fragment = new ContactDetailsDialogFragment();

        Bundle arguments = createArguments(detailsContact,"");
        fragment.setArguments(arguments);
        return fragment;
    }

    public static ContactDetailsDialogFragment newInstance(@NonNull ContactWrapper detailsContact, String emailTitle) {
        ContactDetailsDialogFragment fragment = new ContactDetailsDialogFragment();

        Bundle arguments = createArguments(detailsContact,emailTitle);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static Bundle createArguments(ContactWrapper detailsContact, String emailTitle) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(SELECTED_DETAILS_CONTACT, detailsContact);
        arguments.putString(DEFAULT_EMAIL_TITLE, emailTitle);

        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the arguments so the contact survives recreation; onActivityResult may later
        // replace it with an edited one.
        detailsContact = (ContactWrapper)getArguments().getSerializable(SELECTED_DETAILS_CONTACT);
        emailTitle = getArguments().getString(DEFAULT_EMAIL_TITLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the AlertDialog provides the container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_selected_contact_details, null);

        contactPhoto = (RoundedImageView) view.findViewById(R.id.contact_photo);
        contactName = ((TypefaceTextView) view.findViewById(R.id.contact_name));
        sendEmailContactAction = view.findViewById(R.id.send_email_contact_action);
        sendSmsContactAction = view.findViewById(R.id.send_sms_contact_action);
        callContactAction = view.findViewById(R.id.call_contact_action);
        deleteContact = view.findViewById(R.id.delete_contact);
        planNewEvent = view.findViewById(R.id.plan_new_event);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseAction();
                }
        });
        contactPhoto.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 onContactPhotoAction();
             }
        });
        deleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteAction();
            }
        });
        callContactAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallContactAction();
            }
        });
        sendEmailContactAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendEmailContactAction();
            }
        });
        sendSmsContactAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendSmsContactAction();
            }
        });
        planNewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewTaskAction();
            }
        });

        // Must run after every view field above is assigned, since it sets their visibility and
        // content.
        initDetailsDialog();

        builder.setView(view);
        Dialog dialog = builder.create();
        // Tapping outside closes the dialog without any listener call.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpSlideDownDialogAnimation;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The listener is the target fragment; a target that doesn't implement the interface
            // is logged and listener stays null.
            listener = (OnSelectedDialogListener) getTargetFragment();
        } catch (NullPointerException e) {
            Logger.e("Target fragment is null use setTargetFragment()");
        } catch (ClassCastException e) {
            Logger.e("TargetFragment must implement OnSelectedDialogListener", e);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the dialog keeps no reference to the target once it leaves the
        // activity.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // State changes only on a successful return from the details screen that carries a
        // CONTACT_KEY extra.
        boolean resultOk = (Activity.RESULT_OK == resultCode) ? true : false;
        boolean requestContactDetails = (REQUEST_CODE_CONTACT_DETAILS == requestCode) ? true : false;

        if(resultOk && requestContactDetails && intentHasExtraData(data, "CONTACT_KEY")){
            ContactWrapper contact = (ContactWrapper) data.getSerializableExtra("CONTACT_KEY");
            
            // E.g. RESULT_OK, code 12222 and CONTACT_DELETE_KEY true reports a deletion and closes
            // the dialog; with false or no flag the returned contact replaces the shown one.
            if(intentHasExtraData(data, "CONTACT_DELETE_KEY")){
                boolean deleted = data.getBooleanExtra("CONTACT_DELETE_KEY", false);
                if(deleted){
                    deletedContact(contact);
                }else{
                    setContactDetails(contact);
                }
            }else{
                setContactDetails(contact);
            }
        }
    }

    private void initDetailsDialog() {

        // Each branch sets the state both ways, so a rerun after an edit can hide actions as well
        // as show them.
        if (SafeUtil.isNullOrEmpty(detailsContact.getEmail())) {
            sendEmailContactAction.setVisibility(View.GONE);
        } else {
            sendEmailContactAction.setVisibility(View.VISIBLE);
        }
        if (SafeUtil.isNullOrEmpty(detailsContact.getPhone())) {
            sendSmsContactAction.setVisibility(View.GONE);
            callContactAction.setVisibility(View.GONE);
        } else {
            sendSmsContactAction.setVisibility(View.VISIBLE);
            callContactAction.setVisibility(View.VISIBLE);
        }

        // A contact already marked deleted can't be deleted again or used to plan an event.
        if(detailsContact.isDeleted()){
            deleteContact.setVisibility(View.GONE);
            planNewEvent.setEnabled(false);
        }

        // The custom options show the placeholder when the URL is empty or the download fails.
        ImageDownloader.downloadImage(detailsContact.getOriginalPhotoUrl(getActivity()), contactPhoto, getDisplayImageOptions(getActivity()), getActivity());

        contactName.setText(detailsContact.getFullName());
    }

    /**
     * Redraws the dialog, then notifies the listener, so a valid target fragment must have been
     * attached.
     */
    private void setContactDetails(ContactWrapper contact) {
        detailsContact = contact;

        initDetailsDialog();
        listener.onModifiedSelectedContact(detailsContact);
    }

    /**
     * Starts from the downloader's default options, then sets a plain bitmap displayer and the
     * contact placeholder for failed and empty-URL loads.
     */
    private static DisplayImageOptions getDisplayImageOptions(Context context) {
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader.getDefaultOptions());
        builder.displayer(new SimpleBitmapDisplayer());
        builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
        builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
        return builder.build();
    }

    public void onCloseAction() {
        dismiss();
    }

    public void onContactPhotoAction() {
        Logger.i("ON CoNTAcT PHOTO AcTION");
        Intent i = ContactDetailsActivity.newIntent(detailsContact, getActivity());
        // Started from the fragment so the result comes back to this fragment's onActivityResult.
        startActivityForResult(i, REQUEST_CODE_CONTACT_DETAILS);
    }

    public void onDeleteAction() {
        deletedContact(detailsContact);
    }

    /**
     * Shared by the delete button and the deletion result: the listener is told first, then the
     * dialog closes.
     */
    public void deletedContact(ContactWrapper contact) {
        listener.onDeletedSelectedContact(contact);
        dismiss();
    }

    public void onCallContactAction() {
        // Repeats initDetailsDialog's phone check, so a click with no phone does nothing.
        if (detailsContact.getPhone() != null && !detailsContact.getPhone().equals("")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("tel:" + detailsContact.getPhone()));
            startActivity(i);
        }
    }

    public void onSendEmailContactAction() {
        // Same email hand-off as the plain actions dialog: rfc822 type for email apps, one
        // recipient and the stored subject.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{detailsContact.getEmail()});
        startActivity(Intent.createChooser(intent, "Send email using"));
    }

    public void onSendSmsContactAction() {
        if (detailsContact.getPhone() != null && !detailsContact.getPhone().equals("")) {
            final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + detailsContact.getPhone() ));
            startActivity(intent);
        }
    }

    public void onNewTaskAction() {
        // Shown on the activity's fragment manager, so the group picker is not a child of this
        // dialog.
        CreateEventSelectGroupDialogFragmentsImpl selectGroup = CreateEventSelectGroupDialogFragmentsImpl.newInstance(detailsContact);
        ActivityHelper.showFragmentDialog(selectGroup, getActivity().getSupportFragmentManager());
    }

    /**
     * Contract for the target fragment: one call after a deletion, one after the contact was
     * edited in the details screen.
     */
    public interface OnSelectedDialogListener {

        void onDeletedSelectedContact(ContactWrapper contact);
        void onModifiedSelectedContact(ContactWrapper contact);
    }
}
