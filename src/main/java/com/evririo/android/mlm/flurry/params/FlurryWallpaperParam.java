/*
 * Analytics parameter whose name is WALLPAPER and whose value is "background_" plus the position,
 * so position 3 gives background_3.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryWallpaperParam extends FlurryBaseParam {

    public FlurryWallpaperParam(final int position) {
        super(new FlurryBaseParamValue("background_" + position));
    }

}
