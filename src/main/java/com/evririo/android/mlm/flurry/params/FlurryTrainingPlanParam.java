/*
 * Wraps a training plan name string as given, with no trimming, length or null check here.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryTrainingPlanParam extends FlurryBaseParam {

    public FlurryTrainingPlanParam(String trainingPlanName) {
        super(new FlurryBaseParamValue(trainingPlanName));
    }
}
