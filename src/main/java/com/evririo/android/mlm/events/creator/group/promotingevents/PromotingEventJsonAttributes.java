/*
 * Group attributes for promoting events, holding two flags that are marked for Gson serialization.
 * The flags feed two derived views of the same data: a point total in getGroupPoints and a list of
 * timeline actions in getGroupActiveAction. Both also count per-contact invitations.
 */
package com.evririo.android.mlm.events.creator.group.promotingevents;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.creator.group.BaseJsonEventAttribute;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class PromotingEventJsonAttributes extends BaseJsonEventAttribute {

    @Expose
    private boolean promote;

    @Expose
    private boolean socialMedia;



    /**
     * The total is built by adding fixed points for each set flag and then per-contact points. For
     * example, with promote set, social media unset and 3 contacts, the result is the promote
     * points plus 3 times the invited-member points. A zero or negative count adds nothing.
     */
    @Override
    public int getGroupPoints(final int allContacts) {
        int result = 0;
        if (promote) {
            result += ActionPointsConfig.PROMOTING_EVENTS_PROMOTE.getPositivePoints();
        }

        if (socialMedia) {
            result += ActionPointsConfig.PROMOTING_EVENTS_SOCIAL_MEDIA.getPositivePoints();
        }

        if (allContacts > 0) {
            result += allContacts * ActionPointsConfig.PROMOTING_EVENTS_PERSONALLY_INVITED_MEMBER.getPositivePoints();
        }

        return result;
    }

    @Override
    public ActionPointsConfig getAddContactActionPoint() {
        return ActionPointsConfig.PROMOTING_EVENTS_PERSONALLY_INVITED_MEMBER;
    }

    /**
     * A null contact list returns an empty list even when flags are set, while an empty list still
     * yields the flag actions. The order is the promote action, then social media, then one
     * invited-member action per contact, each tagged with that contact's local id.
     */
    @Override
    public ArrayList<ActionWrapper> getGroupActiveAction(final Context context, final List<ContactWrapper> contacts) {
        ArrayList<ActionWrapper> actions = new ArrayList<>();
        if (contacts == null) {
            return actions;
        }

        if (promote) {
            final ActionWrapper promoteEvents = ActionsFactory.getGroupAction(ActionPointsConfig.PROMOTING_EVENTS_PROMOTE, context);
            promoteEvents.setAbilityLeadership(true);
            promoteEvents.setPresentInTimeline(true);
            actions.add(promoteEvents);
        }

        if (socialMedia) {
            final ActionWrapper socialEvents = ActionsFactory.getGroupAction(ActionPointsConfig.PROMOTING_EVENTS_SOCIAL_MEDIA, context);
            socialEvents.setAbilityLeadership(true);
            socialEvents.setPresentInTimeline(true);
            actions.add(socialEvents);
        }

        for (ContactWrapper contactWrapper : contacts) {
            final ActionWrapper addContact = ActionsFactory.getGroupAction(ActionPointsConfig.PROMOTING_EVENTS_PERSONALLY_INVITED_MEMBER, context, contactWrapper);
            addContact.setAbilityLeadership(true);
            addContact.setLocalContactId(contactWrapper.getLocalContactId());
            actions.add(addContact);
        }

        return actions;
    }

    /**
     * Resets both flags, after which getGroupPoints counts only contacts and no flag actions are
     * produced.
     */
    @Override
    public void clearJsonAttributes() {
        promote = false;
        socialMedia = false;
    }


    public boolean isPromoted() {
        return promote;
    }

    public void setPromote(final boolean promote) {
        this.promote = promote;
    }

    public boolean isSocialMedia() {
        return socialMedia;
    }

    public void setSocialMedia(final boolean socialMedia) {
        this.socialMedia = socialMedia;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PromotingEventJsonAttributes that = (PromotingEventJsonAttributes) o;

        return promote == that.promote && socialMedia == that.socialMedia;
    }

    /**
     * Matches equals by using only the two flags, giving one of four values: 0, 1, 31 or 32.
     */
    @Override
    public int hashCode() {
        int result = promote ? 1 : 0;
        result = 31 * result + (socialMedia ? 1 : 0);
        return result;
    }
}
