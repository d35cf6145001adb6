/*
 * Base for boolean analytics parameters: true becomes the value YES and false becomes NO. The name
 * is still derived from the concrete subclass.
 */
package com.evririo.android.mlm.flurry.params.base;

public class FlurryBaseYesNoParam extends FlurryBaseParam {

    private static final String YES = "YES";
    private static final String NO = "NO";

    public FlurryBaseYesNoParam(final boolean value) {
        super(new FlurryBaseParamValue(value ? YES : NO));
    }

}
