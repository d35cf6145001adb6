/*
 * Analytics parameter whose value is the given badge name, wrapped as-is in a plain
 * FlurryBaseParamValue.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryBadgeNameParam extends FlurryBaseParam {

    public FlurryBadgeNameParam(String badgeName) {
        super(new FlurryBaseParam.FlurryBaseParamValue(badgeName));
    }
}
