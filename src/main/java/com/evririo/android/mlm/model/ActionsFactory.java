/*
 * Builds ActionWrapper records for point-earning user actions, each filled from one
 * ActionPointsConfig entry: its positive points, title, database action name, sort order and hex
 * color. All but getGroupAction also set the earn date to the current time and link the action to
 * a local self-coach lesson, contact or event id. getGroupAction sets only the config-derived
 * values and leaves the date and links to the caller. getCreateEventAction builds its title
 * through getCreateEventInternalName, which looks up the event's group through GroupDAO and joins
 * the favourite contacts' names.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.GroupDAO;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class ActionsFactory {

  /**
   * Uses the CREATED_SELF_COACH_LESSON entry, and its title takes no format arguments.
   */
  public static final ActionWrapper getSelfCoachAction(long selfCoachLessonId, Context context) {
    ActionWrapper action = new ActionWrapper();
    // Earn date is the current instant as epoch milliseconds from Joda DateTime.
    action.setEarnDate(DateTime.now().getMillis());
    action.setLocalSelfCoachLessonId(selfCoachLessonId);
    action.setNewPoints(ActionPointsConfig.CREATED_SELF_COACH_LESSON.getPositivePoints());
    action.setTitle(ActionPointsConfig.CREATED_SELF_COACH_LESSON.getInternalTitle(context));
    action.setActionIdentifier(ActionPointsConfig.CREATED_SELF_COACH_LESSON
        .getDatabaseActionName());
    action.setSortOrder(ActionPointsConfig.CREATED_SELF_COACH_LESSON.getSortOrder());
    action.setColor(ActionPointsConfig.CREATED_SELF_COACH_LESSON.getHexStringColor(context));
    return action;
  }

  /**
   * Same steps as getSelfCoachAction; only the config entry differs (COMPLETED_SELF_COACH_LESSON).
   */
  public static final ActionWrapper getCompletedSelfCoachAction(long selfCoachLessonId,
      Context context) {
    ActionWrapper action = new ActionWrapper();
    action.setEarnDate(DateTime.now().getMillis());
    action.setLocalSelfCoachLessonId(selfCoachLessonId);
    action.setNewPoints(ActionPointsConfig.COMPLETED_SELF_COACH_LESSON.getPositivePoints());
    action.setTitle(ActionPointsConfig.COMPLETED_SELF_COACH_LESSON.getInternalTitle(context));
    action.setActionIdentifier(ActionPointsConfig.COMPLETED_SELF_COACH_LESSON
        .getDatabaseActionName());
    action.setSortOrder(ActionPointsConfig.COMPLETED_SELF_COACH_LESSON.getSortOrder());
    action.setColor(ActionPointsConfig.COMPLETED_SELF_COACH_LESSON.getHexStringColor(context));
    return action;
  }

  /**
   * contact must be non-null because both its local id and its full name are read. The full name
   * is the argument for the ADDED_NEW_CONTACT title.
   */
  public static final ActionWrapper getAddContactAction(ContactWrapper contact, Context context) {
    ActionWrapper action = new ActionWrapper();
    action.setEarnDate(DateTime.now().getMillis());
    action.setLocalContactId(contact.getLocalContactId());
    // The same flag is set by getContactAbilitiesAction, so both contact-based actions carry it.
    action.setAbilityList(true);
    action.setNewPoints(ActionPointsConfig.ADDED_NEW_CONTACT.getPositivePoints());
    action.setTitle(ActionPointsConfig.ADDED_NEW_CONTACT.getInternalTitle(context, contact
        .getFullName()));
    action.setActionIdentifier(ActionPointsConfig.ADDED_NEW_CONTACT.getDatabaseActionName());
    action.setSortOrder(ActionPointsConfig.ADDED_NEW_CONTACT.getSortOrder());
    action.setColor(ActionPointsConfig.ADDED_NEW_CONTACT.getHexStringColor(context));
    return action;
  }

  /**
   * Takes the config from the skill's actionPointsConfig field rather than from a fixed constant,
   * so this one method serves every Skills value. The title is formatted with the contact's full
   * name.
   */
  public static final ActionWrapper getContactAbilitiesAction(ContactWrapper contact,
      Skills skill, Context context) {
    ActionWrapper action = new ActionWrapper();
    action.setEarnDate(DateTime.now().getMillis());
    action.setLocalContactId(contact.getLocalContactId());
    action.setAbilityList(true);
    action.setNewPoints(skill.actionPointsConfig.getPositivePoints());
    action.setTitle(skill.actionPointsConfig.getInternalTitle(context, contact.getFullName()));
    action.setActionIdentifier(skill.actionPointsConfig.getDatabaseActionName());
    action.setSortOrder(skill.actionPointsConfig.getSortOrder());
    action.setColor(skill.actionPointsConfig.getHexStringColor(context));
    return action;
  }

  /**
   * The title lists the event's group and every favourite, but only the first favourite becomes
   * the linked contact.
   */
  public static ActionWrapper getCreateEventAction(EventWrapper event,
      List<ContactWrapper> orderedFavouriteUsers, Context context) {
    ActionWrapper action = new ActionWrapper();
    action.setEarnDate(DateTime.now().getMillis());
    action.setLocalEventId(event.getLocalEventId());
    action.setActionIdentifier(ActionPointsConfig.CREATED_EVENT.getDatabaseActionName());
    action.setNewPoints(ActionPointsConfig.CREATED_EVENT.getPositivePoints());
    action.setTitle(getCreateEventInternalName(event, orderedFavouriteUsers, context));
    action.setSortOrder(ActionPointsConfig.CREATED_EVENT.getSortOrder());
    action.setLocalGroupId(event.getLocalGroupId());
    // With an empty list the local contact id is left unset. With [Ann, Bob] only Ann's id is
    // stored.
    if (orderedFavouriteUsers != null && !orderedFavouriteUsers.isEmpty()) {
      action.setLocalContactId(orderedFavouriteUsers.get(0).getLocalContactId());
    }
    action.setColor(ActionPointsConfig.CREATED_EVENT.getHexStringColor(context));
    return action;
  }

  /**
   * items are passed unchanged as the format arguments of getInternalTitle, so their number and
   * order must match that title.
   */
  public static ActionWrapper getGroupAction(ActionPointsConfig config, Context context,
      Object... items) {
    // No earn date or local ids are set here, unlike the other factories.
    ActionWrapper action = new ActionWrapper();
    action.setNewPoints(config.getPositivePoints());
    action.setActionIdentifier(config.getDatabaseActionName());
    action.setTitle(config.getInternalTitle(context, items));
    action.setSortOrder(config.getSortOrder());
    action.setColor(config.getHexStringColor(context));
    return action;
  }

  /**
   * Passes two title arguments in this order: the group's resource name, then the joined names.
   * For favourites Ann, Bob, Cid the second argument is "Ann , Bob , Cid". For one favourite it is
   * "Ann", and for an empty collection it is "".
   */
  private static final String getCreateEventInternalName(EventWrapper event,
      Collection<ContactWrapper> orderedFavourites, Context context) {
    // The event's local group id must resolve to a group, since getResourceName is called on the
    // lookup result directly.
    String groupTitle = GroupDAO.getGroupById(event.getLocalGroupId(), context).getResourceName(
        context);
    StringBuilder users = new StringBuilder();
    for (Iterator<ContactWrapper> it = orderedFavourites.iterator(); it.hasNext();) {
      users.append(it.next().getFullName());
      // Appends the separator only when another name follows, so the string never ends with " , ".
      if (it.hasNext()) {
        users.append(" , ");
      }
    }
    return ActionPointsConfig.CREATED_EVENT.getInternalTitle(context, groupTitle,
        users.toString());
  }

}
