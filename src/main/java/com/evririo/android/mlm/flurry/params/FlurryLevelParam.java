/*
 * Holds a level as text: the int becomes its decimal string, so 3 is wrapped as "3" and -1 as
 * "-1".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryLevelParam extends FlurryBaseParam {

    public FlurryLevelParam(int parameterLevel) {
        super(new FlurryBaseParamValue(Integer.toString(parameterLevel)));
    }
}
