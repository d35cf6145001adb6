/*
 * Analytics parameter naming a relation kind as FRIEND, UPLINE or DOWNLINE, derived from an
 * InvitationType through the constructor or from a name string through the static getTypeValue.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;
import com.evririo.android.mlm.friends.RelationType;
import com.evririo.android.mlm.friends.invites.InvitationType;

public class FlurryFriendTypeParam extends FlurryBaseParam {

    public FlurryFriendTypeParam(Value value) {
        super(value);
    }

    public FlurryFriendTypeParam(InvitationType invitationType) {
        super(getInvitationType(invitationType));
    }

    /**
     * FRIENDS maps to FRIEND and the others keep their names; any other constant yields null,
     * which goes to the base constructor, and a null argument throws.
     */
    private static FlurryBaseParamValue getInvitationType(InvitationType invitationType) {
        switch (invitationType) {
            case FRIENDS:
                return Value.FRIEND;
            case UPLINE:
                return Value.UPLINE;
            case DOWNLINE:
                return Value.DOWNLINE;
        }
        return null;
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value FRIEND = new Value("FRIEND");
        public static final Value DOWNLINE = new Value("DOWNLINE");
        public static final Value UPLINE = new Value("UPLINE");

        public Value(String value) {
            super(value);
        }
    }

    /**
     * Compares the string with RelationType constant names, e.g. "UPLINE" gives Value.UPLINE; case
     * must match exactly, unknown text gives null and null input throws NullPointerException.
     */
    public static Value getTypeValue(String type) {
        return type.equals(RelationType.DOWNLINE.name()) ? Value.DOWNLINE
                : type.equals(RelationType.UPLINE.name()) ? Value.UPLINE
                : type.equals(RelationType.FRIENDS.name()) ? Value.FRIEND
                : null;
    }


}
