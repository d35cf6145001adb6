/*
 * Adds null-safe defaults and helpers on top of Action. Unset points read as 0, an unset action
 * identifier reads as an empty string, a unique key can be generated on demand, and the earn date
 * can be read as a Joda DateTime. toString builds its text through the getters, so it shows these
 * defaults too.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.mlm.EntityUniqueKeyGenerator;

import java.io.Serializable;

import org.joda.time.DateTime;

public class ActionWrapper extends Action implements Serializable{

    private static final long serialVersionUID = -680417728L;

    @Override
    public Integer getNewPoints() {
        // For example, with newPoints never set the result is 0, so callers can add points across
        // actions without a null check.
        return (super.getNewPoints() != null) ? super.getNewPoints() : 0;
    }

    /**
     * Return true if action has a non-blank action identifier.
     * 
     * @return true if action is connected with action identifier.
     */
    public boolean isActionIdentifier() {
        // Relies on getActionIdentifier never returning null. An identifier of only spaces counts
        // as absent, as does an unset one.
        return !getActionIdentifier().trim().isEmpty();
    }


    public void createEntityUniqueKeyIfNull(Context context) {

        // An empty key is treated as missing and replaced. An existing non-empty key is kept.
        if (getEntityUniqueKey() == null || getEntityUniqueKey().equals("")) {
            setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
        }
    }

    @Override
    public String getActionIdentifier() {
        return (super.getActionIdentifier() != null) ? super.getActionIdentifier() : "";
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Action{");
        sb.append("localActionId=").append(getLocalActionId());
        sb.append(", title='").append(getTitle()).append('\'');
        sb.append(", earnDate=").append(getEarnDate());
        sb.append(", newPoints=").append(getNewPoints());
        sb.append(", localEventId=").append(getLocalEventId());
        // Prints the local group id under the label groupId. Likewise, selfLessonId shows the
        // local self-coach lesson id.
        sb.append(", groupId=").append(getLocalGroupId());
        sb.append(", contactId=").append(getContactId());
        sb.append(", selfLessonId=").append(getLocalSelfCoachLessonId());
        sb.append(", actionIdentifier='").append(getActionIdentifier()).append('\'');
        sb.append(", abilityList=").append(isAbilityList());
        sb.append(", abilityInvitation=").append(isAbilityInvitation());
        sb.append(", abilityPresentation=").append(isAbilityPresentation());
        sb.append(", abilityLeadership=").append(isAbilityLeadership());
        sb.append(", abilitySocial=").append(isAbilitySocial());
        sb.append(", sortOrder=").append(getSortOrder());
        sb.append(", color='").append(getColor()).append('\'');
        sb.append(", presentInTimeline=").append(isPresentInTimeline());
        sb.append('}');
        return sb.toString();
    }

    public DateTime getEarnDateTime(){
        // The Long goes to Joda's DateTime(Object) constructor. A null earnDate therefore gives
        // the current time rather than an exception, because Joda reads a null instant as now.
        return new DateTime(this.getEarnDate());
    }
}
