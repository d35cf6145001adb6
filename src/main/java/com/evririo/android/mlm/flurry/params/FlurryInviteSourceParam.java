/*
 * Wraps an invite-source label as an analytics parameter. Callers pick one of the Value constants,
 * FRIENDS or NOTIFICATIONS, and the constructor hands it unchanged to the base parameter class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryInviteSourceParam extends FlurryBaseParam {

    public FlurryInviteSourceParam(Value parameterInviteSource) {
        super(parameterInviteSource);
    }

    public static class Value extends FlurryBaseParamValue {
        public static final Value FRIENDS = new Value("FRIENDS");
        public static final Value NOTIFICATIONS = new Value("NOTIFICATIONS");
        
        public Value(String parameter) {
            super(parameter);
        }
    }
}
