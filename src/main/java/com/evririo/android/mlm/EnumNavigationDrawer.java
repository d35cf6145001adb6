/*
 * Lists the navigation drawer entries. Each entry carries the resource ids of its title string, a
 * grey icon and a normal icon. PROFILE and INVALID carry 0 for all three, so they have no title or
 * icons of their own.
 */
package com.evririo.android.mlm;

import android.content.Context;

public enum EnumNavigationDrawer {
    /**
     * Zero ids: getTitle must not be called on this entry, since resource id 0 cannot be resolved.
     */
    NAVIGATION_DRAWER_PROFILE(0,0,0),
    NAVIGATION_DRAWER_OFFICE(R.string.drawer_item_office, R.drawable.ic_drawer_office_icon_grey, R.drawable.ic_drawer_office_icon),
    NAVIGATION_DRAWER_TEAM(R.string.drawer_item_team, R.drawable.ic_drawer_team_icon_grey, R.drawable.ic_drawer_team_icon),
    NAVIGATION_DRAWER_CONTACTS(R.string.drawer_item_contacts, R.drawable.ic_drawer_contacts_icon_grey_alt, R.drawable.ic_drawer_contacts_icon_alt),
    NAVIGATION_DRAWER_STATISTICS(R.string.drawer_item_statistics, R.drawable.ic_drawer_statistics_icon_grey, R.drawable.ic_drawer_statistics_icon),
    NAVIGATION_DRAWER_SELF_COACH(R.string.drawer_item_self_coach, R.drawable.ic_drawer_lessons_icon_gray_alt, R.drawable.ic_drawer_lessons_icon_alt),
    NAVIGATION_DRAWER_PROMO_CODE(R.string.promo_codes_title_promo_codes, R.drawable.ic_drawer_promo_codes_grey, R.drawable.ic_drawer_promo_codes),
    NAVIGATION_DRAWER_RECOMMEND_APP(R.string.drawer_item_share, R.drawable.ic_drawer_share_app_icon_grey, R.drawable.ic_drawer_share_app_icon_white),
    NAVIGATION_DRAWER_SETTINGS(R.string.drawer_item_settings, R.drawable.ic_drawer_settings_icon_grey, R.drawable.ic_drawer_settings_icon),
    NAVIGATION_DRAWER_HELP(R.string.drawer_item_help_and_feedback, R.drawable.ic_drawer_help_icon_grey, R.drawable.ic_drawer_help_icon),
    /**
     * Same zero ids as PROFILE; the same restriction on getTitle applies.
     */
    NAVIGATION_DRAWER_INVALID(0,0,0);
    private int titleResId;
    private int iconGreyResId;
    private int iconNormalResId;

    EnumNavigationDrawer(int title, int iconGrey, int iconNormal) {
        titleResId = title;
        iconGreyResId = iconGrey;
        iconNormalResId = iconNormal;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconGreyResId() {
        return iconGreyResId;
    }

    public int getIconNormalResId() {
        return iconNormalResId;
    }

    /**
     * Resolves the title through the given context, so it follows that context's locale; it
     * requires a non-zero titleResId.
     */
    public String getTitle(Context context) {
        return context.getResources().getString(titleResId);
    }
}
