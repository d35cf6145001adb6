/*
 * Analytics parameter limited to two shared Value tokens, TEMPERATURE_ONLY and
 * ADVANCED_CALIBRATION, passed straight to FlurryBaseParam; the public Value constructor also
 * accepts other strings.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryCalibrationTypeParam extends FlurryBaseParam {

    public FlurryCalibrationTypeParam(Value value) {
        super(value);
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value TEMPERATURE_ONLY = new Value("TEMPERATURE_ONLY");
        public static final Value ADVANCED_CALIBRATION = new Value("ADVANCED_CALIBRATION");

        public Value(String value) {
            super(value);
        }
    }


}
