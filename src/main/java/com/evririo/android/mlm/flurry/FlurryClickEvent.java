/*
 * Base for events that are never timed, so no endTimedEvent call is needed.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public abstract class FlurryClickEvent extends FlurryBaseEvent {

    public FlurryClickEvent(FlurryBaseParam... params) {
        super(params);
    }

    @Override
    protected final boolean isTimed() {
        return false;
    }
}
