/*
 * Lists each tutorial together with the ordered drawable ids of its pages. Page screens read these
 * ids by position.
 */
package com.evririo.android.mlm.tutorial;

import com.evririo.android.mlm.R;

/**
 * TutorialImageView maps an XML integer to a constant by ordinal, so the order of the constants is
 * part of that contract.
 */
public enum TutorialType {

    CONTACTS(R.drawable.tutorial_contacts_step_1, R.drawable.tutorial_contacts_step_2,
            R.drawable.tutorial_contacts_step_3, R.drawable.tutorial_contacts_step_4,
            R.drawable.tutorial_contacts_step_5, R.drawable.tutorial_contacts_step_6),

    FRIENDS(R.drawable.tutorial_friends_step_1, R.drawable.tutorial_friends_step_2,
            R.drawable.tutorial_friends_step_3, R.drawable.tutorial_friends_step_4,
            R.drawable.tutorial_friends_step_5),

    OFFICE(R.drawable.tutorial_office_step_1, R.drawable.tutorial_office_step_2,
            R.drawable.tutorial_office_step_3, R.drawable.tutorial_office_step_4,
            R.drawable.tutorial_office_step_5, R.drawable.tutorial_office_step_6,
            R.drawable.tutorial_office_step_7),

    /**
     * The ids skip steps 2, 4 and 6. Page order follows this list, not the numbers in the resource
     * names.
     */
    OFFICE_ACTIVITIES(R.drawable.tutorial_office_activities_step_1, R.drawable.tutorial_office_activities_step_3,
            R.drawable.tutorial_office_activities_step_5, R.drawable.tutorial_office_activities_step_7,
            R.drawable.tutorial_office_activities_step_8),

    SELFCOACH(R.drawable.tutorial_selfcoach_step_1, R.drawable.tutorial_selfcoach_step_2,
            R.drawable.tutorial_selfcoach_step_3, R.drawable.tutorial_selfcoach_step_4,
            R.drawable.tutorial_selfcoach_step_5, R.drawable.tutorial_selfcoach_step_6),

    STATISTICS(R.drawable.tutorial_statistics_step_1, R.drawable.tutorial_statistics_step_2,
            R.drawable.tutorial_statistics_step_3, R.drawable.tutorial_statistics_step_4,
            R.drawable.tutorial_statistics_step_5),


    /**
     * The second page uses image 6. Page order is the order of these arguments.
     */
    APP_START(R.drawable.tutorial_app_start_1, R.drawable.tutorial_app_start_6,
            R.drawable.tutorial_app_start_3, R.drawable.tutorial_app_start_4,
            R.drawable.tutorial_app_start_5);

    /**
     * The array length sets the page count. The getter returns this same array, so any change a
     * caller makes to it is seen by every other caller.
     */
    private int[] tutorialResIdList;

    TutorialType(int... resIds) {
        this.tutorialResIdList = resIds;
    }

    public int[] getTutorialResIdList() {
        return tutorialResIdList;
    }
}
