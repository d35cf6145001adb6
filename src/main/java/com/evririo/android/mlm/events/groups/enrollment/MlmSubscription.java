/*
 * Lists the subscription options, each tied to a string resource that getResourceName resolves to
 * display text through a Context. Two constants carry Gson serialized names, while NONE is written
 * under its own constant name.
 */
package com.evririo.android.mlm.events.groups.enrollment;

import android.content.Context;

import com.evririo.android.mlm.R;
import com.google.gson.annotations.SerializedName;

public enum MlmSubscription {
    @SerializedName("4_MONTHS")
    M_4_MONTHS(R.string.group_enrolling_mlm_subscription_4_month), @SerializedName("1_YEAR")
    Y_1_YEAR(R.string.group_enrolling_mlm_subscription_1_year), NONE(R.string.group_enrolling_mlm_subscription_none);

    private int nameResId;

    MlmSubscription(int nameResId) {
        this.nameResId = nameResId;
    }

    public String getResourceName(Context context) {
        return context.getString(nameResId);
    }
}
