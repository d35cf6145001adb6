package com.evririo.android.mlm.friends;

/**
 * Endpoint paths, each starting with "/", not full URLs. FriendsTeamFragment.GetTeamTask uses
 * FRIENDS_TEAM_MEMBER.
 */
public enum RequestType {


    /**
     * Accept url
     */
    ACCEPT("/invitations/acceptInvitation.json"),

    /**
     * Ignore url
     */
    IGNORE("/invitations/rejectInvitation.json"),

    /**
     * Invite(refresh) url
     */
    REQUEST("/invitations/resendInvitation.json"),

    /**
     * Cancel url
     */
    CANCEL("/invitations/cancelInvitation.json"),

    /**
     * Friends all url
     */
    FRIENDS_ALL("/invitations/getAllMembers.json"),


    /**
     * Friends favourites url
     */
    FRIENDS_FAVOURITES("/invitations/getFavoriteMembers.json"),

    /**
     * Friends team members url
     */
    FRIENDS_TEAM_MEMBER("/invitations/getTeamMembers.json"),


    /**
     * Friends all url for user
     */
    USER_FRIENDS_ALL("/team/getAllMembersForUser.json"),


    /**
     * Friends team members url for user
     */
    USER_FRIENDS_TEAM("/team/getTeamMembersForUser.json"),

    /**
     * Friends favourites url for user
     */
    USER_FRIENDS_FAVOURITES("/team/getFavoriteMembersForUser.json");


    public String url;

    RequestType(String url) {
        this.url = url;
    }
}
