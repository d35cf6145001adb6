/*
 * Carries one invitation record as a serializable bean: its id, the email it was sent to, a date
 * as a Long, a token, free-text state and relation type, points, and the ids of the linked
 * contact, sender and receiver. Every field is a nullable wrapper type with a plain getter and
 * setter, and nothing is validated or derived.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class Invitation implements Serializable {
    private static final long serialVersionUID = -1105105044L;

    private Long invitationId;
    /**
     * Declared as java.lang.String, which is the same type as the plain String used for the other
     * text fields.
     */
    private java.lang.String email;
    private Long invitationDate;
    private String invitationToken;
    private String state;
    private String relationType;
    private Integer points;
    private Long contactId;
    private Long senderId;
    private Long receiverId;

    /**
     * Leaves every field null, for filling through the setters.
     */
    public Invitation() {
    }

    /**
     * Assigns the arguments in declaration order. Neighbours share types, such as contactId,
     * senderId and receiverId or the string fields, so a swapped argument still compiles and
     * stores the wrong value.
     */
    public Invitation(
            Long invitationId,
            String email,
            Long invitationDate,
            String invitationToken,
            String state,
            String relationType,
            Integer points,
            Long contactId,
            Long senderId,
            Long receiverId
    ) {
        this.invitationId = invitationId;
        this.email = email;
        this.invitationDate = invitationDate;
        this.invitationToken = invitationToken;
        this.state = state;
        this.relationType = relationType;
        this.points = points;
        this.contactId = contactId;
        this.senderId = senderId;
        this.receiverId = receiverId;
    }

    public Long getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(Long invitationId) {
        this.invitationId = invitationId;
    }

    public java.lang.String getEmail() {
        return email;
    }

    public void setEmail(java.lang.String email) {
        this.email = email;
    }

    public Long getInvitationDate() {
        return invitationDate;
    }

    public void setInvitationDate(Long invitationDate) {
        this.invitationDate = invitationDate;
    }

    public String getInvitationToken() {
        return invitationToken;
    }

    public void setInvitationToken(String invitationToken) {
        this.invitationToken = invitationToken;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    /**
     * Boxed Integer, so an unset value comes back as null and unboxing it into an int throws
     * NullPointerException.
     */
    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public Long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }
}
