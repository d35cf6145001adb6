/*
 * Extends an event with lesson text, action points, related contacts and an owner id, and adds
 * null-safe accessors. The text getters return an empty string for null, and the action-point
 * helpers treat null as zero.
 */
package com.evririo.android.mlm.friends.details.actions;

import android.content.Context;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;

import java.util.List;

public class FriendEvent extends EventWrapper {

  private String lessonTitle;
  private String lessonNote;
  private String attributeValue;
  private Long actionPoints;

  private String lessonCategory;

  private List<ContactWrapper> eventsContacts;

  private Long ownerId;


  /**
   * Looks up group metadata by the event's group id and falls back to the OTHER group's resource
   * name when no metadata matches.
   */
  public String getGroupResourceName(Context context) {
    GroupWrapper.GroupMetadata metadata = GroupWrapper.GroupMetadata.getByGroupId(getGroupId());
    String resourceName;
    if(metadata != null) {
      resourceName = metadata.getResourceName(context);
    } else {
      Logger.e("Can not get group name ");
      resourceName = GroupWrapper.GroupMetadata.OTHER.getResourceName(context);
    }

    return resourceName;
  }

  @Override
  public boolean isSelfCoachLesson() {
    // True when either lesson field is non-null, even an empty string, so a null title with an
    // empty note still counts.
    return lessonTitle != null || lessonNote != null;
  }


  public Long getActionPoints() {
    return actionPoints;
  }

  public String getLessonTitle() {
    return lessonTitle != null ? lessonTitle : "";
  }

  public String getLessonNote() {
    return lessonNote != null ? lessonNote : "";
  }

  public String getLessonCategory() {
    return lessonCategory != null ? lessonCategory : "";
  }

  public void setLessonCategory(String lessonCategory) {
    this.lessonCategory = lessonCategory;
  }

  public List<ContactWrapper> getEventsContacts() {
    return eventsContacts;
  }

  public void setEventsContacts(List<ContactWrapper> eventsContacts) {
    this.eventsContacts = eventsContacts;
  }

  public boolean isAnyContacts() {
    return eventsContacts != null && !eventsContacts.isEmpty();
  }

  public void setLessonTitle(String lessonTitle) {
    this.lessonTitle = lessonTitle;
  }

  public void setLessonNote(String lessonNote) {
    this.lessonNote = lessonNote;
  }

  public String getAttributeValue() {
    return attributeValue;
  }

  public void setAttributeValue(String attributeValue) {
    this.attributeValue = attributeValue;
  }

  public boolean isMyEvent(Context context) {
    // ownerId must be set first, because unboxing a null Long throws NullPointerException.
    return ownerId.longValue() == PropertiesManager.getExternalUserId(context);
  }

  public Long getOwnerId() {
    return ownerId;
  }

  public void setOwnerId(Long ownerId) {
    this.ownerId = ownerId;
  }

  /**
   * Only positive values count: null gives 0 and -3 gives -3, and both return false.
   */
  public boolean isActionPoints() {
    return getActionPointsSafe() > 0;
  }

  public long getActionPointsSafe() {
    return actionPoints != null ? actionPoints.longValue() : 0;
  }

  public String getActionPointsText() {
    // For example, 5 points gives "5", while null or zero points gives an empty string.
    return isActionPoints() ? String.valueOf(getActionPointsSafe()) : "";
  }

  public void setActionPoints(Long actionPoints) {
    this.actionPoints = actionPoints;
  }

  @Override
  public String toString() {
    // Includes only the lesson fields and the action points; the category, contacts and owner id
    // are left out.
    final StringBuilder sb = new StringBuilder("EVENT");
    sb.append(" [").append(super.toString()).append("]==").append("\n");
    sb.append("FriendEvent['");
    sb.append("lessonTitle='").append(lessonTitle).append('\'');
    sb.append(", lessonNote='").append(lessonNote).append('\'');
    sb.append(", attributeValue='").append(attributeValue).append('\'');
    sb.append(", ###actionPoints='").append(actionPoints).append('\'');
    sb.append(']');
    return sb.toString();
  }
}
