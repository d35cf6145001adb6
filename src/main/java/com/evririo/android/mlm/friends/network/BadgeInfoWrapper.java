/*
 * Extends a badge with a per-user integer parameterValue, built by copying each field of an
 * existing BadgeWrapper.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.mlm.model.BadgeWrapper;

public class BadgeInfoWrapper extends BadgeWrapper {

    private int parameterValue;

    public BadgeInfoWrapper(BadgeWrapper wrapper, int parameterValue) {
        // The source wrapper must be non-null; its threshold is read through
        // getParameterThresholdSafe, and the other values through plain getters.
        super(wrapper.getBadgeCode(), wrapper.getName(), wrapper.getDescription(),
                wrapper.getImage(), wrapper.getBadgeType(),
                wrapper.getParameterThresholdSafe(), wrapper.getParameterId(),
                wrapper.isCompleted(), wrapper.getSortOrder());
        this.parameterValue = parameterValue;
    }

    public int getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(int parameterValue) {
        this.parameterValue = parameterValue;
    }

}
