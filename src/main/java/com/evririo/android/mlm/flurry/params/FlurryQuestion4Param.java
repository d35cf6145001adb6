/*
 * Holds the self-coach answer for question four as text: the int becomes a decimal string, so 1 is
 * wrapped as "1".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryQuestion4Param extends FlurryBaseParam {

    public FlurryQuestion4Param(int selfCoachQuestion) {
        super(new FlurryBaseParamValue(Integer.toString(selfCoachQuestion)));
    }
}
