/*
 * Scans an event name field for contact names each time a space is typed or pasted into it, and
 * reports each contact whose full name matches. Matching works on the whole field text split on
 * spaces: each pair of adjacent words is checked against the name list, and the final word is also
 * checked alone. Matched names are then resolved to ContactWrapper objects, and the abstract
 * onAddContact callback fires for each, so a subclass decides what adding a contact means.
 */
package com.evririo.android.mlm.events;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches an EditText and reports contacts whose names are typed into it.
 */
public abstract class ContactsNamesTextWatcher implements TextWatcher {
    private List<ContactWrapper> contacts;

    private List<String> contactsNames;
    private EditText eventName;

    /**
     * The lists are stored by reference, so later changes the caller makes to them are seen by the
     * next scan.
     */
    public ContactsNamesTextWatcher(EditText eventName,
                                    List<String> contactsNames,
                                    List<ContactWrapper> contacts) {
        this.eventName = eventName;
        this.contactsNames = contactsNames;
        this.contacts = contacts;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the newly inserted slice is tested for a space, so deleting text or typing letters
        // never triggers a scan.
        if (TextUtils.indexOf(s.subSequence(start, start + count), ' ') > -1) {
            String currentName = eventName.getText().toString();

            if (currentName.contains(" ")) {
                if (currentName.endsWith(" ")) {
                    currentName = eventName.getText().toString();
                }

                // Example: "Ann Lee Bob" splits into three words, giving checks for "Ann Lee",
                // "Lee Bob" and "Bob"; a one-word name in the middle, like "Lee", is never checked
                // alone.
                String[] nameFragments = currentName.split(" ");
                int nameCalculated = nameFragments.length;

                List<String> addContactsNames = new ArrayList<>();
                for (int i = 0; i < nameCalculated; i++) {
                    if (i + 1 < nameCalculated) {
                        String firstWord = nameFragments[i];
                        String lastWord = nameFragments[i + 1];
                        firstWord = firstWord.trim();
                        lastWord = lastWord.trim();

                        if (firstWord.length() == 0) {
                            firstWord = nameFragments[i];
                        }

                        if (lastWord.length() == 0) {
                            lastWord = nameFragments[i + 1];
                        }

                        String joint = firstWord + " " + lastWord;
                        if (contactsNames.contains(joint)) {
                            addContactsNames.add(joint);
                        }
                    } else {
                        String lastWord = nameFragments[i];
                        lastWord = lastWord.trim();
                        if (lastWord.length() == 0) {
                            lastWord = nameFragments[i];
                        }
                        if (contactsNames.contains(lastWord)) {
                            addContactsNames.add(lastWord);
                        }
                    }
                }

                if (!addContactsNames.isEmpty()) {
                    addedContact(addContactsNames);
                }
            }
        }
    }

    /**
     * For every matched name all contacts are scanned, so two contacts sharing a full name both
     * trigger onAddContact, and because the whole text is rescanned on each space, names already
     * present fire again.
     */
    private void addedContact(List<String> upToDateContactsNames) {
        for (String contactName : upToDateContactsNames) {
            for (ContactWrapper contactWrapper : contacts) {
                if (contactWrapper.getFullName().equals(contactName)) {
                    onAddContact(contactWrapper);
                }
            }
        }
    }

    public abstract void onAddContact(ContactWrapper contactWrapper);

    @Override
    public void afterTextChanged(Editable s) {

    }
}
