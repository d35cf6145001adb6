/*
 * Base for a contact details mode: start and end hooks receive the contact, header holder and
 * activity, and both do nothing by default.
 */
package com.evririo.android.mlm.contacts.details;

import android.app.Activity;

import com.evririo.android.mlm.model.ContactWrapper;

public abstract class ContactDetailsMode {

    void onStart(ContactWrapper contact, ContactDetailsFragment.ContactViewHolder contactViewHolder, Activity activity) {

    }

    void onEnd(ContactWrapper contact, ContactDetailsFragment.ContactViewHolder contactViewHolder, Activity activity) {

    }

}
