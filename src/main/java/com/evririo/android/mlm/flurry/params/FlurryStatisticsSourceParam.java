/*
 * Statistics-source parameter whose Value labels name where statistics were opened: the office,
 * the left menu, achievements or friends. Value implements Serializable so a chosen constant can
 * be kept in serialized form, and the constructor hands it unchanged to the base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

import java.io.Serializable;

public class FlurryStatisticsSourceParam extends FlurryBaseParam {

    public FlurryStatisticsSourceParam(Value parameterSource) {
        super(parameterSource);
    }

    public static class Value extends FlurryBaseParamValue implements Serializable {
        public static final Value OFFICE = new Value("OFFICE");
        public static final Value LEFT_MENU = new Value("LEFT_MENU");
        public static final Value ACHIVIEMENTS = new Value("ACHIVIEMENTS");
        public static final Value FRIENDS = new Value("FRIENDS");

        public Value(String parameter) {
            super(parameter);
        }
    }
}
