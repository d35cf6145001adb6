/*
 * Gson-serialisable state of a group presentation event: the meeting type, an optional
 * questionnaire and whether the presentation was conducted. empty() and clearJsonAttributes()
 * reset to the same defaults: HOME_MEETING, a new Questionnaire and not conducted. getGroupPoints
 * totals the points the group earns from this state, and getGroupActiveAction turns new
 * candidates, a filled questionnaire and a conducted presentation into ActionWrapper entries. A
 * questionnaire counts only when it is non-null and reports isFilled, which both methods check.
 */
package com.evririo.android.mlm.events.creator.group.groupresentation;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.creator.group.BaseJsonEventAttribute;
import com.evririo.android.mlm.events.groups.Questionnaire;
import com.evririo.android.mlm.events.groups.presentation.Type;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GroupPresentationJsonEventAttribute extends BaseJsonEventAttribute {

    @Expose
    private Type type;
    @Expose
    private Questionnaire questionnaire;
    @Expose
    private boolean conductPresentation;

    /**
     * Returns a fresh instance with the same defaults that clearJsonAttributes applies to an
     * existing one.
     */
    public static GroupPresentationJsonEventAttribute empty() {
        GroupPresentationJsonEventAttribute eventAttribute = new GroupPresentationJsonEventAttribute();
        eventAttribute.setType(Type.HOME_MEETING);
        eventAttribute.setQuestionnaire(new Questionnaire());
        eventAttribute.setConductPresentation(false);
        return eventAttribute;
    }

    /**
     * Sums positive points from three sources. Example: with addCandidates 2, a filled
     * questionnaire and no conducted presentation, the result is twice the ADD_CANDIDATE positive
     * points plus the QUESTIONAIRE positive points. Zero or negative addCandidates adds nothing
     * for candidates.
     */
    @Override
    public int getGroupPoints(int addCandidates) {
        int points = 0;
        if (addCandidates > 0) {
            points += ActionPointsConfig.GROUP_PRESENTATION_ADD_CANDIDATE.getPoints(ActionPointsConfig.PointType.POSITIVE) * addCandidates;
        }
        if (isQuestionnaire()) {
            points += ActionPointsConfig.GROUP_PRESENTATION_QUESTIONAIRE.getPositivePoints();
        }
        if (isConductPresentation()) {
            points += ActionPointsConfig.GROUP_PRESENTATION_CONDUCT_PRESENTATION.getPositivePoints();
        }
        return points;
    }

    @Override
    public ActionPointsConfig getAddContactActionPoint() {
        return ActionPointsConfig.GROUP_PRESENTATION_ADD_CANDIDATE;
    }

    /**
     * Builds one action per new contact, tied to that contact's local id, then at most one
     * questionnaire action and one presentation action. Those last two are also marked to appear
     * in the timeline; the candidate actions are not.
     */
    @Override
    public ArrayList<ActionWrapper> getGroupActiveAction(Context context, List<ContactWrapper> newContactList) {
        ArrayList<ActionWrapper> list = new ArrayList<ActionWrapper>();
        // A null newContactList yields an empty list even when the questionnaire is filled or the
        // presentation conducted; an empty list still lets those two actions through.
        if (newContactList != null) {
            //add candidate
            for (ContactWrapper contactWrapper : newContactList) {
                ActionWrapper actionWrapper = ActionsFactory.getGroupAction(ActionPointsConfig.GROUP_PRESENTATION_ADD_CANDIDATE, context, contactWrapper);
                actionWrapper.setAbilityPresentation(true);
                actionWrapper.setLocalContactId(contactWrapper.getLocalContactId());
                list.add(actionWrapper);
            }
            //filled questionnaire
            if (questionnaire != null && questionnaire.isFilled()) {
                ActionWrapper actionWrapper = ActionsFactory.getGroupAction(ActionPointsConfig.GROUP_PRESENTATION_QUESTIONAIRE, context);
                actionWrapper.setAbilityPresentation(true);
                actionWrapper.setPresentInTimeline(true);
                list.add(actionWrapper);
            }
            //conducted presentation
            if (conductPresentation) {
                ActionWrapper actionWrapper = ActionsFactory.getGroupAction(ActionPointsConfig.GROUP_PRESENTATION_CONDUCT_PRESENTATION, context);
                actionWrapper.setAbilityPresentation(true);
                actionWrapper.setPresentInTimeline(true);
                list.add(actionWrapper);
            }
        }
        return list;
    }

    @Override
    public void clearJsonAttributes() {
        setType(Type.HOME_MEETING);
        setQuestionnaire(new Questionnaire());
        setConductPresentation(false);
    }

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public boolean isConductPresentation() {
        return conductPresentation;
    }

    /**
     * True only for a non-null questionnaire whose isFilled is true; clearQuestionnaire makes this
     * false.
     */
    public boolean isQuestionnaire() {
        return this.questionnaire != null && questionnaire.isFilled();
    }

    public void setConductPresentation(boolean conductPresentation) {
        this.conductPresentation = conductPresentation;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Sets the questionnaire to null rather than to a new empty one, unlike clearJsonAttributes.
     */
    public void clearQuestionnaire() {
        this.questionnaire = null;
    }

    /**
     * Compares the same three fields that hashCode uses, so equal instances get equal hash codes;
     * questionnaire and type may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupPresentationJsonEventAttribute that = (GroupPresentationJsonEventAttribute) o;

        if (conductPresentation != that.conductPresentation) return false;
        if (questionnaire != null ? !questionnaire.equals(that.questionnaire) : that.questionnaire != null)
            return false;
        if (type != that.type) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example: conducted true, type null and questionnaire null give 1, then 31, then 961.
        int result = conductPresentation ? 1 : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (questionnaire != null ? questionnaire.hashCode() : 0);
        return result;
    }
}
