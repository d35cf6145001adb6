/*
 * Reads the device contacts provider and turns its contacts into ContactWrapper objects that need
 * importing, and deletes provider contacts that an earlier import made on this device. Four query
 * helpers each return a cursor sorted by contact id or name. getGoogleContactsToImport runs all
 * four, groups phones, emails and first companies into maps keyed by contact id, then walks the
 * visible contacts and merges their fields into an already-imported wrapper or a new one. Only
 * wrappers with a changed name, phone, email or company are returned, and every non-null cursor is
 * closed at the end.
 */
package com.evririo.android.library.google;

import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.model.ContactWrapper;
import com.mlmmaster.mlm.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleContactsUtils {

    public static final int OPERATION_INSERT = 1;
    public static final int OPERATION_UPDATE = 2;

    /**
     * ALL compares every device contact against a fresh wrapper; ONLY_MODIFIED first looks up the
     * stored wrapper with the same external id, so contacts whose data is unchanged drop out.
     */
    public static enum FilterMode {ALL, ONLY_MODIFIED};

    private GoogleContactsUtils() {}

    /**
     * Binds "1" to the IN_VISIBLE_GROUP placeholder so only contacts in a visible group come back,
     * sorted by display name; the cursor can be null and the caller must close it.
     */
    public static Cursor getContactsCursor(ContentResolver cr) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
        };
        String[] whereParams = new String[]{"1"};
        return cr.query(uri, projection, ContactsContract.Contacts.IN_VISIBLE_GROUP + "= ?",
                        whereParams, ContactsContract.Contacts.DISPLAY_NAME);
    }

    public static Cursor getEmailsCursor(ContentResolver cr) {
        Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DATA
        };
        // With no selection, every email row of every contact is returned, so a contact with
        // several addresses yields several consecutive rows.
        return cr.query(uri, projection, null, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID);
    }

    public static Cursor getPhonesCursor(ContentResolver cr) {
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        final Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        return cr.query(uri, projection, null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
    }

    /**
     * Organization rows share the generic Data table with other kinds of data, so the MIME type
     * selection is needed; without it COMPANY would read the same column of unrelated rows.
     */
    public static Cursor getOrganizationsCursor(ContentResolver cr) {
        final Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Organization.CONTACT_ID,
                ContactsContract.CommonDataKinds.Organization.COMPANY
        };

        String where = ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ?";
        String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
        String sortOrder = ContactsContract.CommonDataKinds.Organization.CONTACT_ID;
        return cr.query(uri, projection, where, selectionArgs, sortOrder);
    }

    /**
     * Returns new or changed contacts in display-name order for the caller to store. Values
     * written into a wrapper are cut to lengths read from integer resources.
     */
    public static List<ContactWrapper> getGoogleContactsToImport(Context context, FilterMode filterMode) {
        ContentResolver cr = context.getContentResolver();
        ArrayList<ContactWrapper> googleContactsToImport = new ArrayList<ContactWrapper>();

        Cursor deviceContacts = getContactsCursor(cr);
        Cursor deviceEmails = getEmailsCursor(cr);
        Cursor devicePhones = getPhonesCursor(cr);
        Cursor deviceOrganizations = getOrganizationsCursor(cr);

        ArrayList<ContactWrapper> googleContactsAlreadyImported = ContactsDAO.getInstance(context).getGoogleContacts();
        // Stored contacts are keyed by their external id without the device part; the map is
        // filled only in ONLY_MODIFIED mode and stays empty otherwise.
        Map<String, ContactWrapper> externalContactIdToContactMap = new LinkedHashMap<String, ContactWrapper>(googleContactsAlreadyImported.size());

        if (filterMode == FilterMode.ONLY_MODIFIED) {
            for (ContactWrapper contact : googleContactsAlreadyImported) {
                externalContactIdToContactMap.put(contact.getExternalContactIdWithoutDeviceId(), contact);
            }
        }

        // Stays null when the phone query gives no cursor, and later lookups check for that. For
        // contact 42 with rows 111 and 222 the map holds 42 -> [111, 222], in cursor order.
        Map<Long, List<String>> devicePhonesMap = null;
        if (devicePhones != null) {
            devicePhonesMap = new LinkedHashMap<Long, List<String>>(devicePhones.getCount());
            int devicePhonesContactIdColumnIndex = devicePhones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            int devicePhonesNumberColumnIndex = devicePhones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);

            while (devicePhones.moveToNext()) {
                long phonesContactId = devicePhones.getLong(devicePhonesContactIdColumnIndex);
                String phone = devicePhones.getString(devicePhonesNumberColumnIndex);

                // Numbers longer than the resource limit keep only their first limit characters
                // before they are grouped.
                int limit = context.getResources().getInteger(R.integer.limit_contact_phone);
                if (phone != null && phone.length() > limit) {
                    phone = phone.substring(0, limit);
                }

                List<String> phonesList = devicePhonesMap.get(phonesContactId);
                if (phonesList == null) {
                    phonesList = new ArrayList<String>();
                }
                phonesList.add(phone);

                // For an existing key this puts the same list back; for a new key it is what
                // stores the list just created.
                devicePhonesMap.put(phonesContactId, phonesList);
            }
        }

        Map<Long, List<String>> deviceEmailsMap = null;
        if (deviceEmails != null) {
            deviceEmailsMap = new LinkedHashMap<Long, List<String>>(deviceEmails.getCount());
            int deviceEmailsContactIdColumnIndex = deviceEmails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
            int deviceEmailsEmailColumnIndex = deviceEmails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA);

            while (deviceEmails.moveToNext()) {
                long emailsContactId = deviceEmails.getLong(deviceEmailsContactIdColumnIndex);
                String email = deviceEmails.getString(deviceEmailsEmailColumnIndex);

                int limit = context.getResources().getInteger(R.integer.limit_contact_email);
                if (email != null && email.length() > limit) {
                    email = email.substring(0, limit);
                }

                List<String> emailsList = deviceEmailsMap.get(emailsContactId);
                if (emailsList == null) {
                    emailsList = new ArrayList<String>();
                }
                emailsList.add(email);

                deviceEmailsMap.put(emailsContactId, emailsList);
            }
        }

        Map<Long, String> deviceOrganizationsMap = null;
        if (deviceOrganizations != null) {
            int deviceOrganizationsContactIdColumnIndex = deviceOrganizations.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.CONTACT_ID);
            int deviceOrganizationsCompanyColumnIndex = deviceOrganizations.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.COMPANY);
            deviceOrganizationsMap = new LinkedHashMap<Long, String>(deviceOrganizations.getCount());

            while (deviceOrganizations.moveToNext()) {
                long organizationsContactId = deviceOrganizations.getLong(deviceOrganizationsContactIdColumnIndex);
                // Only the first company row seen for a contact is kept; later organization rows
                // of the same contact are ignored.
                if (!deviceOrganizationsMap.containsKey(organizationsContactId)) {
                    String company = deviceOrganizations.getString(deviceOrganizationsCompanyColumnIndex);
                    deviceOrganizationsMap.put(organizationsContactId, company);
                }
            }
        }

        if (deviceContacts != null) {
            int idColumnIndex = deviceContacts.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
            int displayNameColumnIndex = deviceContacts.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
            // Unlike the OrThrow calls, getColumnIndex returns -1 instead of throwing when the
            // column is missing.
            int photoThumbIndex = deviceContacts.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);

            while (deviceContacts.moveToNext()) {
                long deviceContactId = deviceContacts.getLong(idColumnIndex);
                // A stored wrapper is reused only when its external id without device part equals
                // the decimal contact id; in ALL mode the map is empty and every row gets a new
                // wrapper.
                ContactWrapper contactToImport = externalContactIdToContactMap.get(Long.toString(deviceContactId));
                if (contactToImport == null) {
                    contactToImport = new ContactWrapper();
                    contactToImport.setExternalContactId(Long.toString(deviceContactId), context);
                }

                // Set by any field below that differs from the wrapper; only then is the wrapper
                // returned, so a stored contact with no differences is skipped.
                boolean dataChanged = false;
                String name = deviceContacts.getString(displayNameColumnIndex);
                // A null display name leaves the wrapper's name untouched and does not count as a
                // change.
                if (name != null && !name.equals(contactToImport.getFullName())) {
                    dataChanged = true;

                    int limit = context.getResources().getInteger(R.integer.limit_contact_full_name);
                    if (name.length() > limit) {
                        name = name.substring(0, limit);
                    }

                    contactToImport.setFullName(name);
                }

                List<String> phones = null;
                if (devicePhonesMap != null) {
                    phones = devicePhonesMap.get(deviceContactId);
                }
                if (phones != null && !phones.isEmpty()) {
                    // A change is recorded only when the wrapper's current phone is absent from
                    // all of the contact's numbers, and then the first number is taken. With
                    // device numbers [111, 222], a stored 222 stays as it is, while a stored 333
                    // becomes 111.
                    if (!phones.contains(contactToImport.getPhoneSafe())) {
                        dataChanged = true;

                        String phone = phones.get(0);
                        int limit = context.getResources().getInteger(R.integer.limit_contact_phone);
                        if (phone != null && phone.length() > limit) {
                            phone = phone.substring(0, limit);
                        }

                        contactToImport.setPhone(phone);
                    }
                }

                // The photo never sets dataChanged, so a new thumbnail alone does not put a
                // contact into the result.
                String photo = deviceContacts.getString(photoThumbIndex);
                if (photo != null) {
                    // Keep the contact URI, dropping the trailing photo path
                    int photoIndex = photo.indexOf("/photo");
                    // For a value ending in /contacts/42/photo the stored URI ends in
                    // /contacts/42; the cut is at the first /photo, and a value without it is kept
                    // whole.
                    if (photoIndex > -1) {
                        photo = photo.substring(0, photoIndex);
                    }

                    contactToImport.setGoogleContactPhotoUri(photo);
                }

                List<String> emails = null;
                if (deviceEmailsMap != null) {
                    emails = deviceEmailsMap.get(deviceContactId);
                }
                if (emails != null && !emails.isEmpty()) {
                    // Same rule as for phones: a change is recorded only when the stored email is
                    // none of the contact's addresses, and then the first address is kept.
                    if (!emails.contains(contactToImport.getEmailSafe())) {
                        dataChanged = true;

                        String email = emails.get(0);
                        int limit = context.getResources().getInteger(R.integer.limit_contact_email);
                        if (email != null && email.length() > limit) {
                            email = email.substring(0, limit);
                        }

                        contactToImport.setEmail(email);
                    }
                }

                // A contact with no organization row gets null from the map and keeps its company;
                // when the organization query returned no cursor, the empty string is compared and
                // written instead.
                String organizationName = "";
                if (deviceOrganizationsMap != null) {
                    organizationName = deviceOrganizationsMap.get(deviceContactId);
                }
                if (organizationName != null && !organizationName.equals(contactToImport.getCompanyNameSafe())) {
                    dataChanged = true;

                    int limit = context.getResources().getInteger(R.integer.limit_contact_company);
                    if (organizationName.length() > limit) {
                        organizationName = organizationName.substring(0, limit);
                    }

                    contactToImport.setCompanyName(organizationName);
                }

                if (dataChanged) {
                    googleContactsToImport.add(contactToImport);
                }
            }
        }

        // Each non-null cursor is closed only after all four have been read.
        if (deviceContacts != null) {
            deviceContacts.close();
        }
        if (devicePhones != null) {
            devicePhones.close();
        }
        if (deviceEmails != null) {
            deviceEmails.close();
        }
        if (deviceOrganizations != null) {
            deviceOrganizations.close();
        }

        return googleContactsToImport;
    }

    /**
     * Pairs an account name with the type of its authenticator; type stays null when no
     * description is given.
     */
    public static class AccountData {
        private String name;
        private String type;

        public AccountData(String name, AuthenticatorDescription description) {
            this.name = name;
            if (description != null) {
                this.type = description.type;
            }
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Acts only on contacts imported from this device: the device part of the external id must
     * equal this device's ANDROID_ID, otherwise nothing is deleted. The delete removes every raw
     * contact under that contact id, so the whole provider contact goes.
     */
    public static void deleteContact(ContactWrapper contact, Context context) {
        String deviceIdFromExternalContactId = contact.getDeviceIdFromExternalContactId();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (deviceIdFromExternalContactId != null && deviceIdFromExternalContactId.equals(deviceId)) {
            String externalContactId = contact.getExternalContactIdWithoutDeviceId();
            if (externalContactId != null) {

                String[] selection = {externalContactId};
                ContentResolver cr = context.getContentResolver();
                cr.delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.CONTACT_ID + " = ?", selection);
            }
        }
    }

}
