/*
 * Adds display data about the person behind an invitation to Invitation: names, company, contact
 * email, mutual friend count and photo. It picks a display label from whichever of these are
 * filled. The two label methods share a fallback order and differ only in which email they end on.
 */
package com.evririo.android.mlm.model;

import com.evririo.android.library.log.Logger;

import java.io.Serializable;

public class InvitationWrapper extends Invitation implements Serializable {
    private static final long serialVersionUID = -1152727986L;
    private String firstName;
    private String lastName;
    private String company;
    private String contactEmail;
    private int mutualFriends;
    private String photo;

    public String getFirstName() {
        return firstName;
    }

    public int getMutualFriends() {
        return mutualFriends;
    }

    public void setMutualFriends(int mutualFriends) {
        this.mutualFriends = mutualFriends;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Joins with a single space and no null check, so first name Ana with a null last name gives
     * "Ana null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    /**
     * Falls back from both names, to first name alone, to last name alone, to the inherited
     * invitation email, then to an empty string; a name counts only when non-blank, so first "  "
     * and last Ng give Ng. Each call logs both names.
     */
    public String getFullNameOrEmailSafe() {
        Logger.i("GET FULL NAME FIRST: " + getFirstName() + " ,last : " + getLastName());
        return isFirstName() && isLastName() ? getFullName() :
                isFirstName() ? getFirstName() :
                isLastName() ? getLastName() :
                getEmail() != null ? getEmail() : "";
    }

    /**
     * Same order as getFullNameOrEmailSafe, but ends on contactEmail instead of the invitation
     * email.
     */
    public String getContactFullNameOrEmailSafe() {
        Logger.i("GET FULL NAME FIRST: " + getFirstName() + " ,last : " + getLastName());
        return isFirstName() && isLastName() ? getFullName() :
                isFirstName() ? getFirstName() :
                        isLastName() ? getLastName() :
                                getContactEmail() != null ? getContactEmail() : "";
    }

    /**
     * Trims before checking, so a name of only spaces counts as absent.
     */
    public boolean isFirstName() {
        return getFirstName() != null && !getFirstName().trim().isEmpty();
    }

    public boolean isLastName() {
        return getLastName() != null && !getLastName().trim().isEmpty();
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }


}
