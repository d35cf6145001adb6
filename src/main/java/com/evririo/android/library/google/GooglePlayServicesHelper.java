/*
 * Checks whether Google Play services are usable and, when they are not, shows the library's error
 * dialog inside a dialog fragment handled by the given FragmentManager.
 */
package com.evririo.android.library.google;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseDialogFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GooglePlayServicesHelper {

    @Deprecated
    public static boolean servicesConnected(FragmentManager fm, Activity activity) {
        boolean connected = false;

        // Returns true only for SUCCESS; any other code returns false, with an error dialog shown
        // when one exists for that code.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if (resultCode == ConnectionResult.SUCCESS) {
            connected = true;
        } else {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 0);

            if (errorDialog != null) {
                ErrorDialogFragment errorFragment = new ErrorDialogFragment();
                errorFragment.setDialog(errorDialog);
                ActivityHelper.showFragmentDialog(errorFragment, fm);
            }
        }

        return connected;
    }

    public static class ErrorDialogFragment extends BaseDialogFragment {
        /**
         * Held only in this field and not saved with the fragment's arguments or state.
         */
        private Dialog mDialog = null;

        public void setDialog(Dialog dialog) {
            mDialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A fragment recreated after a rotation has no dialog, so it shows none.
            if (mDialog == null) {
                setShowsDialog(false);
            }
            return mDialog;
        }
    }
}
