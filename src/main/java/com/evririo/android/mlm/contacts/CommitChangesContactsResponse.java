/*
 * Response carrying the outcome of committing contact changes as three lists: contacts that were
 * new, contacts that were updated and contacts in conflict. Each list is reached only through its
 * getter and setter and holds whatever was last set, null before that.
 */
package com.evririo.android.mlm.contacts;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.List;

public class CommitChangesContactsResponse extends Response {

	private List<ContactWrapper> newContacts;
	private List<ContactWrapper> updatedContacts;
	private List<ContactWrapper> conflictedContacts;

	public List<ContactWrapper> getNewContacts() {
		return newContacts;
	}

	public void setNewContacts(List<ContactWrapper> newContacts) {
		this.newContacts = newContacts;
	}

	public List<ContactWrapper> getUpdatedContacts() {
		return updatedContacts;
	}

	public void setUpdatedContacts(List<ContactWrapper> updatedContacts) {
		this.updatedContacts = updatedContacts;
	}

	public List<ContactWrapper> getConflictedContacts() {
		return conflictedContacts;
	}

	public void setConflictedContacts(List<ContactWrapper> conflictedContacts) {
		this.conflictedContacts = conflictedContacts;
	}

}
