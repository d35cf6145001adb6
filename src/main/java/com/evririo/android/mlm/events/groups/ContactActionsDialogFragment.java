/*
 * Dialog showing a contact's name and photo, with buttons to call, text or email them. The contact
 * and email subject travel in the arguments Bundle built by createArguments. onCreate reads them
 * back, and both the view built in onCreateDialog and each action handler use them. The call and
 * SMS buttons are made visible only for a non-empty phone, and the email button only for a
 * non-empty email. Each handler passes the action to another app through an Intent.
 */
package com.evririo.android.mlm.events.groups;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evririo.android.library.app.BaseDialogFragment;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.ContactWrapper;

public class ContactActionsDialogFragment extends BaseDialogFragment {

    /**
     * Keys shared by createArguments and onCreate; changing one side without the other loses the
     * value.
     */
    private static final String CONTACT = "contact";
    private static final String EMAIL_SUBJECT = "emailSubject";

    private ContactWrapper contact;
    private String emailTitle;

    public static ContactActionsDialogFragment newInstance(ContactWrapper contact, String emailSubject) {
        ContactActionsDialogFragment f = new ContactActionsDialogFragment();
        Bundle arguments = createArguments(contact, emailSubject);

        f.setArguments(arguments);
        return f;
    }

    /**
     * Public so the same argument layout can be built apart from newInstance; the contact goes in
     * as a Serializable.
     */
    public static Bundle createArguments(ContactWrapper contact, String emailSubject) {
        Bundle args = new Bundle();
        args.putSerializable(CONTACT, contact);
        args.putString(EMAIL_SUBJECT, emailSubject);

        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments survive fragment recreation, so the contact and subject are restored from them
        // each time.
        contact = (ContactWrapper)getArguments().getSerializable(CONTACT);
        emailTitle = getArguments().getString(EMAIL_SUBJECT);

    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated without a parent because the AlertDialog supplies the container, which is why
        // the InflateParams lint warning is suppressed.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_contact_actions_dialog, null);
        View actionCall = view.findViewById(R.id.action_call);
        View actionSms = view.findViewById(R.id.action_sms);
        View actionEmail = view.findViewById(R.id.action_email);
        actionCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionCallClick();
            }
        });
        actionSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionSmsClick();
            }
        });
        actionEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionEmailClick();
            }
        });
        // Call and SMS share one phone check; buttons not set visible here keep whatever
        // visibility the layout gives them.
        if (!isNullOrEmpty(contact.getPhone())) {
            actionCall.setVisibility(View.VISIBLE);
            actionSms.setVisibility(View.VISIBLE);
        }
        if (!isNullOrEmpty(contact.getEmail())) {
            actionEmail.setVisibility(View.VISIBLE);
        }

        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(contact.getFullName());

        String photo = contact.getPhoto();
        // The photo field only decides whether to download; the URL actually loaded comes from
        // getOriginalPhotoUrl.
        if (!isNullOrEmpty(photo)) {
            ImageView image = (ImageView) view.findViewById(R.id.image);
            ImageDownloader.downloadImage(contact.getOriginalPhotoUrl(getActivity()), image, getActivity());
        }

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point getDialog returns the dialog built in onCreateDialog, so the slide
        // animation can be set on its window.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpSlideDownDialogAnimation;
    }

    /**
     * Only null and "" count as empty; a blank " " counts as a value and would show the action.
     */
    private static boolean isNullOrEmpty(String string) {
        return string == null || string.equals("");
    }

    void onActionCallClick() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than
        // placing the call.
        i.setData(Uri.parse("tel:" + contact.getPhone()));
        startActivity(i);
    }

    void onActionSmsClick() {
        // ACTION_SENDTO with an smsto: URI targets messaging apps, addressed to the contact's
        // phone.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.getPhone() ));
        startActivity(intent);
    }

    void onActionEmailClick() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The message/rfc822 type narrows the chooser to email apps; EXTRA_EMAIL takes a String
        // array, here with one recipient.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contact.getEmail()});
        startActivity(Intent.createChooser(intent, "Send email using"));
    }
}
