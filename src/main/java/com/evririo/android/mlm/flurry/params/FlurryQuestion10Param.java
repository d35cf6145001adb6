/*
 * Holds the self-coach answer for question ten as text: the int becomes its decimal string, so 4
 * is wrapped as "4".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryQuestion10Param extends FlurryBaseParam {

    public FlurryQuestion10Param(int selfCoachQuestion10) {
        super(new FlurryBaseParamValue(Integer.toString(selfCoachQuestion10)));
    }
}
