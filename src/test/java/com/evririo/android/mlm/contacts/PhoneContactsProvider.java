/*
 * Acts as the device's contacts provider for a list of people that the test fills. query picks
 * rows by URI: one row per person for the contacts table, and one row per person who has a phone,
 * an e-mail or a company for the matching data queries. row fills each requested column from that
 * person, so callers may ask for any projection. add and setPhone change the list between queries,
 * and insert, delete and update throw UnsupportedOperationException.
 */
package com.evririo.android.mlm.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book for the tests: the contacts a test adds, answered for the queries of
 * contacts, phone numbers, e-mails and organizations that ContactsContract defines.
 */
public class PhoneContactsProvider extends ContentProvider {

    /**
     * One address book entry; a null phone, email or company means no row of that kind is returned
     * for it.
     */
    private static final class Person {
        long id;
        String name;
        String phone;
        String email;
        String company;
    }

    /**
     * Kept in insertion order, which is also the row order of every cursor.
     */
    private final List<Person> people = new ArrayList<>();

    public void add(long id, String name, String phone, String email, String company) {
        Person p = new Person();
        p.id = id;
        p.name = name;
        p.phone = phone;
        p.email = email;
        p.company = company;
        people.add(p);
    }

    /**
     * Sets the phone of every entry with this id; an unknown id changes nothing.
     */
    public void setPhone(long id, String phone) {
        for (Person p : people) {
            if (p.id == id) {
                p.phone = phone;
            }
        }
    }

    @Override
    public boolean onCreate() {
        // Reports the provider as loaded; nothing needs setting up, since people starts out empty.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor has exactly the caller's columns, so lookups by column name work, and a URI
        // that matches no branch gives an empty cursor.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Person p : people) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                cursor.addRow(row(projection, p, p.name));
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && p.phone != null) {
                cursor.addRow(row(projection, p, p.phone));
            } else if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI) && p.email != null) {
                cursor.addRow(row(projection, p, p.email));
            } else if (uri.equals(ContactsContract.Data.CONTENT_URI) && p.company != null
                    && ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(selectionArgs[0])) {
                cursor.addRow(row(projection, p, p.company));
            }
        }
        return cursor;
    }

    /** The id for the id columns, nothing for the photo, the value for the rest. */
    private static Object[] row(String[] projection, Person p, String value) {
        // Slots left unset stay null; for Eve, projection {_ID, DISPLAY_NAME} gives {7, "Eve
        // Stone"}.
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            String column = projection[i];
            if (column.equals(ContactsContract.Contacts._ID) || column.equals(ContactsContract.Data.CONTACT_ID)) {
                row[i] = p.id;
            } else if (!column.equals(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)) {
                row[i] = value;
            }
        }
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are refused, so the address book changes only through add and setPhone.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
