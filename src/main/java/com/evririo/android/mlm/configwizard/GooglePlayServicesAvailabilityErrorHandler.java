/*
 * Contract for showing the dialog that matches a Google Play services status code.
 */
package com.evririo.android.mlm.configwizard;

public interface GooglePlayServicesAvailabilityErrorHandler {
	void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode);
}
