/*
 * A mutable record for one contact. It holds local and server ids, an external id string, personal
 * and company details, a photo with its own dirty flag, a favourite flag, five Double ratings, a
 * version and the sync bookkeeping fields. Every field is reached through a getter and setter pair
 * with no logic, and the constructor only sets the timestamp to 0. Fields are matched to columns
 * and JSON keys by name, so renaming a field or its accessors changes which column and key it maps
 * to.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * A contact of the user, one row of the contacts table. Fields follow its columns, so
 * DatabaseClient fills them by name and SQLQuery.setParamsFromObject writes them back; the same
 * names are the JSON keys of the contacts sync.
 */
public class Contact implements Serializable {

    /**
     * Fixed so that serialized contacts stay readable across compatible class changes; changing it
     * makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -1230561517L;

    /**
     * The local and server ids are kept separately, and nothing here keeps them in step; a contact
     * may have one without the other.
     */
    private Long localContactId;
    private Long contactId;
    private String firstName;
    private String lastName;
    private String phone;
    /**
     * A String, unlike the two Long ids, so it is compared and stored as text.
     */
    private String externalContactId;
    private String email;
    private String address;
    private String profession;
    private String note;
    private String photo;
    /**
     * A flag for the photo alone, separate from the row-level dirty flag below. Being a Boolean,
     * it can also be null.
     */
    private Boolean dirtyPhoto;
    /**
     * Boxed like dirtyPhoto, so isFavourite may return null; a caller that unboxes it without a
     * check gets a NullPointerException.
     */
    private Boolean favourite;
    /**
     * The ratings are boxed Doubles, so an unset rating stays null rather than reading as 0.0.
     */
    private Double acquaintance;
    private Double communicationAblilities;
    private Double entrepreneurship;
    private Double perservance;
    private Double diligence;
    private String companyName;
    /**
     * Boxed; null until set, since the constructor leaves it alone.
     */
    private Long version;
    private String entityUniqueKey;
    private Long timestamp;
    /**
     * The row-level flags are primitive and start false, while the Boolean flags above start null.
     */
    private boolean dirty;
    private boolean deleted;

    /**
     * Starts the timestamp at 0 rather than null; every other field keeps its Java default.
     */
    public Contact() {
        setTimestamp(0L);
    }

    public Long getLocalContactId() {
        return localContactId;
    }

    public void setLocalContactId(Long localContactId) {
        this.localContactId = localContactId;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExternalContactId() {
        return externalContactId;
    }

    public void setExternalContactId(String externalContactId) {
        this.externalContactId = externalContactId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Returns the boxed Boolean despite the "is" prefix, so null must be handled before treating
     * it as a condition.
     */
    public Boolean isDirtyPhoto() {
        return dirtyPhoto;
    }

    public void setDirtyPhoto(Boolean dirtyPhoto) {
        this.dirtyPhoto = dirtyPhoto;
    }

    public Boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(Boolean favourite) {
        this.favourite = favourite;
    }

    public Double getAcquaintance() {
        return acquaintance;
    }

    public void setAcquaintance(Double acquaintance) {
        this.acquaintance = acquaintance;
    }

    public Double getCommunicationAblilities() {
        return communicationAblilities;
    }

    public void setCommunicationAblilities(Double communicationAblilities) {
        this.communicationAblilities = communicationAblilities;
    }

    public Double getEntrepreneurship() {
        return entrepreneurship;
    }

    public void setEntrepreneurship(Double entrepreneurship) {
        this.entrepreneurship = entrepreneurship;
    }

    public Double getPerservance() {
        return perservance;
    }

    public void setPerservance(Double perservance) {
        this.perservance = perservance;
    }

    public Double getDiligence() {
        return diligence;
    }

    public void setDiligence(Double diligence) {
        this.diligence = diligence;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getEntityUniqueKey() {
        return entityUniqueKey;
    }

    public void setEntityUniqueKey(String entityUniqueKey) {
        this.entityUniqueKey = entityUniqueKey;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
