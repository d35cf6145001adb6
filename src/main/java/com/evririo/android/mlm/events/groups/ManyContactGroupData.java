/*
 * Holds the set of contacts attached to one event's group, together with the event id inherited
 * from GroupData, and lets subclasses add, remove, look up and clear those contacts. The contact
 * set starts empty and can be swapped out wholesale through setGroupContacts;
 * ManyContactGroupService does that after it parses a subclass from JSON. Lookup by id and
 * getFirstContact both depend on the set's iteration order, which a HashSet does not fix. The
 * class is Serializable, so the set and its contacts are carried along when an instance is
 * serialized.
 */
package com.evririo.android.mlm.events.groups;

import com.evririo.android.mlm.model.ContactWrapper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public abstract class ManyContactGroupData extends GroupData implements Serializable {

    /**
     * Starts as an empty set, but setGroupContacts may replace it with any set, including null.
     * Only isGroupAnyContact and toString check for null; every other method here dereferences it
     * directly.
     */
    private HashSet<ContactWrapper> groupContacts = new HashSet<>();

    public HashSet<ContactWrapper> getGroupContacts() {
        return groupContacts;
    }

    /**
     * Scans linearly and returns the first contact whose local id equals the argument, or null if
     * none matches. If duplicates share an id, which one is returned depends on hash order.
     */
    public ContactWrapper getContactById(final long localContactId){
        for (ContactWrapper eachContact : this.groupContacts) {
            if (eachContact.getLocalContactId().equals(localContactId)){
                return eachContact;
            }
        }
        return null;
    }

    public void setGroupContacts(final HashSet<ContactWrapper> groupContacts) {
        this.groupContacts = groupContacts;
    }

    public void addAllContacts(final Collection<ContactWrapper> contacts) {
        this.groupContacts.addAll(contacts);
    }

    public boolean isGroupAnyContact() {
        return groupContacts != null && !groupContacts.isEmpty();
    }

    /**
     * Only call this when isGroupAnyContact() is true: on an empty set, Iterator.next throws
     * NoSuchElementException. "First" means first in HashSet iteration order, not first added.
     */
    public ContactWrapper getFirstContact() {
        Iterator<ContactWrapper> it = groupContacts.iterator();
        return it.next();
    }

    public void removeContact(final ContactWrapper contactWrapper) {
        groupContacts.remove(contactWrapper);
    }

    public void addContact(final ContactWrapper contact){
        groupContacts.add(contact);
    }

    public void clearContacts() {
        groupContacts.clear();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("localEventId : " + getLocalEventId() + "\n");
        sb.append("groupContacts: " + (groupContacts != null ? Arrays.toString(groupContacts.toArray()) : " IS NULL "));
        sb.append("groupContacts size : " + (groupContacts != null ? groupContacts.size() : " IS NULL "));

        int i = 1;
        // A null set is replaced by a throwaway empty set, so the loop simply appends nothing.
        for (ContactWrapper eachContact : groupContacts != null ? groupContacts : new HashSet<ContactWrapper>()) {
            sb.append("I [" + i + "] fullName : " + eachContact.getFullName() + "\n");
            i++;
        }
        return sb.toString();
    }
}
