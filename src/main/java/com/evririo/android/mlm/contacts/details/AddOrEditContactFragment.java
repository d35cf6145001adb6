/*
 * Shows a form for adding a new contact or editing an existing one, then stores it through
 * ContactsDAO. The contact arrives in the host activity's intent extras; if none is present, a
 * blank ContactWrapper is created and the add title is used. onActivityCreated binds the views,
 * wires the clicks and fills the form. For a photo, the image click opens a source dialog,
 * onPhotoSourceSelected launches the camera or gallery, and onActivityResult decodes the bitmap,
 * starts a square crop and holds the bitmap until save. On save the email is checked, the photo is
 * written, the form is copied into the contact, and an analytics event is sent before the contact
 * is persisted. An asynchronous achievement check follows, and its callback closes the screen.
 */
package com.evririo.android.mlm.contacts.details;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.google.GoogleContactsUtils;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.MediaHelper;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.achievements.AchievementService;
import com.evririo.android.mlm.achievements.NewAchievementActivity;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.flurry.FlurryContacts;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryAddressAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryCompanyAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryEmailAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryFirstNameAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryLastNameAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryNoteAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryPhoneAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryPhotoAddedParam;
import com.evririo.android.mlm.model.BadgeTriggerMetadata;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.profile.NotificationTO;
import com.evririo.android.mlm.profile.OnNotificationCallback;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements the photo source callback so the choice made in the dialog opened by onImageClick
 * comes back here. The account listener is registered in onCreate and removed in onDestroy.
 */
