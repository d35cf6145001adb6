/*
 * Analytics parameter whose value is one of two fixed Value tokens, ACHIVIEMENTS or
 * DOWNLINE_BADGES, passed straight to FlurryBaseParam.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

import java.io.Serializable;

public class FlurryBadgeSourceParam extends FlurryBaseParam {


    public FlurryBadgeSourceParam(Value value) {
        super(value);
    }

    /**
     * Value declares Serializable so its instances can be passed where a Serializable is required.
     */
    public static class Value extends FlurryBaseParamValue implements Serializable {
        public static final Value ACHIVIEMENTS = new Value("ACHIVIEMENTS");
        public static final Value DOWNLINE_BADGES = new Value("DOWNLINE_BADGES");

        public Value(String value) {
            super(value);
        }
    }

}
