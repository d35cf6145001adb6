package com.evririo.android.mlm.contacts;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.List;

/**
 * One batch of contacts changed on the server after the requested timestamp. hasMore says another
 * request is needed for the rest.
 */
public class DownloadChangesContactsResponse extends Response {

	private List<ContactWrapper> contacts;
	private boolean hasMore;

	public List<ContactWrapper> getContacts() {
		return contacts;
	}

	public void setContacts(List<ContactWrapper> contacts) {
		this.contacts = contacts;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
}
