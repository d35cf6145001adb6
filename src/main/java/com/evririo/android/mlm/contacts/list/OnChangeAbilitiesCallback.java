/*
 * Callback reporting whether an ability is now allowed.
 */
package com.evririo.android.mlm.contacts.list;

public interface OnChangeAbilitiesCallback {

	void onChangeAbilities(boolean allowed);
}
