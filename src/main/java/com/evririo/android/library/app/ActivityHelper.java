/*
 * Static Android UI helpers: reading a raw resource into a string, showing and hiding one shared
 * modal progress indicator, showing and dismissing plain and fragment dialogs, hiding the soft
 * keyboard, checking connectivity and showing a one-button warning alert. The progress indicator
 * lives in a single static field, so showActivityIndicator and hideActivityIndicator act on
 * whichever indicator was shown last, from any activity. Dialog helpers check that the activity is
 * present and not finishing before showing. They catch and log exceptions from show and dismiss
 * instead of throwing them. The warning alert builds an AlertDialog and passes it through
 * showDialog, so the same checks apply to it.
 */
package com.evririo.android.library.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evririo.android.library.log.Logger;
import com.mlmmaster.mlm.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ActivityHelper {
    /**
     * Holds the most recently created indicator. It is replaced on each show and kept after
     * dismissal, so isShowing decides whether a hide has anything to do.
     */
    private static ProgressDialog dialog;

    /**
     * Reads the raw resource with the given id as UTF-8 and joins its lines without line
     * separators, so a file with lines "a" and "b" yields "ab". Any failure is logged and the
     * empty string is returned, because rawString is only assigned after the whole file has been
     * read.
     */
    public static String getRawFileContent(int path, Context context) {
        String rawString = "";
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder rawBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                rawBuilder.append(line);
            }
            rawString = rawBuilder.toString();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        } finally {
            // The stream is closed in finally so it is released even when reading fails; a failure
            // to close is only logged.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.e(e.getMessage());
                }
            }
        }
        return rawString;
    }

    public static void showActivityIndicator(FragmentActivity activity) {
        showActivityIndicator(activity, activity.getString(R.string.loading));
    }

    public static void showActivityIndicator(FragmentActivity activity, int messageResId) {
        showActivityIndicator(activity, activity.getString(messageResId));
    }

    /**
     * Synchronized on the class so two callers can't interleave while replacing the shared field.
     * The indicator is indeterminate and can't be cancelled by back or by an outside touch, so it
     * stays until hideActivityIndicator is called.
     */
    public static synchronized void showActivityIndicator(FragmentActivity activity, String message) {
        Logger.i(" INDICATOR ::: trying to show indicator");
        if (activity != null && !activity.isFinishing()) {
            // A visible indicator is dismissed first, because the field is about to be overwritten
            // and the old dialog could no longer be reached to hide it.
            if (dialog != null && dialog.isShowing()) {
                Logger.i(" INDICATOR ::: can't show - dialog is not null and it's showing - trying to hide first");
                hideActivityIndicator();
            }
            dialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Exceptions thrown by show are logged rather than propagated, so the caller carries
            // on without an indicator.
            try {
                dialog.show();
                Logger.i(" INDICATOR ::: DIALOG SHOWED - " + message);
            } catch (Exception e) {
                Logger.e(e.getLocalizedMessage());
            }
        } else {
            Logger.i(" INDICATOR ::: can't show - activity is null or is finishing");
        }
    }

    /**
     * Dismisses the shared indicator only when one exists and is showing. Otherwise it logs why
     * nothing happened, so extra calls only produce log lines.
     */
    public static void hideActivityIndicator() {
        Logger.i(" INDICATOR ::: trying to hide indicator");
        if (dialog == null) {
            Logger.i(" INDICATOR ::: can't hide - dialog is null");
        } else if (!dialog.isShowing()) {
            Logger.i(" INDICATOR ::: can't hide - dialog is not showing");
        } else {
            try {
                dialog.dismiss();
                Logger.i(" INDICATOR ::: DIALOG DISMISSED");
            } catch (Exception e) {
                Logger.e(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Shows the dialog only for a non-null activity that is not finishing. A dialog that is
     * already showing is dismissed first and then shown again.
     */
    public static void showDialog(Activity activity, Dialog dialog) {
        if (activity != null && !activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dismissDialog(dialog);
            }
            try {
                dialog.show();
            } catch (Exception e) {
                Logger.e("error", e);
            }
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger.e(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Shows the dialog fragment under the tag unless the manager already holds a fragment with
     * that tag, which keeps a second copy from being added. Nothing happens when fm or dialog is
     * null, and exceptions from show are printed, not thrown.
     */
    public static void showFragmentDialog(DialogFragment dialog, FragmentManager fm, final String tag) {
        if (fm != null && dialog != null) {
            // When the fragment's user-visible hint is set, it is dismissed before the tag check
            // and show.
            if (dialog.getUserVisibleHint()) {
                dismissFragmentDialog(dialog);
            }
            try {
                if (fm.findFragmentByTag(tag) == null) {
                    dialog.show(fm, tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showFragmentDialog(DialogFragment dialog, FragmentManager fm) {
        showFragmentDialog(dialog, fm, null);
    }

    public static void dismissFragmentDialog(DialogFragment dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger.e(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Keeps the soft keyboard hidden by setting the window's soft input mode, rather than hiding
     * it through a focused view.
     */
    public static final void softHideKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static void softHideKeybordCurrentFocus(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * True when the active network is connected or still connecting; false when there is no active
     * network.
     */
    public static boolean isNetworkConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static void showSimpleWarningAlertDialog(String message, Activity activity) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        alert.setMessage(message);
        // The OK listener does nothing; the button only closes the alert.
        alert.setPositiveButton(activity.getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog alertDialog = alert.create();
        // Goes through showDialog, so no alert appears when the activity is finishing.
        showDialog(activity, alertDialog);
    }

    public static void showSimpleWarningAlertDialog(@StringRes int message, Activity activity) {
        showSimpleWarningAlertDialog(activity.getString(message), activity);
    }

}
