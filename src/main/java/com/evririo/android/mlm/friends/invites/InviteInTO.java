/*
 * Row model for an app user in the users list, pairing the UserWrapper with two UI flags, invited
 * and showPanel, that rows read and flip as the invite panel opens and closes; display getters
 * pass through to the user.
 */
package com.evririo.android.mlm.friends.invites;

import com.evririo.android.mlm.model.UserWrapper;

public class InviteInTO {

    private UserWrapper user;
    /**
     * Both flags start false when a row is built from a search result.
     */
    private boolean invited;
    private boolean showPanel;

    public InviteInTO(UserWrapper user, boolean invited, boolean showPanel) {
        this.user = user;
        this.invited = invited;
        this.showPanel = showPanel;
    }

    public UserWrapper getUser() {
        return user;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public boolean isShowPanel() {
        return showPanel;
    }

    public void setShowPanel(boolean showPanel) {
        this.showPanel = showPanel;
    }

    //Model to view

    public String getFullName() {
        return user.getFullNameOrEmailSafe();
    }

    public String getFullUserName(){
        return user.getFullUsername();
    }

    public String getEmailSafe() {
        return user.getEmailSafe();
    }

    public String getPhoto() {
        return user.getPhoto();
    }

}
