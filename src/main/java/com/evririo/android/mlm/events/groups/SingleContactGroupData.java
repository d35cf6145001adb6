package com.evririo.android.mlm.events.groups;

import android.content.Context;

import com.evririo.android.mlm.ipresso.model.UserActivityWrapper;
import com.evririo.android.mlm.model.ContactWrapper;

import java.io.Serializable;

/**
 * Base abstract model for event group data stored as event attribute for single event.<br/>
 * Group with only one linked contact.<br/>
 * Data can be selected from database with {@SingleContactGroupService}, and
 * if event have got more contacts, the first of them is linked.
 */
public abstract class SingleContactGroupData extends GroupData implements Serializable {

    private ContactWrapper groupContact;

    public ContactWrapper getGroupContact() {
        return groupContact;
    }

    public long getLocalContactId() {
        // -1 means no contact is linked, or the linked contact has no local id yet.
        return groupContact != null && groupContact.getLocalContactId() != null ? groupContact.getLocalContactId() : -1L;
    }

    /**
     * Check if has got any contact.
     *
     * @return true if contact is set, false otherwise
     */
    public boolean isContact() {
        return groupContact != null;
    }


    public void setGroupContact(ContactWrapper groupContact) {
        this.groupContact = groupContact;
    }

    /**
     * After this, isContact returns false and getLocalContactId returns -1.
     */
    protected void clearContact() {
        groupContact = null;
    }

    @Override
    public String toString() {
        return "localGroupId : " + getLocalContactId() + "Contact fullName : " + (getGroupContact() != null ? getGroupContact().getFullName() : "NO CONTACT");
    }

    /**
     * Returns null at this level, so callers must handle null unless a subclass overrides this.
     */
    public UserActivityWrapper getUserActivity(Context context, Long localEventId, Long localContactId) {
        return null;
    }
}
