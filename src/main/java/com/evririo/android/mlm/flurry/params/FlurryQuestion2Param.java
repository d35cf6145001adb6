/*
 * Holds the self-coach answer for question two as text: the int becomes a decimal string, so 2 is
 * wrapped as "2".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryQuestion2Param extends FlurryBaseParam {

    public FlurryQuestion2Param(int selfCoachQuestion) {
        super(new FlurryBaseParamValue(Integer.toString(selfCoachQuestion)));
    }
}
