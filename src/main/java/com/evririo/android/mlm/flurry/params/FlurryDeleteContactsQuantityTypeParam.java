/*
 * Analytics parameter limited to two shared Value tokens, SINGLE or MULTIPLE, passed straight to
 * FlurryBaseParam; the public Value constructor also accepts other strings.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryDeleteContactsQuantityTypeParam extends FlurryBaseParam {

    public FlurryDeleteContactsQuantityTypeParam(Value value) {
        super(value);
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value SINGLE = new Value("SINGLE");
        public static final Value MULTIPLE = new Value("MULTIPLE");

        public Value(String value) {
            super(value);
        }
    }

}
