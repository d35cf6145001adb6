/*
 * Defines the four achievement card kinds. Each one pairs a string resource for its title with a
 * drawable resource for its icon. Callers read the title through a Context and get the icon as a
 * resource id.
 */
package com.evririo.android.mlm.gamification.pointsfragments;

import android.content.Context;

import com.evririo.android.mlm.R;

/**
 * Enumeration containing achievement view modes.
 *
 */
public enum CardMode {

    INVITATIONS(R.string.invitations_card_title, R.drawable.ic_achievements_handset),
    PRESENTATIONS(R.string.presentations_card_title, R.drawable.ic_achievements_presentations),
    ADD_CONTACTS(R.string.add_contacts_card_title, R.drawable.ic_achievements_contact_add),
    ENROLLMENTS(R.string.enrolments_card_title, R.drawable.ic_achievements_contact_enrollments);

    private int nameResId;

    private int drawableResId;

    CardMode(int nameResId, int drawableResId) {
        this.nameResId = nameResId;
        this.drawableResId = drawableResId;
    }

    /**
     * Looks the title up in the context's resources on every call, so the context must not be
     * null.
     */
    public String getGroupName(Context context) {
        return context.getResources().getString(nameResId);
    }

    public int getDrawableResId() {
        return drawableResId;
    }
}
