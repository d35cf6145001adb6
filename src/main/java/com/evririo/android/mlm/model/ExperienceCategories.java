/*
 * Lists the ability categories, each tied to a string resource for its title, and resolves that
 * title through a Context in upper case.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.mlm.R;

public enum ExperienceCategories {
    LIST(R.string.abilities_list_title),
    INVITATION(R.string.abilities_invitation_title),
    PRESENTATION(R.string.abilities_presentation_title),
    LEADERSHIP(R.string.abilities_leadership_title),
    SOCIAL(R.string.abilities_social_title);

    private final int nameResId;

    ExperienceCategories(int nameResId) {
        this.nameResId = nameResId;
    }

    public String getResourceName(Context context) {
        // toUpperCase() without a Locale uses the device default locale.
        return context.getString(nameResId).toUpperCase();
    }

}
