/*
 * Holds a lesson number as text: the int becomes its decimal string, so 7 is wrapped as "7".
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryLessonNoParam extends FlurryBaseParam {

    public FlurryLessonNoParam(int parameterNo) {
        super(new FlurryBaseParamValue(Integer.toString(parameterNo)));
    }
}
