/*
 * Enumerates the first-order kits an enrollment can record, each tied to a string resource that
 * getResourceName resolves into localized button text; NONE is what EnrollmentJson returns when no
 * first order is set.
 */
package com.evririo.android.mlm.events.groups.enrollment;

import android.content.Context;

import com.evririo.android.mlm.R;

/**
 * FirstOrder enum class.
 */
public enum FirstOrder {
    LOW_KIT(R.string.group_enrolling_first_order_low_kit),
    MEDIUM_KIT(R.string.group_enrolling_first_order_medium_kit),
    HIGH_KIT(R.string.group_enrolling_first_order_high_kit),
    PREFERED_CUSTOMER(R.string.group_enrolling_first_order_prefered_customer),
    NONE(R.string.group_enrolling_first_order_none);

    public final int nameResId;

    FirstOrder(int nameResId) {
        this.nameResId = nameResId;
    }

    public String getResourceName(Context context) {
        return context.getString(nameResId);
    }

}
