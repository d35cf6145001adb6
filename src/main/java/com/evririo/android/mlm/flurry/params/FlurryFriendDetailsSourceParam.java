/*
 * Analytics parameter whose value is one of three fixed Value tokens: FRIENDS_LIST, NOTIFICATIONS
 * or ACHIVIEMENTS.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

import java.io.Serializable;

public class FlurryFriendDetailsSourceParam extends FlurryBaseParam {


    public FlurryFriendDetailsSourceParam(Value value) {
        super(value);
    }

    /**
     * Declared Serializable so a token can go where a Serializable is required; ACHIVIEMENTS here
     * is a separate object from the one in FlurryBadgeSourceParam.
     */
    public static class Value extends FlurryBaseParamValue implements Serializable {
        public static final Value FRIENDS_LIST = new Value("FRIENDS_LIST");
        public static final Value NOTIFICATIONS = new Value("NOTIFICATIONS");
        public static final Value ACHIVIEMENTS = new Value("ACHIVIEMENTS");

        public Value(String value) {
            super(value);
        }
    }

}
