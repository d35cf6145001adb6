/*
 * Analysis-type parameter that tells a new analysis from an edited one through the NEW and EDIT
 * Value labels. The constructor passes the chosen Value unchanged to the base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurrySelfCoachAnalysisTypeParam extends FlurryBaseParam {

    public FlurrySelfCoachAnalysisTypeParam(Value parameterSelfCoachType) {
        super(parameterSelfCoachType);
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value NEW = new Value("NEW");
        public static final Value EDIT = new Value("EDIT");

        public Value(String parameter) {
            super(parameter);
        }
    }
}
