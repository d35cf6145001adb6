package com.evririo.android.mlm.model;

import java.io.Serializable;

public class Action implements Serializable {

    /**
     * Fixed serialVersionUID: changing it makes previously serialized actions unreadable.
     */
    private static final long serialVersionUID = -837517099L;

    //server fields
    private Long actionId;

    /**
     * Server ids such as eventId have local counterparts such as localEventId below. Each pair is
     * set separately; nothing here keeps the two in step.
     */
    private Long eventId;

    private Long contactId;

    /**
     * May be null here; ActionWrapper reports null as "".
     */
    private String actionIdentifier;

    private Long groupId;

    private Long selfCoachLessonId;

    /**
     * May be null here; ActionWrapper reports null as 0.
     */
    private Integer newPoints;

    private Long timestamp;

    private Long earnDate;

    private Integer sortOrder;

    /**
     * A String value, unlike the resource ids used by Abilities and AbilitiesGroup.
     */
    private String color;

    private Boolean presentInTimeline;

    /**
     * Ability flags are boxed and start null. Unboxing one into a boolean throws
     * NullPointerException until it has been set.
     */
    private Boolean abilityList;

    private Boolean abilityInvitation;

    private Boolean abilityPresentation;

    private Boolean abilityLeadership;

    private Boolean abilitySocial;

    /**
     * Null until assigned, e.g. by ActionWrapper.createEntityUniqueKeyIfNull.
     */
    private String entityUniqueKey;

    //server fields

    //internal fileds
    private Long localActionId;

    private String title;

    private Long localEventId;

    private Long localGroupId;

    private Long localContactId;

    private Long localSelfCoachLessonId;

    /**
     * Primitive flags: they start false and can never be null, unlike the boxed server fields.
     */
    private boolean deleted;

    private boolean dirty;
    //internal fileds

    public Action() {
        // Starts the timestamp at 0, so a new action returns 0 rather than null;
        // setTimestamp(null) can still make it null.
        setTimestamp(0L);
    }

    /**
     * @return the localId
     */
    public Long getLocalActionId() {
        return localActionId;
    }

    /**
     * @param localActionId the localId to set
     */
    public void setLocalActionId(Long localActionId) {
        this.localActionId = localActionId;
    }

    /**
     * @return the actionId
     */
    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the earnDate
     */
    public Long getEarnDate() {
        return earnDate;
    }

    /**
     * @param earnDate the earnDate to set
     */
    public void setEarnDate(Long earnDate) {
        this.earnDate = earnDate;
    }

    /**
     * @return the newPoints
     */
    public Integer getNewPoints() {
        return newPoints;
    }

    /**
     * @param newPoints the newPoints to set
     */
    public void setNewPoints(Integer newPoints) {
        this.newPoints = newPoints;
    }

    /**
     * @return the localEventId
     */
    public Long getLocalEventId() {
        return localEventId;
    }

    /**
     * @param localEventId the localEventId to set
     */
    public void setLocalEventId(Long localEventId) {
        this.localEventId = localEventId;
    }

    /**
     * @return the eventId
     */
    public Long getEventId() {
        return eventId;
    }

    /**
     * @param eventId the eventId to set
     */
    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    /**
     * @return the localGroupId
     */
    public Long getLocalGroupId() {
        return localGroupId;
    }

    /**
     * @param localGroupId the localGroupId to set
     */
    public void setLocalGroupId(Long localGroupId) {
        this.localGroupId = localGroupId;
    }

    /**
     * @return the groupId
     */
    public Long getGroupId() {
        return groupId;
    }

    /**
     * @param groupId the groupId to set
     */
    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    /**
     * @return the localContactId
     */
    public Long getLocalContactId() {
        return localContactId;
    }

    /**
     * @param localContactId the localContactId to set
     */
    public void setLocalContactId(Long localContactId) {
        this.localContactId = localContactId;
    }

    /**
     * @return the contactId
     */
    public Long getContactId() {
        return contactId;
    }

    /**
     * @param contactId the contactId to set
     */
    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /**
     * @return the localSelfCoachLessonId
     */
    public Long getLocalSelfCoachLessonId() {
        return localSelfCoachLessonId;
    }

    /**
     * @param localSelfCoachLessonId the localSelfCoachLessonId to set
     */
    public void setLocalSelfCoachLessonId(Long localSelfCoachLessonId) {
        this.localSelfCoachLessonId = localSelfCoachLessonId;
    }

    public Long getSelfCoachLessonId() {
        return selfCoachLessonId;
    }

    public void setSelfCoachLessonId(Long selfCoachLessonId) {
        this.selfCoachLessonId = selfCoachLessonId;
    }

    /**
     * @return the actionIdentifier
     */
    public String getActionIdentifier() {
        return actionIdentifier;
    }

    /**
     * @param actionIdentifier the actionIdentifier to set
     */
    public void setActionIdentifier(String actionIdentifier) {
        this.actionIdentifier = actionIdentifier;
    }

    /**
     * @return the abilityList
     */
    public Boolean isAbilityList() {
        return abilityList;
    }

    /**
     * @param abilityList the abilityList to set
     */
    public void setAbilityList(Boolean abilityList) {
        this.abilityList = abilityList;
    }

    /**
     * @return the abilityInvitation
     */
    public Boolean isAbilityInvitation() {
        return abilityInvitation;
    }

    /**
     * @param abilityInvitation the abilityInvitation to set
     */
    public void setAbilityInvitation(Boolean abilityInvitation) {
        this.abilityInvitation = abilityInvitation;
    }

    /**
     * @return the abilityPresentation
     */
    public Boolean isAbilityPresentation() {
        return abilityPresentation;
    }

    /**
     * @param abilityPresentation the abilityPresentation to set
     */
    public void setAbilityPresentation(Boolean abilityPresentation) {
        this.abilityPresentation = abilityPresentation;
    }

    /**
     * @return the abilityLeadership
     */
    public Boolean isAbilityLeadership() {
        return abilityLeadership;
    }

    /**
     * @param abilityLeadership the abilityLeadership to set
     */
    public void setAbilityLeadership(Boolean abilityLeadership) {
        this.abilityLeadership = abilityLeadership;
    }

    /**
     * @return the abilitySocial
     */
    public Boolean isAbilitySocial() {
        return abilitySocial;
    }

    /**
     * @param abilitySocial the abilitySocial to set
     */
    public void setAbilitySocial(Boolean abilitySocial) {
        this.abilitySocial = abilitySocial;
    }

    /**
     * @return the sortOrder
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    /**
     * @param sortOrder the sortOrder to set
     */
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * @return the color
     */
    public String getColor() {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * @return the presentInTimeline
     */
    public Boolean isPresentInTimeline() {
        return presentInTimeline;
    }

    /**
     * @param presentInTimeline the presentInTimeline to set
     */
    public void setPresentInTimeline(Boolean presentInTimeline) {
        this.presentInTimeline = presentInTimeline;
    }

    /**
     * @return the entityUniqueKey
     */
    public String getEntityUniqueKey() {
        return entityUniqueKey;
    }

    /**
     * @param entityUniqueKey the entityUniqueKey to set
     */
    public void setEntityUniqueKey(String entityUniqueKey) {
        this.entityUniqueKey = entityUniqueKey;
    }

    /**
     * @return the timestamp
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return the dirty
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * @param dirty the dirty to set
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * @return the deleted
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * @param deleted the deleted to set
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
