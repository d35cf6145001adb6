/*
 * Holds the self-coach answer for question nine as text: the int becomes a decimal string, so 0 is
 * wrapped as "0".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryQuestion9Param extends FlurryBaseParam {

    public FlurryQuestion9Param(int selfCoachQuestion) {
        super(new FlurryBaseParamValue(Integer.toString(selfCoachQuestion)));
    }
}
