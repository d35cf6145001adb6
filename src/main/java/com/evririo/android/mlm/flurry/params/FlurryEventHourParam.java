/*
 * Analytics parameter whose value is the hour as a decimal string, e.g. 14 becomes "14", with no
 * range check.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryEventHourParam extends FlurryBaseParam {

    public FlurryEventHourParam(int eventHour) {
        super(new FlurryBaseParam.FlurryBaseParamValue(Integer.toString(eventHour)));
    }

}
