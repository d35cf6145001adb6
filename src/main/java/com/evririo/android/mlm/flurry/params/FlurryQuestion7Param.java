/*
 * Holds the self-coach answer for question seven as text: the int becomes a decimal string, so 8
 * is wrapped as "8".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryQuestion7Param extends FlurryBaseParam {

    public FlurryQuestion7Param(int selfCoachQuestion) {
        super(new FlurryBaseParamValue(Integer.toString(selfCoachQuestion)));
    }
}
