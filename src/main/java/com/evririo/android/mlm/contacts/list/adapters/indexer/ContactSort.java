/*
 * Names two contact orderings: alphabetical and by temperature.
 */
package com.evririo.android.mlm.contacts.list.adapters.indexer;

public enum ContactSort {
	
	ALPHABET, TEMPERATURE;
	
	
}
