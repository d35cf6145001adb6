/*
 * Holds the self-coach answer for question eight as text: the int becomes a decimal string, so 10
 * is wrapped as "10".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryQuestion8Param extends FlurryBaseParam {

    public FlurryQuestion8Param(int selfCoachQuestion) {
        super(new FlurryBaseParamValue(Integer.toString(selfCoachQuestion)));
    }
}
