/*
 * Wraps a self-analysis point total as a parameter value by converting the int to decimal text, so
 * 42 becomes "42".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurrySelfAnalysisTotalPointsParam extends FlurryBaseParam {

    public FlurrySelfAnalysisTotalPointsParam(int selfAnalysisTotalPoints) {
        super(new FlurryBaseParamValue(Integer.toString(selfAnalysisTotalPoints)));
    }
}
