/*
 * Saves the chosen background's id as a long property and turns the stored id back into a
 * background entry. A stored value of 0 falls back to the first background.
 */
package com.evririo.android.mlm.settings.background;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;

public class ApplicationBackgroundHelper {

    private static final String BACKGROUND_ID = "backgroundId";

    private ApplicationBackgroundHelper() {
        throw new IllegalAccessError("private constructor");
    }

    /**
     * Linear search over the cached list; returns null when no entry matches, e.g. stored id 5
     * with only three backgrounds.
     */
    private static ApplicationBackground getBackgroundById(long backgroundId, Context context) {
        for (ApplicationBackground background : ApplicationBackground.getBackgrounds(context)) {
            if (background.backgroundId == backgroundId) {
                return background;
            }
        }

        return null;
    }

    @DrawableRes
    public static int getApplicationBackgroundResId(Context context) {
        final long selectedAppBackgroundId =
                PropertiesManager.getLongValue(context, BACKGROUND_ID);

        if (selectedAppBackgroundId == 0) {
            Logger.i("getBackgroundDefault");
            return ApplicationBackground.getBackgroundDefault(context).backgroundResourceId;
        } else {
            Logger.i("getBackground from Properties");
            final ApplicationBackground background =
                    getBackgroundById(selectedAppBackgroundId, context);
            return background != null ? background.backgroundResourceId :
                    ApplicationBackground.getBackgroundDefault(context).backgroundResourceId;
        }
    }

    /**
     * Unlike getApplicationBackgroundResId, this returns null when the stored id matches no entry.
     */
    static ApplicationBackground getCurrentApplicationBackground(Context context) {
        final long selectedAppBackgroundId =
                PropertiesManager.getLongValue(context, BACKGROUND_ID);
        if (selectedAppBackgroundId == 0) {
            return ApplicationBackground.getBackgroundDefault(context);
        } else {
            return getBackgroundById(selectedAppBackgroundId, context);
        }
    }

    /**
     * Only the id is stored; the entry is found again by id on each read.
     */
    public static void setApplicationBackground(Context context, ApplicationBackground background) {
        PropertiesManager.setLongValue(context, BACKGROUND_ID, background.backgroundId);
    }
}
