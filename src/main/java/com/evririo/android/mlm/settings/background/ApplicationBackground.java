/*
 * Builds, on first request, a static list of app backgrounds from two parallel resource arrays:
 * full images and thumbnails. Entries are paired by index and given ids from 1. getBackgrounds
 * triggers the one-time init, and every later call returns the same cached list, whatever context
 * is passed. The default background is the first entry.
 */
package com.evririo.android.mlm.settings.background;

import android.content.Context;
import android.content.res.TypedArray;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

import java.util.ArrayList;
import java.util.List;

public class ApplicationBackground {

    /**
     * Null until the first getBackgrounds call, then kept for the life of the process.
     */
    private static List<ApplicationBackground> backgrounds;

    /**
     * Always position + 1; this is the value the helper stores and looks up.
     */
    long backgroundId;

    int backgroundResourceId;

    int backgroundThumbResourceId;

    private ApplicationBackground(long backgroundId, int backgroundResourceId, int backgroundThumbResourceId) {
        this.backgroundId = backgroundId;
        this.backgroundResourceId = backgroundResourceId;
        this.backgroundThumbResourceId = backgroundThumbResourceId;
    }

    public static List<ApplicationBackground> getBackgrounds(Context context) {
        if (backgrounds == null) {
            init(context);
        }
        return backgrounds;
    }

    /**
     * Never fails on an empty list, because init throws before caching one.
     */
    public static ApplicationBackground getBackgroundDefault(Context context) {
        List<ApplicationBackground> backgrounds = getBackgrounds(context);
        return backgrounds.get(0);
    }

    /**
     * Both TypedArrays are recycled before validation, so the checks throw with no arrays left
     * open. An entry that is not a resource reads as 0.
     */
    private static void init(Context context) {
        final TypedArray applicationBackgroundTypedArray =
                context.getResources().obtainTypedArray(R.array.application_backgrounds);
        final TypedArray applicationBackgroundThumbsTypedArray =
                context.getResources().obtainTypedArray(R.array.application_backgrounds_thumbs);

        final int[] backgroundsArray = new int[applicationBackgroundTypedArray.length()];
        final int[] backgroundsThumbsArray = new int[applicationBackgroundThumbsTypedArray.length()];

        for (int i = 0; i < applicationBackgroundTypedArray.length(); i++) {
            backgroundsArray[i] = applicationBackgroundTypedArray.getResourceId(i, 0);
        }

        for (int i = 0; i < applicationBackgroundThumbsTypedArray.length(); i++) {
            backgroundsThumbsArray[i] = applicationBackgroundThumbsTypedArray.getResourceId(i, 0);
        }

        applicationBackgroundTypedArray.recycle();
        applicationBackgroundThumbsTypedArray.recycle();

        if (backgroundsArray.length == 0) {
            throw new RuntimeException("No backgrounds found. Check if you have declared at least one wallpaper in resources array");
        }

        if (backgroundsArray.length != backgroundsThumbsArray.length) {
            throw new RuntimeException("Wallpapers count should be the same as wallpapers thumbs count");
        }

        backgrounds = new ArrayList<>();

        // With three backgrounds this gives ids 1, 2, 3, each with the image and thumbnail at the
        // same index.
        for (int i = 0; i < backgroundsArray.length; i++) {
            final int backgroundResourceId = backgroundsArray[i];
            final int backgroundThumbResourceId = backgroundsThumbsArray[i];
            Logger.i("generating background + " + i + " " + backgroundResourceId);

            // ids start at 1, since a stored id of 0 means no background was chosen
            final ApplicationBackground applicationBackground = new ApplicationBackground(i + 1, backgroundResourceId, backgroundThumbResourceId);
            backgrounds.add(applicationBackground);
        }
    }
}
