/*
 * Lists the states of the contact list, each with a fixed position number, and looks a state up by
 * its name.
 */
package com.evririo.android.mlm.contacts.list;

import com.evririo.android.library.log.Logger;

public enum ContactListState {
	NORMAL(0), 
	SEARCH(1),
	CALIBRATION(2),
	DELETE(3);

	public final int position;

	private ContactListState(int position) {
		this.position = position;
	}

	public static ContactListState getByName(String name) {
		// A null or unknown name yields NORMAL; only the unknown case logs a warning.
		ContactListState mode = NORMAL;
		if (name != null) {
			try {
				mode = ContactListState.valueOf(name);
			}
			catch (Exception e) {
				Logger.w("Cannot get ContactListState by name : " + name);
			}
		}

		return mode;
	}
}
