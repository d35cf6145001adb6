/*
 * Adds to FriendUser one flag that says whether this is the signed-in user. An instance is built
 * field by field, either from explicit arguments or by copying every FriendUser getter through of.
 * A user built by of always starts with the flag false, and setIsMe can only turn it on.
 */
package com.evririo.android.mlm.stats;

import com.evririo.android.mlm.friends.network.FriendUser;

public class StatsUser extends FriendUser {

    /**
     * Changed only by the constructor or setIsMe; no method sets it back to false.
     */
    private  boolean me;

    /**
     * The flag is false here, and the inherited fields come from FriendUser's no-argument
     * constructor.
     */
    public StatsUser() { me = false;}


    /**
     * Takes the FriendUser constructor's arguments in the same order, with me added after
     * showPanel and before the privacy flags. Every argument except me goes to super. Most of
     * these arguments are Boolean, so if either constructor's order changes the code still
     * compiles but fields get mixed up; this constructor, of and FriendUser must be changed
     * together.
     */
    public StatsUser(Long localUserId, Long userId, String email, String firstName, String lastName, String address, String company, String photo, String myId, String sponsorId, String phone, Integer level, Integer points, boolean dirtyPhoto, String sponsorName, String engagementReason, Boolean workingMonday, Boolean workingTuesday, Boolean workingWednesday, Boolean workingThursday, Boolean workingFriday, Boolean workingSaturday, Boolean workingSunday, String firstDayOfWeek, String fullUsername, Boolean active, Long validToDate, String relationType, int nextLevelPoints, boolean favourite, String levelName, String rankCode, String note, boolean invited, boolean showPanel, boolean me, Boolean privacyLeadershipUpline, Boolean privacyLeadershipDownline, Boolean privacyLeadershipFriend, Boolean privacyListFriendsUpline, Boolean privacyListFriendsDownline, Boolean privacyListFriendsFriend, Boolean privacyContactUpline, Boolean privacyContactDownline, Boolean privacyContactFriend, Boolean privacyStatisticsUpline, Boolean privacyStatisticsDownline, Boolean privacyStatisticsFriend, Boolean privacyBadgesUpline, Boolean privacyBadgesDownline, Boolean privacyBadgesFriend, Boolean privacyActivityHistoryUpline, Boolean privacyActivityHistoryDownline, Boolean privacyActivityHistoryFriend, Boolean privacyVisibility) {
        super(localUserId, userId, email, firstName, lastName, address, company, photo, myId, sponsorId, phone, level, points, dirtyPhoto, sponsorName, engagementReason, workingMonday, workingTuesday, workingWednesday, workingThursday, workingFriday, workingSaturday, workingSunday, firstDayOfWeek, fullUsername, active, validToDate, relationType, nextLevelPoints, favourite, levelName, rankCode, note, invited, showPanel, privacyLeadershipUpline, privacyLeadershipDownline, privacyLeadershipFriend, privacyListFriendsUpline, privacyListFriendsDownline, privacyListFriendsFriend, privacyContactUpline, privacyContactDownline, privacyContactFriend, privacyStatisticsUpline, privacyStatisticsDownline, privacyStatisticsFriend, privacyBadgesUpline, privacyBadgesDownline, privacyBadgesFriend, privacyActivityHistoryUpline, privacyActivityHistoryDownline, privacyActivityHistoryFriend, privacyVisibility);
        this.me = me;
    }

    /**
     * Reads each getter in constructor order. The literal false after isShowPanel is the me flag,
     * so a copied user is never marked as me. A null friendUser throws NullPointerException at the
     * first getter.
     */
    public static StatsUser of(FriendUser friendUser) {
        return new StatsUser(friendUser.getLocalUserId(), friendUser.getUserId(), friendUser.getEmail(),
                friendUser.getFirstName(), friendUser.getLastName(), friendUser.getAddress(), friendUser.getCompany(),
                friendUser.getPhoto(), friendUser.getMyId(), friendUser.getSponsorId(), friendUser.getPhone(),
                friendUser.getLevel(), friendUser.getPoints(), friendUser.isDirtyPhoto(), friendUser.getSponsorName(),
                friendUser.getEngagementReason(), friendUser.isWorkingMonday(), friendUser.isWorkingTuesday(),
                friendUser.isWorkingWednesday(), friendUser.isWorkingThursday(), friendUser.isWorkingFriday(),
                friendUser.isWorkingSaturday(), friendUser.isWorkingSunday(), friendUser.getFirstDayOfWeek(),
                friendUser.getFullUsername(), friendUser.isActive(), friendUser.getValidToDate(), friendUser.getRelationType(),
                friendUser.getNextLevelPoints(), friendUser.isFavourite(), friendUser.getLevelName(), friendUser.getRankCode(),
                friendUser.getNote(), friendUser.isInvited(), friendUser.isShowPanel(), false, friendUser.isPrivacyLeadershipUpline(),
                friendUser.isPrivacyLeadershipDownline(), friendUser.isPrivacyLeadershipFriend(), friendUser.isPrivacyListFriendsUpline(),
                friendUser.isPrivacyListFriendsDownline(), friendUser.isPrivacyListFriendsFriend(), friendUser.isPrivacyContactUpline(),
                friendUser.isPrivacyContactDownline(), friendUser.isPrivacyContactFriend(), friendUser.isPrivacyStatisticsUpline(),
                friendUser.isPrivacyStatisticsDownline(), friendUser.isPrivacyStatisticsFriend(), friendUser.isPrivacyBadgesUpline(),
                friendUser.isPrivacyBadgesDownline(), friendUser.isPrivacyBadgesFriend(), friendUser.isPrivacyActivityHistoryUpline(),
                friendUser.isPrivacyActivityHistoryDownline(), friendUser.isPrivacyActivityHistoryFriend(), friendUser.isPrivacyVisibility());
    }

    public boolean isMe() {
        return me;
    }

    /**
     * A one-way switch; MainStatsFragment calls it on users converted from the stored profile.
     */
    public void setIsMe() {
        me = true;
    }

    /**
     * Prints the flag first, then FriendUser's own text.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StatsUser{");
        sb.append("me=").append(me);
        sb.append('}');
        sb.append(super.toString());
        return sb.toString();
    }
}
