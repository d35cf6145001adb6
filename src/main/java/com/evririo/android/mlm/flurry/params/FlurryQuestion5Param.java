/*
 * Holds the self-coach answer for question five as text: the int becomes a decimal string, so 6 is
 * wrapped as "6".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryQuestion5Param extends FlurryBaseParam {

    public FlurryQuestion5Param(int selfCoachQuestion) {
        super(new FlurryBaseParamValue(Integer.toString(selfCoachQuestion)));
    }
}
