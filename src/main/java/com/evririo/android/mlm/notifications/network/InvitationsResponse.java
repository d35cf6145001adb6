/*
 * Response holding two invitation lists, received and sent, into which InvitationsTaskAbstract
 * parses the /invitations/getInvitations.json reply.
 */
package com.evririo.android.mlm.notifications.network;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.InvitationWrapper;

import java.util.List;

public class InvitationsResponse extends Response {

    /**
     * Both lists are stored and returned as given, with no copying or null replacement.
     */
    private List<InvitationWrapper> receivedInvitations;
    private List<InvitationWrapper> sentInvitations;

    public List<InvitationWrapper> getReceivedInvitations() {
        return receivedInvitations;
    }

    public void setReceivedInvitations(List<InvitationWrapper> receivedInvitations) {
        this.receivedInvitations = receivedInvitations;
    }

    public List<InvitationWrapper> getSentInvitations() {
        return sentInvitations;
    }

    public void setSentInvitations(List<InvitationWrapper> sentInvitations) {
        this.sentInvitations = sentInvitations;
    }
}
