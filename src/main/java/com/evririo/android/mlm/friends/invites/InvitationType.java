/*
 * Relation categories an invitation can target, plus a DEFAULT value.
 */
package com.evririo.android.mlm.friends.invites;

public enum InvitationType {
    FRIENDS,
    UPLINE,
    DOWNLINE,
    DEFAULT;
}
