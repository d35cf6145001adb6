/*
 * Training-plans source parameter whose Value labels, SETTINGS and WIZARD, mark which screen the
 * plans were reached from. The chosen Value goes unchanged to the base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryTrainingPlansSourceParam extends FlurryBaseParam {

    public FlurryTrainingPlansSourceParam(Value parameterSource) {
        super(parameterSource);
    }

    public static class Value extends FlurryBaseParamValue {
        public static final Value SETTINGS = new Value("SETTINGS");
        public static final Value WIZARD = new Value("WIZARD");

        public Value(String parameter) {
            super(parameter);
        }
    }
}
