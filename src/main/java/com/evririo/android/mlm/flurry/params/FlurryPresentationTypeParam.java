/*
 * Presentation-type parameter. A Value holding the hotel-meeting label, the home-meeting label, or
 * any string given to its public constructor is handed unchanged to the base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryPresentationTypeParam extends FlurryBaseParam {

    public FlurryPresentationTypeParam(Value parameterPresentationType) {
        super(parameterPresentationType);
    }

    public static class Value extends FlurryBaseParam.FlurryBaseParamValue {
        public static final Value HOTEL_MEETING = new Value("HOTEL_MEETING");
        public static final Value HOME_MEETING = new Value("HOME_MEETING");

        public Value(String parameter) {
            super(parameter);
        }
    }
}
