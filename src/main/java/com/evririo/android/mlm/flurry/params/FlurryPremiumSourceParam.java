/*
 * Wraps the place a premium screen was opened from as an analytics parameter. The Value constants
 * cover the drawer menu, help and locked content, and the public constructor also accepts other
 * labels. Value implements Serializable, so a chosen constant can be kept in serialized form.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

import java.io.Serializable;

public class FlurryPremiumSourceParam extends FlurryBaseParam {

    public FlurryPremiumSourceParam(Value parameterSource) {
        super(parameterSource);
    }

    public static class Value extends FlurryBaseParamValue implements Serializable {
        public static final Value DRAWER_MENU = new Value("DRAWER_MENU");
        public static final Value HELP = new Value("HELP");
        public static final Value LOCKED_CONTENT = new Value("LOCKED_CONTENT");

        public Value(String parameter) {
            super(parameter);
        }

    }
}
