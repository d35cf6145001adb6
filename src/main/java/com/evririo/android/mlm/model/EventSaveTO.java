/*
 * Gathers everything saved with one event: the event wrapper, a self-coach lesson, linked
 * contacts, a group attribute and a set of actions. The constructor fills every member, so the
 * checks can call into them right away. The checks decide whether the event is new or edited,
 * whether it is a recurring instance, and which related parts carry data. Contacts and actions are
 * sets, so duplicates collapse by their equals and hashCode.
 */
package com.evririo.android.mlm.model;

import com.evririo.android.library.log.Logger;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class EventSaveTO implements Serializable {

    private EventWrapper eventWrapper;
    private SelfCoachLessonWrapper selfCoachLessons;
    private Set<ContactWrapper> linkedContacts;
    private EventAttributeWrapper groupAttribute;
    private Set<ActionWrapper> actions;

    /**
     * The event comes from EventWrapper.newInstance for the given group id; every other member
     * starts as an empty set or a fresh wrapper, so nothing is null until a setter stores null.
     */
    public EventSaveTO(long groupId) {

        eventWrapper = EventWrapper.newInstance(groupId);
        selfCoachLessons = new SelfCoachLessonWrapper();
        linkedContacts = new HashSet();
        this.groupAttribute = new EventAttributeWrapper();
        actions = new HashSet();
    }


    public EventWrapper getEvent() {
        return eventWrapper;
    }

    public Set<ActionWrapper> getActions() {
        return actions;
    }

    public void setActions(Set<ActionWrapper> actions) {
        this.actions = actions;
    }

    public void setEventWrapper(EventWrapper eventWrapper) {
        this.eventWrapper = eventWrapper;
    }

    public SelfCoachLessonWrapper getSelfCoachLessons() {
        return selfCoachLessons;
    }

    public void setSelfCoachLessons(SelfCoachLessonWrapper selfCoachLessons) {
        this.selfCoachLessons = selfCoachLessons;
    }

    public Set<ContactWrapper> getLinkedContacts() {
        return linkedContacts;
    }

    /**
     * Accepts only a HashSet, even though the getter returns the broader Set type.
     */
    public void setLinkedContacts(HashSet<ContactWrapper> linkedContacts) {
        this.linkedContacts = linkedContacts;
    }

    public boolean isEmptyLinkedContacts() {
        return linkedContacts.isEmpty();
    }

    /**
     * Because && binds tighter than ||, this is true when the action is non-null and isActionEmpty
     * is false, or when the title is non-null and isTitleEmpty is false.
     */
    public boolean isSelfCoachLesson() {

        return selfCoachLessons.getAction() != null && !selfCoachLessons.isActionEmpty() ||
                selfCoachLessons.getTitle() != null && !selfCoachLessons.isTitleEmpty();
    }

    public boolean isLinkedContacts() {

        return !linkedContacts.isEmpty();
    }

    /**
     * True only for a positive local id. With an id of 0, both this and isEventAdded return false.
     */
    public boolean isEventEdited() {
        return eventWrapper.getLocalEventId() != null && eventWrapper.getLocalEventId() > 0;
    }

    /**
     * True for a null or negative local id, so -1 counts as added and 5 does not.
     */
    public boolean isEventAdded() {
        return eventWrapper.getLocalEventId() == null || eventWrapper.getLocalEventId() < 0;
    }

    public EventAttributeWrapper getGroupAttribute() {
        return groupAttribute;
    }

    public void setGroupAttribute(EventAttributeWrapper groupAttribute) {
        this.groupAttribute = groupAttribute;
    }

    /**
     * Needs the attribute, a value that is not blank after trimming, and a local group id. For
     * example, value " " with local group id 3 returns false.
     */
    public boolean isGroupAttribute() {

        return groupAttribute != null &&
                groupAttribute.getAttributeValue() != null && !groupAttribute.getAttributeValue().trim().isEmpty() &&
                groupAttribute.getLocalGroupId() != null;
    }

    public void addAction(ActionWrapper action) {

        actions.add(action);
    }

    /**
     * Adds into the current actions set, so entries already present per ActionWrapper's equals and
     * hashCode are not duplicated.
     */
    public void addActions(Collection<ActionWrapper> actions) {

        this.actions.addAll(actions);

    }

    /**
     * Unlike isEventEdited, this accepts any non-null local id, including 0 or negative values, as
     * long as isPeriodicType is true.
     */
    public boolean isEditingEventRecurringInstance() {

        // Logs the type and local id on every call, before the result is computed.
        Logger.i("isEventRecurringInstance type " + eventWrapper.getType()+" local event id "+eventWrapper.getLocalEventId());

        return eventWrapper.isPeriodicType() && eventWrapper.getLocalEventId() != null;
    }
}
