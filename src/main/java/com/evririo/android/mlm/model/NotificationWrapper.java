/*
 * Extends Notification with a contact's name, photo and email, an event-owner id and flag, and a
 * read flag, each held through plain accessors. getFullNameOrEmailSafe picks one display label
 * from the name fields and falls back to the email. getNotificationParams reads the inherited
 * params string as JSON with Gson into a NotificationParams object. The parsed object is cached in
 * a transient field, so Java serialization leaves it out, and each call parses again and
 * overwrites it.
 */
package com.evririo.android.mlm.model;

import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.log.Logger;
import com.google.gson.Gson;

import java.io.Serializable;

public class NotificationWrapper extends Notification implements Serializable {

    /**
     * Fixed version id that Java serialization checks when reading stored instances; changing it
     * makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 477330073;

    /**
     * Boxed, so it stays null until set, unlike the primitive owner id below, which defaults to 0.
     */
    private Long contactId;

    private String fullName;
    private String photo;
    private String firstName;
    private String lastName;
    private String email;

    private long eventOwnerId;

    private boolean eventOwner;

    private boolean markedAsRead;


    /**
     * Only written by getNotificationParams, so reading it directly gives null until that method
     * has run once.
     */
    private transient NotificationParams notificationParams;


    public boolean isEventOwner() {
        return eventOwner;
    }

    public void setEventOwner(boolean eventOwner) {
        this.eventOwner = eventOwner;
    }


    public long getEventOwnerId() {
        return eventOwnerId;
    }

    public void setEventOwnerId(long eventOwnerId) {
        this.eventOwnerId = eventOwnerId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public String getFirstName() {
        return firstName;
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

    public boolean isMarkedAsRead() {
        return markedAsRead;
    }

    public void setMarkedAsRead(boolean markedAsRead) {
        this.markedAsRead = markedAsRead;
    }

    /**
     * Returns the first usable choice in this order: full name, first and last joined by one
     * space, first name alone, last name alone, email, then an empty string, so it never returns
     * null. Example: full name "  ", first "Ann", last null gives "Ann". The email branch checks
     * only for null, so an empty email is still returned.
     */
    public String getFullNameOrEmailSafe() {
        Logger.i("GET FULL NAME FIRST: " + getFirstName() + " ,last : " + getLastName());

        if (getFullName() != null && !getFullName().trim().isEmpty()) {
            return getFullName();
        } else if (isFirstName() && isLastName()) {
            return getFirstName() + " " + getLastName();
        } else if (isFirstName()) {
            return getFirstName();
        } else if (isLastName()) {
            return getLastName();
        }
        if (getEmail() != null) {
            return getEmail();
        }
        return "";
    }

    /**
     * True only when the first name is non-null and holds a non-whitespace character; used as a
     * test, not a getter.
     */
    public boolean isFirstName() {
        return getFirstName() != null && !getFirstName().trim().isEmpty();
    }

    public boolean isLastName() {
        return getLastName() != null && !getLastName().trim().isEmpty();
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /**
     * Throws IllegalArgumentException when SafeUtil.isNullOrEmpty reports the params empty, so
     * callers must know params exist first. Otherwise Gson maps matching JSON keys onto the
     * fields, and keys absent from the JSON leave those long fields at 0.
     */
    public NotificationParams getNotificationParams() {
        //validation params exist
        if (SafeUtil.isNullOrEmpty(getParams())) {
            throw new IllegalArgumentException("Cannot create notificationParams when params are empty!");
        }
        Gson gson = new Gson();
        notificationParams = gson.fromJson(getParams(), NotificationParams.class);

        return notificationParams;
    }


    /**
     * Target of the Gson parse; its field names must match the JSON keys in params for values to
     * be filled.
     */
    public class NotificationParams {
        long voucherDays;
        long userValidToDate;

        public long getVoucherDays() {
            return voucherDays;
        }

        public void setVoucherDays(long voucherDays) {
            this.voucherDays = voucherDays;
        }

        public long getUserValidToDate() {
            return userValidToDate;
        }

        public void setUserValidToDate(long userValidToDate) {
            this.userValidToDate = userValidToDate;
        }
    }


}
