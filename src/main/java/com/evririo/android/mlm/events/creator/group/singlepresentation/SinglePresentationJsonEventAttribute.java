/*
 * Attributes for a single presentation, holding a questionnaire that is marked for Gson
 * serialization. Points and actions both depend on there being at least one contact and on whether
 * the questionnaire is filled. clearJsonAttributes nulls the questionnaire, and every reader here
 * treats null the same as unfilled.
 */
package com.evririo.android.mlm.events.creator.group.singlepresentation;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.creator.group.BaseJsonEventAttribute;
import com.evririo.android.mlm.events.groups.Questionnaire;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class SinglePresentationJsonEventAttribute extends BaseJsonEventAttribute {

    @Expose
    private Questionnaire questionnaire = new Questionnaire();

    public static SinglePresentationJsonEventAttribute empty() {
        SinglePresentationJsonEventAttribute empty = new SinglePresentationJsonEventAttribute();
        empty.setQuestionnaire(new Questionnaire());
        return empty;
    }


    /**
     * Nothing is scored without a contact. For example, with 1 contact and a filled questionnaire,
     * the result is the add-candidate points plus the questionnaire points; with 0 contacts it is
     * 0 even if the questionnaire is filled.
     */
    @Override
    public int getGroupPoints(final int allContacts) {
        int result = 0;
        if (allContacts > 0) {
            result += ActionPointsConfig.SINGLE_PRESENTATION_ADD_CANDIDATE.getPoints(ActionPointsConfig.PointType.POSITIVE);
            if (isQuestionnaire()) {
                result += ActionPointsConfig.SINGLE_PRESENTATION_QUESTIONAIRE.getPositivePoints();
            }
        }
        return result;
    }

    @Override
    public ActionPointsConfig getAddContactActionPoint() {
        return ActionPointsConfig.SINGLE_PRESENTATION_ADD_CANDIDATE;
    }

    /**
     * A null or empty list returns no actions. Otherwise the whole list goes to the factory, but
     * only the first contact's local id is attached. The add-candidate action always comes first,
     * and the questionnaire action is added second only when the questionnaire is filled.
     */
    @Override
    public ArrayList<ActionWrapper> getGroupActiveAction(final Context context, final List<ContactWrapper> contacts) {

        ArrayList<ActionWrapper> actions = new ArrayList<>();
        if (contacts == null || contacts.isEmpty()) {
            return actions;
        }

        // A single presentation has only one contact, so it is at position zero
        final ActionWrapper addContact = ActionsFactory.getGroupAction(ActionPointsConfig.SINGLE_PRESENTATION_ADD_CANDIDATE, context, contacts);
        addContact.setLocalContactId(contacts.get(0).getLocalContactId());
        addContact.setAbilityPresentation(true);
        actions.add(addContact);

        if (questionnaire != null && questionnaire.isFilled()) {
            // Inside this block the name questionnaire refers to this new action and hides the
            // field.
            final ActionWrapper questionnaire = ActionsFactory.getGroupAction(ActionPointsConfig.SINGLE_PRESENTATION_QUESTIONAIRE, context, contacts);
            questionnaire.setLocalContactId(contacts.get(0).getLocalContactId());
            questionnaire.setAbilityPresentation(true);
            questionnaire.setPresentInTimeline(true);
            actions.add(questionnaire);
        }
        return actions;
    }

    /**
     * After this call, getQuestionnaire returns null and isQuestionnaire returns false until
     * setQuestionnaire is called.
     */
    @Override
    public void clearJsonAttributes() {
        questionnaire = null;
    }

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public boolean isQuestionnaire() {
        return (questionnaire != null && questionnaire.isFilled());
    }

    /**
     * Equality rests only on the questionnaire and is null-safe, so two cleared instances are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SinglePresentationJsonEventAttribute that = (SinglePresentationJsonEventAttribute) o;

        return questionnaire != null ? questionnaire.equals(that.questionnaire) : that.questionnaire == null;
    }

    @Override
    public int hashCode() {
        return questionnaire != null ? questionnaire.hashCode() : 0;
    }
}
