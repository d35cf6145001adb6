/*
 * Enumerates the autoship levels an enrollment can record; each constant keeps a string resource
 * id that getResourceName turns into localized button text, and NONE is what EnrollmentJson
 * returns when no autoship is set.
 */
package com.evririo.android.mlm.events.groups.enrollment;

import android.content.Context;

import com.evririo.android.mlm.R;

/**
 * Autoship enum class.
 */
public enum Autoship {
    LOW_ORDER(R.string.group_enrolling_autoship_low_order),
    MEDIUM_ORDER(R.string.group_enrolling_autoship_medium_order),
    HIGH_ORDER(R.string.group_enrolling_autoship_high_order),
    NONE(R.string.group_enrolling_autoship_none);

    public final int nameResId;

    Autoship(int nameResId) {
        this.nameResId = nameResId;
    }

    public String getResourceName(Context context) {
        return context.getString(nameResId);
    }

}
