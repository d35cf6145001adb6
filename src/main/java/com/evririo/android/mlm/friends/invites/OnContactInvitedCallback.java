/*
 * Receives an invited row's position, invitation type and source tag.
 */
package com.evririo.android.mlm.friends.invites;

public interface OnContactInvitedCallback {

    public void onContactInvited(int position, InvitationType type, String source);
}
