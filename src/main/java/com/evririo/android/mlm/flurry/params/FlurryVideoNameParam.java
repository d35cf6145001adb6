/*
 * Analytics parameter whose name is VIDEO_NAME and whose value is the given video name string,
 * passed through unchanged.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryVideoNameParam extends FlurryBaseParam {

    public FlurryVideoNameParam(final String videoName) {
        super(new FlurryBaseParamValue(videoName));
    }

}