public class AddOrEditContactFragment extends BaseFragment
        implements MediaHelper.SelectPhotoSourceDialogFragment.SelectPhotoSourceCallback, OnAccountsUpdateListener {

    /**
     * Request codes that let onActivityResult tell a gallery pick apart from a camera capture.
     */
    private static final int SELECT_PHOTO_REQUEST_CODE = 1;
    private static final int TAKE_PHOTO_REQUEST_CODE = 2;

    /**
     * The same key carries the incoming contact argument and the saved contact in the result
     * intent.
     */
    public static final String ADD_OR_EDIT_CONTACT_KEY = "addOrEditContactKey";

    TextView title;
    EditText note;
    EditText firstName;
    EditText lastName;
    EditText phone;
    EditText email;
    EditText company;
    EditText address;
    ImageView image;
    View backAction;
    View saveAction;
    private ContactWrapper contact;

    /**
     * Bitmap chosen by the user but not yet written to disk; it stays null when the photo was not
     * changed, and saving then leaves the stored photo as it is.
     */
    private Bitmap newUserImage;

    /**
     * Chosen in onCreate but applied in onActivityCreated, because the title view does not exist
     * until the layout has been inflated.
     */
    private int titleResId;

    /**
     * Static, so one value is shared by all instances; onSaveActionClick and
     * updateContactWithFormData overwrite it on each save.
     */
    private static boolean emailValid = true;

    // 1 when the value is empty, 2 when it is already set
    private static int fullNameOperation;
    private static int companyOperation;
    private static int addressOperation;
    private static int phoneOperation;
    private static int emailOperation;
    private static int noteOperation;
    private static int imageOperation;

    /**
     * Holds the last account seen by onAccountsUpdated whose authenticator type starts with
     * "com.google". It keeps its old value when no such account is listed.
     */
    private GoogleContactsUtils.AccountData selectedAccount;

    public AddOrEditContactFragment() {
    }

    /**
     * Uses the host activity's launch extras as arguments. An intent built with createArguments
     * opens the form in edit mode, and an intent with no extras gives null arguments and add mode.
     */
    public static AddOrEditContactFragment newInstance(Activity activity) {
        AddOrEditContactFragment f = new AddOrEditContactFragment();
        f.setArguments(activity.getIntent().getExtras());
        return f;
    }

    public static Bundle createArguments(ContactWrapper contact) {
        Bundle args = new Bundle();
        args.putSerializable(ADD_OR_EDIT_CONTACT_KEY, contact);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain the instance only when hosted directly by an activity
        setRetainInstance(getParentFragment() == null);

        // Arguments may be null when the activity was started without extras.
        if (getArguments() != null) {
            contact = (ContactWrapper) getArguments().getSerializable(ADD_OR_EDIT_CONTACT_KEY);
        }

        // A missing contact selects add mode; the new empty wrapper lets the rest of the code
        // assume contact is non-null.
        if (contact == null) {
            this.titleResId = R.string.mlm_add_new_person;
            contact = new ContactWrapper();
        } else {
            this.titleResId = R.string.mlm_edit_contact;
        }
        // Passing true asks AccountManager to call onAccountsUpdated at once with the current
        // accounts. A null handler delivers the callbacks on the main thread.
        AccountManager.get(getActivity()).addOnAccountsUpdatedListener(this, null, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_create_new_event_add_new_contact, container, false);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, after the fragment's view
        // hierarchy exists.
        title = (TextView) findViewById(R.id.title);
        image = (ImageView) findViewById(R.id.image);
        firstName = (EditText) findViewById(R.id.first_name);
        lastName = (EditText) findViewById(R.id.last_name);
        company = (EditText) findViewById(R.id.company);
        address = (EditText) findViewById(R.id.address);
        phone = (EditText) findViewById(R.id.phone);
        email = (EditText) findViewById(R.id.email);
        note = (EditText) findViewById(R.id.note);
        backAction = findViewById(R.id.back_action);
        saveAction = findViewById(R.id.save_action);
        backAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackActionClick();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick();
            }
        });
        saveAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveActionClick();
            }
        });

        title.setText(this.titleResId);
        // Besides setting the texts, this records whether each field started empty and loads the
        // stored photo or the placeholder.
        fillFormWithUserData(contact);
    }

    @SuppressWarnings("boxing")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean isResultOK = Activity.RESULT_OK == resultCode;
        boolean isSelectPhotoRequest = requestCode == SELECT_PHOTO_REQUEST_CODE;
        boolean isTakePhotoRequest = requestCode == TAKE_PHOTO_REQUEST_CODE;
        // A single temp file is shared by both branches; the crop reads from it and writes back
        // into it.
        File tmp = MediaHelper.getTempFile(getActivity());

        if (isResultOK) {

            Bitmap bitmap = null;
            if (isSelectPhotoRequest && data != null) {

                bitmap = MediaHelper.getBitmapFromGallery(data, 512, getActivity());
                if (bitmap != null) {
                    // cropPhoto writes the bitmap into the temp file and starts the crop on that
                    // file.
                    cropPhoto(tmp, bitmap);
                }

            } else if (isTakePhotoRequest) {

                bitmap = MediaHelper.getBitmapFromCamera(512, getActivity());
                if (bitmap != null) {
                    cropPhoto(tmp, bitmap);
                }

            }
            // The bitmap decoded here, not a cropped copy, is shown and kept as the pending photo.
            // A cancelled pick or capture leaves the current image untouched.
            if (bitmap != null) {
                changeUserPhoto(bitmap);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in onCreate so AccountManager no longer calls back into
        // this fragment.
        AccountManager.get(getActivity()).removeOnAccountsUpdatedListener(this);
        super.onDestroy();
    }

    public void changeUserPhoto(Bitmap bitmap) {
        this.newUserImage = bitmap;
        image.setImageBitmap(bitmap);
    }

    /**
     * Writes the bitmap as a quality 100 JPEG into tmp and starts a square crop that reads and
     * writes that same file. The crop is started against the host activity, not this fragment.
     */
    private void cropPhoto(File tmp, Bitmap bitmap) {
        FileOutputStream out;
        try {
            out = new FileOutputStream(tmp);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            new Crop(Uri.fromFile(tmp)).output(Uri.fromFile(tmp)).asSquare().start(this.getActivity());
        } catch (IOException e) {
            // On failure the crop is not started, but the caller still shows and keeps the bitmap.
            Logger.i("Can not find temp file: " + e);
            e.printStackTrace();
        }
    }

    /**
     * The isAdded check skips filling when the fragment is detached. The views are bound in
     * onActivityCreated before the only call.
     */
    private void fillFormWithUserData(ContactWrapper user) {
        if (isAdded()) {
            firstName.setText(user.getFirstName());
            lastName.setText(user.getLastName());
            // Reads the full name from the contact field rather than the parameter; the only
            // caller passes that same contact, so both agree.
            fullNameOperation = isEmptyOrNull(contact.getFullName()) ? 1 : 2;
            String companyName = user.getCompanyName();
            company.setText(companyName);
            companyOperation = isEmptyOrNull(companyName) ? 1 : 2;
            String addressName = user.getAddress();
            address.setText(addressName);
            addressOperation = isEmptyOrNull(addressName) ? 1 : 2;
            String phoneNumber = user.getPhone();
            phone.setText(phoneNumber);
            phoneOperation = isEmptyOrNull(phoneNumber) ? 1 : 2;
            String emailAddress = user.getEmail();
            email.setText(emailAddress);
            emailOperation = isEmptyOrNull(emailAddress) ? 1 : 2;

            String noteText = user.getNote();
            note.setText(noteText);
            noteOperation = isEmptyOrNull(noteText) ? 1 : 2;
            setUserImage(user);
        }
    }

    /**
     * Copies every form field into contact and flags the contacts list for refresh whenever a
     * value differs from the stored one. Because the typed text is never null, a stored null
     * counts as a change: for example, stored null and typed "" gives "".equals(null) false, so
     * refresh is flagged.
     */
    private void updateContactWithFormData() {
        if (firstName.getText() != null) {
            String firstNameText = firstName.getText().toString();
            if (!firstNameText.equals(contact.getFirstName())) {
                PropertiesManager.setRefreshContactsList(this.getActivity(), true);
            }
            contact.setFirstName(firstNameText);
        }
        if (lastName.getText() != null) {
            String lastNameText = lastName.getText().toString();
            if (!lastNameText.equals(contact.getLastName())) {
                PropertiesManager.setRefreshContactsList(this.getActivity(), true);
            }
            contact.setLastName(lastNameText);
        }
        if (company.getText() != null) {
            String companyName = company.getText().toString();
            if (!companyName.equals(contact.getCompanyName())) {
                PropertiesManager.setRefreshContactsList(this.getActivity(), true);
            }
            contact.setCompanyName(companyName);
        }
        if (address.getText() != null) {
            String addressText = address.getText().toString();
            if (!addressText.equals(contact.getAddress())) {
                PropertiesManager.setRefreshContactsList(this.getActivity(), true);
            }
            contact.setAddress(addressText);
        }
        if (phone.getText() != null) {
            String phoneNumber = phone.getText().toString();
            if (!phoneNumber.equals(contact.getPhone())) {
                PropertiesManager.setRefreshContactsList(this.getActivity(), true);
            }
            contact.setPhone(phoneNumber);
        }
        if (email.getText() != null) {
            // This local name hides the address EditText field inside this block.
            String address = email.getText().toString();
            // An invalid email is not copied; the contact keeps its previous email and emailValid
            // becomes false, while the other fields are still updated.
            if (isValidEmail(address)) {
                if (!address.equals(contact.getEmail())) {
                    PropertiesManager.setRefreshContactsList(this.getActivity(), true);
                }
                contact.setEmail(address);
                emailValid = true;
            } else {
                emailValid = false;
            }
        }
        if (note.getText() != null) {
            String noteText = note.getText().toString();
            if (!noteText.equals(contact.getNote())) {
                PropertiesManager.setRefreshContactsList(this.getActivity(), true);
            }
            contact.setNote(noteText);
        }
        // Each save marks the contact as not deleted.
        contact.setDeleted(false);
    }

    // an empty e-mail counts as valid
    private static boolean isValidEmail(String email) {
        // A whitespace-only value is treated as empty and passes. Any other value must match
        // Android's EMAIL_ADDRESS pattern as a whole string, because matches() rejects extra text
        // around a match.
        return email == null || email.trim().isEmpty()
                || android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Builds a light-themed alert with a single OK button whose listener does nothing, so pressing
     * it only closes the dialog.
     */
    private static void showSimpleWarningAlertDialog(String message, Activity activity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        alert.setMessage(message);
        alert.setPositiveButton(activity.getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog alertDialog = alert.create();
        ActivityHelper.showDialog(activity, alertDialog);
    }

    /**
     * A non-empty photo name downloads the contact's original photo URL into the image view; a
     * null or "" name shows the placeholder instead. imageOperation follows the same 1/2 rule as
     * the other fields.
     */
    private void setUserImage(ContactWrapper user) {
        String userPhotoName = user.getPhoto();
        if (userPhotoName != null && !userPhotoName.equals("")) {
            imageOperation = 2;
            ImageDownloader.downloadImage(user.getOriginalPhotoUrl(getApplicationContext()), image, getActivity());
        } else {
            imageOperation = 1;
            image.setImageResource(R.drawable.mlm_contact_placeholder_new);
        }
    }

    @Override
    public void onPhotoSourceSelected(MediaHelper.SelectPhotoSourceDialogFragment.Source source) {
        switch (source) {
            case CAMERA:
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The capture is written to the file returned by MediaHelper.getTempFile, the same
                // helper onActivityResult calls.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(MediaHelper.getTempFile(getActivity())));
                // request the front camera
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
                break;
            case GALLERY:
                Intent galleryIntent =
                        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                // Limits the picker to images already on the device.
                galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), SELECT_PHOTO_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        // Screen event reported for analytics, tagged with the level parameter.
        return new FlurryContacts.ContactsContactEditScreen(getLevelParam());
    }

    /**
     * Writes the bitmap as a quality 90 JPEG into the app images directory, using the path of a
     * new contact photo file as the name. That name is stored on the contact, and the photo is
     * marked dirty.
     */
    private void saveUserPhotoBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            File imagesDir = MLMApplication.getImagesDirectory(getActivity());

            String fileName = MLMApplication.createNewContactPhotoFile().getPath();
            File photoFile = new File(imagesDir, fileName);
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(photoFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                // Guards against a missing contact, although onCreate always sets one.
                if (this.contact == null) {
                    this.contact = new ContactWrapper();
                }
                this.contact.setPhoto(fileName);
                this.contact.setDirtyPhoto(true);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only null and "" count as empty; a value made of spaces counts as set.
     */
    private static boolean isEmptyOrNull(String text) {
        return (text == null) || text.equals("");
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        Logger.i("Account list update detected");
        AuthenticatorDescription[] accountTypes = AccountManager.get(getActivity()).getAuthenticatorTypes();
        for (Account account : accounts) {
            String accountType = account.type;
            AuthenticatorDescription ad = getAuthenticatorDescription(accountType, accountTypes);
            if (ad != null) {
                GoogleContactsUtils.AccountData data = new GoogleContactsUtils.AccountData(account.name, ad);
                Logger.i("data type " + data.getType());
                Logger.i("data name " + data.getName());
                if (data.getType().startsWith("com.google")) {
                    selectedAccount = data;
                }

            }
        }
    }

    /**
     * Linear search that returns the first description with exactly the given type, or null when
     * none matches.
     */
    private static AuthenticatorDescription getAuthenticatorDescription(String type, AuthenticatorDescription[] dictionary) {
        for (AuthenticatorDescription authenticatorDescription : dictionary) {
            if (authenticatorDescription.type.equals(type)) {
                return authenticatorDescription;
            }
        }
        return null;
    }

    // region click callbacks

    void onImageClick() {
        // Shown through this fragment's child fragment manager. This fragment implements the
        // callback that receives the chosen source.
        MediaHelper.SelectPhotoSourceDialogFragment dialog = MediaHelper.createDialogForCameraOrGallery();
        ActivityHelper.showFragmentDialog(dialog, this.getChildFragmentManager());
    }

    /**
     * Leaves without saving and reports a cancelled result to the caller.
     */
    void onBackActionClick() {
        this.getActivity().setResult(Activity.RESULT_CANCELED);
        this.getActivity().finish();
    }

    @SuppressWarnings("boxing")
    void onSaveActionClick() {
        Logger.i("ADD OR UPDATE SAVE ACTION");
        // Checks the current email text directly, so a later save re-evaluates the field instead
        // of relying on a stale flag.
        emailValid = email.getText() == null || isValidEmail(email.getText().toString());
        // if the e-mail is correct
        if (emailValid) {
            // Set on every valid save, regardless of which fields changed.
            PropertiesManager.setRefreshContactsList(this.getActivity(), true);
            if (newUserImage != null) {
                // The photo is saved first so its file name is on the contact before
                // sendFlurryEvent reads it and before the DAO stores it.
                saveUserPhotoBitmap(newUserImage);
            }
            updateContactWithFormData();
            Context mContext = this.getActivity().getApplicationContext();
            ContactsDAO dao = ContactsDAO.getInstance(mContext);
            // Must run after updateContactWithFormData because it reports which fields of the
            // updated contact are filled.
            sendFlurryEvent();
            final UpdateUserTO result = dao.insertOrUpdateContact(contact);

            // Runs asynchronously. The activity finishes only from this callback, so the screen
            // stays open until a notification is delivered.
            AchievementService.getInstance(this.getActivity()).recalculatePointsAndCheckNotificationAsync(result,
                    BadgeTriggerMetadata.CANDIDATE,
                    new OnNotificationCallback() {

                        @Override
                        public void onNotification(NotificationTO notificationTO) {
                            // The callback may arrive after the fragment has been detached, and
                            // getActivity() is only used while it is still added.
                            if (isAdded()) {
                                Intent i = NewAchievementActivity.newIntent(getActivity(), notificationTO);
                                // The achievement screen is started before finishing so it appears
                                // over the previous screen.
                                startActivity(i);

                                Logger.w("ADD OR EDIT NEW CONTACT : [" + AddOrEditContactFragment.this.contact + "]");

                                Intent resutltIntent = new Intent();
                                // Returns the updated contact under the same key that was used to
                                // pass it in.
                                resutltIntent.putExtra(AddOrEditContactFragment.ADD_OR_EDIT_CONTACT_KEY, contact);
                                getActivity().setResult(Activity.RESULT_OK, resutltIntent);
                                getActivity().finish();
                            }
                        }
                    });

        } else {
            // With an invalid email nothing is saved, and the form stays open for correction.
            showSimpleWarningAlertDialog(getString(R.string.email_not_valid_message), getActivity());
        }
    }

    // endregion

    @SuppressWarnings("boxing")
    private void sendFlurryEvent() {
        // Each parameter is true when the matching field of the saved contact is neither null nor
        // empty.
        FlurryFirstNameAddedParam firstNameAdded = new FlurryFirstNameAddedParam(!SafeUtil.isNullOrEmpty(contact.getFirstName()));
        FlurryLastNameAddedParam lastNameAdded = new FlurryLastNameAddedParam(!SafeUtil.isNullOrEmpty(contact.getLastName()));
        FlurryCompanyAddedParam companyAdded = new FlurryCompanyAddedParam(!SafeUtil.isNullOrEmpty(contact.getCompanyName()));
        FlurryAddressAddedParam addressAdded = new FlurryAddressAddedParam(!SafeUtil.isNullOrEmpty(contact.getAddress()));
        FlurryPhoneAddedParam phoneAdded = new FlurryPhoneAddedParam(!SafeUtil.isNullOrEmpty(contact.getPhone()));
        FlurryEmailAddedParam emailAdded = new FlurryEmailAddedParam(!SafeUtil.isNullOrEmpty(contact.getEmail()));
        FlurryNoteAddedParam noteAdded = new FlurryNoteAddedParam(!SafeUtil.isNullOrEmpty(contact.getNote()));
        FlurryPhotoAddedParam photoAdded = new FlurryPhotoAddedParam(!SafeUtil.isNullOrEmpty(contact.getPhoto()));
        FlurryContacts.ContactsContactSaved event = new FlurryContacts.ContactsContactSaved(getLevelParam(), firstNameAdded, lastNameAdded,
                companyAdded, addressAdded, phoneAdded, emailAdded, noteAdded, photoAdded);
        event.send();
    }

}
