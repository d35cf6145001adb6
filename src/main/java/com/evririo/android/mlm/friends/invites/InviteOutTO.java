/*
 * Row model for a device contact in the contacts list, pairing a ContactWrapper with the invited
 * and showPanel flags that InviteToAppAdapter rows read and change; name, email and photo getters
 * forward to the contact.
 */
package com.evririo.android.mlm.friends.invites;

import android.content.Context;

import com.evririo.android.mlm.model.ContactWrapper;

public class InviteOutTO  {

    private ContactWrapper contact;
    private boolean invited;
    private boolean showPanel;

    public InviteOutTO(ContactWrapper contact, boolean invited, boolean showPanel) {
        this.contact = contact;
        this.invited = invited;
        this.showPanel = showPanel;
    }

    public ContactWrapper getContact() {
        return contact;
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
        return contact.getFullName();
    }

    public String getPhotoFile(Context context){ return contact.getOriginalPhotoUrl(context);}

    public String getEmailSafe() {
        return contact.getEmailSafe();
    }

    /**
     * Writes through to the wrapped contact, so every holder of that ContactWrapper sees the new
     * email.
     */
    public void setEmail(String email){
        contact.setEmail(email);
    }
    public String getPhoto() {
        return contact.getPhoto();
    }

    /**
     * True only when the contact carries a non-null contactId.
     */
    public boolean hasExternalContactId(){
        return contact.getContactId() != null;
    }
}
