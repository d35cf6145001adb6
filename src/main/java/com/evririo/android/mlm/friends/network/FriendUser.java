/*
 * Extends UserWrapper with friend-specific fields: a relation type string, next-level points,
 * level name, rank code, note, favourite, invited and panel flags, and an optional contact id. The
 * empty constructor leaves these at their defaults for the setters to fill. The long constructor
 * passes the shared user fields to UserWrapper and sets the friend fields itself. isUpline
 * compares the stored relation type against the RelationType enum.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.mlm.friends.RelationType;
import com.evririo.android.mlm.model.UserWrapper;

public class FriendUser extends UserWrapper {

    /**
     * Kept as a plain String; isUpline matches it against RelationType.UPLINE.name(), so any other
     * text, including a different letter case, is not treated as upline.
     */
    private String relationType;
    private int nextLevelPoints;
    private boolean favourite;
    private String levelName;
    private String rankCode;
    private String note;
    private boolean invited;
    private boolean showPanel;
    /**
     * Boxed and taken by neither constructor, so it stays null until setContactId is called.
     */
    private Long contactId;

    public FriendUser() {

    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    /**
     * Many adjacent parameters share a type, such as the seven working-day Booleans and the
     * nineteen privacy Booleans, so a swapped argument still compiles. In this signature the
     * friend-specific values sit between validToDate and the privacy flags. The super call skips
     * them and forwards the remaining user fields in the order UserWrapper expects.
     */
    public FriendUser(Long id, Long userId, String email, String firstName, String lastName, String address, String company, String photo, String myId, String sponsorId, String phone, Integer level, Integer points, boolean dirtyPhoto, String sponsorName, String engagementReason, Boolean workingMonday, Boolean workingTuesday, Boolean workingWednesday, Boolean workingThursday, Boolean workingFriday, Boolean workingSaturday, Boolean workingSunday, String firstDayOfWeek, String fullUsername, Boolean active, Long validToDate, String relationType, int nextLevelPoints, boolean favourite, String levelName, String rankCode, String note, boolean invited, boolean showPanel, Boolean privacyLeadershipUpline, Boolean privacyLeadershipDownline, Boolean privacyLeadershipFriend, Boolean privacyListFriendsUpline, Boolean privacyListFriendsDownline, Boolean privacyListFriendsFriend, Boolean privacyContactUpline, Boolean privacyContactDownline, Boolean privacyContactFriend, Boolean privacyStatisticsUpline, Boolean privacyStatisticsDownline, Boolean privacyStatisticsFriend, Boolean privacyBadgesUpline, Boolean privacyBadgesDownline, Boolean privacyBadgesFriend, Boolean privacyActivityHistoryUpline, Boolean privacyActivityHistoryDownline, Boolean privacyActivityHistoryFriend, Boolean privacyVisibility) {
        super(id, userId, email, firstName, lastName, address, company, photo, myId, sponsorId, phone, level, points, dirtyPhoto, sponsorName, engagementReason, workingMonday, workingTuesday, workingWednesday, workingThursday, workingFriday, workingSaturday, workingSunday, firstDayOfWeek, fullUsername, active, validToDate, privacyLeadershipUpline, privacyLeadershipDownline, privacyLeadershipFriend, privacyListFriendsUpline, privacyListFriendsDownline, privacyListFriendsFriend, privacyContactUpline, privacyContactDownline, privacyContactFriend, privacyStatisticsUpline, privacyStatisticsDownline, privacyStatisticsFriend, privacyBadgesUpline, privacyBadgesDownline, privacyBadgesFriend, privacyActivityHistoryUpline, privacyActivityHistoryDownline, privacyActivityHistoryFriend, privacyVisibility);
        this.relationType = relationType;
        this.nextLevelPoints = nextLevelPoints;
        this.favourite = favourite;
        this.levelName = levelName;
        this.rankCode = rankCode;
        this.note = note;
        this.invited = invited;
        this.showPanel = showPanel;
    }

    public int getNextLevelPoints() {
        return nextLevelPoints;
    }

    public void setNextLevelPoints(int nextLevelPoints) {
        this.nextLevelPoints = nextLevelPoints;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public boolean isShowPanel() {
        return showPanel;
    }

    public void setShowPanel(boolean showPanel) {
        this.showPanel = showPanel;
    }

    public String getRankCode() {
        return rankCode;
    }

    public void setRankCode(String rankCode) {
        this.rankCode = rankCode;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /**
     * relationType must be non-null, or equals throws NullPointerException; the default
     * constructor leaves it null until setRelationType runs.
     */
    public boolean isUpline() {
        return relationType.equals(RelationType.UPLINE.name());
    }

    @Override
    public String toString() {
        // Prints only the friend fields inside the braces and appends the UserWrapper string after
        // the closing brace; contactId is not included.
        return "FriendUser{" +
                "relationType='" + relationType + '\'' +
                ", nextLevelPoints=" + nextLevelPoints +
                ", favourite=" + favourite +
                ", levelName='" + levelName + '\'' +
                ", rankCode='" + rankCode + '\'' +
                ", note='" + note + '\'' +
                ", invited=" + invited +
                ", showPanel=" + showPanel +
                "}" + super.toString();
    }

}
