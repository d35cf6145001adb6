/*
 * Wraps a free-text training plan name exactly as given; no length or null check happens here.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryTrainingPlanNameParam extends FlurryBaseParam {

    public FlurryTrainingPlanNameParam(String parameterName) {
        super(new FlurryBaseParamValue(parameterName));
    }
}
