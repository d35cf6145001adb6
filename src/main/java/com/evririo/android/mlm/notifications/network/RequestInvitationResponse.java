/*
 * Response with a single accepted flag, used as the result type of InvitationRequestsTaskAbstract.
 */
package com.evririo.android.mlm.notifications.network;

import com.evririo.android.library.network.Response;

public class RequestInvitationResponse extends Response {

    boolean accepted;

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
