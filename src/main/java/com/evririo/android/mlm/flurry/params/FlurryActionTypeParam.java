/*
 * Analytics parameter whose value is one of two fixed tokens, ADDED or REMOVED, held as shared
 * static Value constants and handed straight to FlurryBaseParam.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryActionTypeParam extends FlurryBaseParam {

    public FlurryActionTypeParam(Value value) {
        super(value);
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value ADDED = new Value("ADDED");
        public static final Value REMOVED = new Value("REMOVED");

        public Value(String value) {
            super(value);
        }
    }


}
