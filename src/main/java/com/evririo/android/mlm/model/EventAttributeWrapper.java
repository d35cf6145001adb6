/*
 * Extends EventAttribute with a shorter toString and a way to assign a unique sync key on demand.
 * The key comes from EntityUniqueKeyGenerator and needs an Android Context.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.mlm.EntityUniqueKeyGenerator;

import java.io.Serializable;

public class EventAttributeWrapper extends EventAttribute implements Serializable {

    private static final long serialVersionUID = -775550425L;

    /**
     * The groupId label prints getLocalGroupId(). Server ids, the sync fields and the entity key
     * are left out.
     */
    @Override
    public String toString() {
        return "EventAttribute{" +
                "localEventAttributeId=" + getLocalEventAttributeId() +
                ", localEventId=" + getLocalEventId() +
                ", groupId=" + getLocalGroupId() +
                ", attributeName='" + getAttributeName() + '\'' +
                ", attributeValue='" + getAttributeValue() + '\'' +
                '}';
    }

    /**
     * Assigns a key only when the current one is null or "", so a second call keeps the first key.
     * A key of only spaces counts as present and is kept.
     */
    public void createEntityUniqueKeyIfNull(Context context) {

        if (getEntityUniqueKey() == null || getEntityUniqueKey().equals("")) {
            //Set unique key
            setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
        }
    }
}
