/*
 * Static helpers that report whether the device has an active connection and build server
 * addresses from resource values.
 */
package com.evririo.android.library.network;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mlmmaster.mlm.R;

public class NetworkHelper {

	public static boolean isNetworkConnectionAvailable(Context context) { 
		ConnectivityManager cm =
		(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		
		// A network that is still connecting also counts as available.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		return true;
		}
		
		return false; 
	}
		
	public static String getBaseServerUrl(Resources resources) {
		String host = resources.getString(R.string.host);
		int port = resources.getInteger(R.integer.port);
		String protocol = resources.getString(R.string.protocol);
		// The port is always included, even when it is the scheme's default.
		return protocol + "://" + host + ":" + port;
	}
	
	public static String getBaseFilesUrl(Resources resources) {
		return resources.getString(R.string.filesPrefix);
	}
}
