/*
 * Holds the self-coach answer for question six as text: the int becomes a decimal string, so 3 is
 * wrapped as "3".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryQuestion6Param extends FlurryBaseParam {

    public FlurryQuestion6Param(int selfCoachQuestion) {
        super(new FlurryBaseParamValue(Integer.toString(selfCoachQuestion)));
    }
}
