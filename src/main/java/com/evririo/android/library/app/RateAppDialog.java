/*
 * Dialog asking the user to rate the app, shown only after enough launches and once a stored rate
 * time has passed. The decision reads three stored preferences: launch count, an enabled flag and
 * the next rate time. Rate now and Never clear the enabled flag for good, Later moves the rate
 * time two days ahead, and each button then dismisses the dialog.
 */
package com.evririo.android.library.app;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.evririo.android.library.content.CorePropertiesManager;
import com.evririo.android.library.log.Logger;
import com.mlmmaster.mlm.R;

public class RateAppDialog extends BaseDialogFragment {

    private static final String APP_NAME = "appName";

    public static void initRateAppDialog(FragmentManager fm, Context context, String appName) {
        if (shouldShowRateDialog(context)) {
            RateAppDialog d = RateAppDialog.newInstance(appName);
            ActivityHelper.showFragmentDialog(d, fm);
        }
    }

    private static boolean shouldShowRateDialog(final Context context) {
        long launchCount = CorePropertiesManager.getLongValue(context, "APP_LAUNCH_COUNT");
        boolean ratingEnabled = CorePropertiesManager.getBooleanValue(context, "APP_RATING_ENABLED", true);
        long rateTime = CorePropertiesManager.getLongValue(context, "APP_RATE_TIME", 0L);

        long currentTime = System.currentTimeMillis();

        // A zero rate time means none is stored yet; the first check stores now plus three days,
        // so the dialog cannot appear within three days of that check.
        if (rateTime == 0) {
            rateTime = currentTime + 3 * AlarmManager.INTERVAL_DAY;
            CorePropertiesManager.setLongValue(context, "APP_RATE_TIME", rateTime);
        }

        // Shows only if all hold: now is past the rate time, rating is enabled and more than three
        // launches are counted; e.g. count 4 with the rate time an hour ago shows it, count 3 does
        // not.
        return !(currentTime <= rateTime || !ratingEnabled || launchCount <= 3);
    }

    /**
     * The app name travels in the arguments bundle so it survives fragment re-creation, and it
     * fills the title's format placeholder.
     */
    public static RateAppDialog newInstance(String appName) {
        Bundle args = new Bundle();
        args.putString(APP_NAME, appName);
        RateAppDialog f = new RateAppDialog();
        f.setArguments(args);
        Logger.d("newInstance() call from " + RateAppDialog.class.getSimpleName());
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getString(R.string.rateAppTitle, getArguments().getString(APP_NAME)));
        builder.setMessage(R.string.rateAppMessage);
        builder.setPositiveButton(R.string.rateAppRateNow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disableShowingAppRatingDialog();
                goToGooglePlay(getActivity());
                ActivityHelper.dismissFragmentDialog(RateAppDialog.this);
            }
        });
        builder.setNeutralButton(R.string.rateAppRateLater, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delayShowingAppRatingDialog(getActivity());
                ActivityHelper.dismissFragmentDialog(RateAppDialog.this);
            }
        });
        builder.setNegativeButton(R.string.rateAppRateNever, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disableShowingAppRatingDialog();
                ActivityHelper.dismissFragmentDialog(RateAppDialog.this);
            }
        });
        return builder.create();
    }

    protected void goToGooglePlay(final Context context) {
        // A market URI opens the store listing for this package; any failure to start it, such as
        // no app handling the URI, shows a toast instead.
        String googlePlayUrl = "market://details?id=" + context.getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl)));
        } catch (Exception e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_LONG).show();
        }
    }

    protected void delayShowingAppRatingDialog(final Context context) {
        // Later only pushes the rate time two days from now; the enabled flag stays set.
        long rateTime = System.currentTimeMillis() + 2 * AlarmManager.INTERVAL_DAY;
        CorePropertiesManager.setLongValue(context, "APP_RATE_TIME", rateTime);
    }

    private void disableShowingAppRatingDialog() {
        CorePropertiesManager.setBooleanValue(getActivity().getApplicationContext(), "APP_RATING_ENABLED", false);
    }
}
