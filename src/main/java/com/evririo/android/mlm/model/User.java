/*
 * Holds one user as a mutable bean whose getters and setters store and return each value
 * unchanged, with no validation or cross-field checks. The no-argument constructor only starts
 * timestamp at 0. The long positional constructor chains to it and then copies in the identity,
 * profile, working-day and privacy values. Identity, profile, working-day and photo fields are
 * boxed or String and may be null, while dirty, deleted and the privacy flags are primitive
 * booleans.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * The user of the app, one row of the users table. Fields follow its columns, so DatabaseClient
 * fills them by name and SQLQuery.setParamsFromObject writes them back; the same names are the JSON
 * keys of the login answer and of the users sync. The privacy flags are primitive like their NOT
 * NULL columns.
 */
public class User implements Serializable {

    /**
     * Fixed version id for Java serialization; a stream written under another value fails to
     * deserialize with InvalidClassException, so keep it unless old serialized users should be
     * rejected.
     */
    private static final long serialVersionUID = -1994004379L;

    /**
     * Two separate ids: nothing in this class derives one from the other, so a user can carry
     * localUserId without userId or the reverse, and both start null from the no-argument
     * constructor.
     */
    private Long localUserId;
    private Long userId;
    private String email;
    private String firstName;
    private String lastName;
    private String address;
    private String company;
    private String photo;
    private String myId;
    private String sponsorId;
    private String phone;
    /**
     * Boxed counters, so getLevel and getPoints return null until set; arithmetic such as
     * getPoints() + 10 on such a user unboxes null and throws NullPointerException.
     */
    private Integer level;
    private Integer points;
    /**
     * Boxed, but the long constructor takes a primitive boolean for it, so a user built that way
     * always has true or false here; only the no-argument constructor or setDirtyPhoto(null)
     * leaves it null.
     */
    private Boolean dirtyPhoto;
    private String sponsorName;
    private String engagementReason;
    /**
     * Not a parameter of the long constructor, so a user gets a position only through setPosition.
     */
    private String position;
    /**
     * The seven working-day flags are boxed and copied as given, so each may be null; a test like
     * if (user.isWorkingMonday()) throws NullPointerException when that flag is null.
     */
    private Boolean workingMonday;
    private Boolean workingTuesday;
    private Boolean workingWednesday;
    private Boolean workingThursday;
    private Boolean workingFriday;
    private Boolean workingSaturday;
    private Boolean workingSunday;
    /**
     * Kept as free text; nothing here checks that it names a weekday or agrees with the
     * working-day flags.
     */
    private String firstDayOfWeek;
    /**
     * Likewise missing from the long constructor, so it stays null on any newly built user until
     * setEntityUniqueKey is called.
     */
    private String entityUniqueKey;
    private Long timestamp;
    /**
     * dirty and deleted are primitive and not constructor parameters, so every new user starts
     * with both false.
     */
    private boolean dirty;
    private boolean deleted;
    /**
     * Every privacy flag is primitive, so a user from the no-argument constructor has them all
     * false; they form a grid of topic (leadership, list of friends, contact, statistics, badges,
     * activity history) by audience (upline, downline, friend).
     */
    private boolean privacyLeadershipUpline;
    private boolean privacyLeadershipDownline;
    private boolean privacyLeadershipFriend;
    private boolean privacyListFriendsUpline;
    private boolean privacyListFriendsDownline;
    private boolean privacyListFriendsFriend;
    private boolean privacyContactUpline;
    private boolean privacyContactDownline;
    private boolean privacyContactFriend;
    private boolean privacyStatisticsUpline;
    private boolean privacyStatisticsDownline;
    private boolean privacyStatisticsFriend;
    private boolean privacyBadgesUpline;
    private boolean privacyBadgesDownline;
    private boolean privacyBadgesFriend;
    private boolean privacyActivityHistoryUpline;
    private boolean privacyActivityHistoryDownline;
    private boolean privacyActivityHistoryFriend;
    /**
     * A single flag outside the topic-by-audience grid; no relation to the other privacy fields is
     * enforced here.
     */
    private boolean privacyVisibility;

    /**
     * After this, every field but timestamp holds its Java default, e.g. getUserId() returns null
     * and isPrivacyVisibility() returns false.
     */
    public User() {
        setTimestamp(0L);
    }

    /**
     * Parameters are positional and many share type Boolean, so swapping two adjacent ones, such
     * as privacyContactUpline and privacyContactDownline, compiles and silently stores each under
     * the other's name; their order follows the field order with position left out.
     */
    public User(
            Long localUserId, Long userId, String email, String firstName, String lastName,
            String address, String company, String photo, String myId, String sponsorId, String phone,
            Integer level, Integer points, boolean dirtyPhoto, String sponsorName,
            String engagementReason, Boolean workingMonday, Boolean workingTuesday,
            Boolean workingWednesday, Boolean workingThursday, Boolean workingFriday,
            Boolean workingSaturday, Boolean workingSunday, String firstDayOfWeek,
            Boolean privacyLeadershipUpline, Boolean privacyLeadershipDownline,
            Boolean privacyLeadershipFriend, Boolean privacyListFriendsUpline,
            Boolean privacyListFriendsDownline, Boolean privacyListFriendsFriend,
            Boolean privacyContactUpline, Boolean privacyContactDownline, Boolean privacyContactFriend,
            Boolean privacyStatisticsUpline, Boolean privacyStatisticsDownline,
            Boolean privacyStatisticsFriend, Boolean privacyBadgesUpline, Boolean privacyBadgesDownline,
            Boolean privacyBadgesFriend, Boolean privacyActivityHistoryUpline,
            Boolean privacyActivityHistoryDownline, Boolean privacyActivityHistoryFriend,
            Boolean privacyVisibility) {
        // Chaining to the no-argument constructor first sets timestamp to 0; without this call,
        // users built here would have a null timestamp.
        this();
        this.localUserId = localUserId;
        this.userId = userId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.address = address;
        this.company = company;
        this.photo = photo;
        this.myId = myId;
        this.sponsorId = sponsorId;
        this.phone = phone;
        this.level = level;
        this.points = points;
        // The primitive parameter is autoboxed into the Boolean field, e.g. false becomes
        // Boolean.FALSE, never null.
        this.dirtyPhoto = dirtyPhoto;
        this.sponsorName = sponsorName;
        this.engagementReason = engagementReason;
        this.workingMonday = workingMonday;
        this.workingTuesday = workingTuesday;
        this.workingWednesday = workingWednesday;
        this.workingThursday = workingThursday;
        this.workingFriday = workingFriday;
        this.workingSaturday = workingSaturday;
        this.workingSunday = workingSunday;
        this.firstDayOfWeek = firstDayOfWeek;
        // Each privacy argument is a Boolean unboxed into a primitive field, so passing null for
        // any of them throws NullPointerException here and no user is created; callers must pass
        // true or false.
        this.privacyLeadershipUpline = privacyLeadershipUpline;
        this.privacyLeadershipDownline = privacyLeadershipDownline;
        this.privacyLeadershipFriend = privacyLeadershipFriend;
        this.privacyListFriendsUpline = privacyListFriendsUpline;
        this.privacyListFriendsDownline = privacyListFriendsDownline;
        this.privacyListFriendsFriend = privacyListFriendsFriend;
        this.privacyContactUpline = privacyContactUpline;
        this.privacyContactDownline = privacyContactDownline;
        this.privacyContactFriend = privacyContactFriend;
        this.privacyStatisticsUpline = privacyStatisticsUpline;
        this.privacyStatisticsDownline = privacyStatisticsDownline;
        this.privacyStatisticsFriend = privacyStatisticsFriend;
        this.privacyBadgesUpline = privacyBadgesUpline;
        this.privacyBadgesDownline = privacyBadgesDownline;
        this.privacyBadgesFriend = privacyBadgesFriend;
        this.privacyActivityHistoryUpline = privacyActivityHistoryUpline;
        this.privacyActivityHistoryDownline = privacyActivityHistoryDownline;
        this.privacyActivityHistoryFriend = privacyActivityHistoryFriend;
        this.privacyVisibility = privacyVisibility;
    }

    public Long getLocalUserId() {
        return localUserId;
    }

    public void setLocalUserId(Long localUserId) {
        this.localUserId = localUserId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    /**
     * Returns the boxed value, so it can be null after the no-argument constructor;
     * Boolean.TRUE.equals(isDirtyPhoto()) treats that as false without unboxing.
     */
    public Boolean isDirtyPhoto() {
        return dirtyPhoto;
    }

    public void setDirtyPhoto(Boolean dirtyPhoto) {
        this.dirtyPhoto = dirtyPhoto;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getEngagementReason() {
        return engagementReason;
    }

    public void setEngagementReason(String engagementReason) {
        this.engagementReason = engagementReason;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Returns null, not false, for a day that was never set.
     */
    public Boolean isWorkingMonday() {
        return workingMonday;
    }

    public void setWorkingMonday(Boolean workingMonday) {
        this.workingMonday = workingMonday;
    }

    public Boolean isWorkingTuesday() {
        return workingTuesday;
    }

    public void setWorkingTuesday(Boolean workingTuesday) {
        this.workingTuesday = workingTuesday;
    }

    public Boolean isWorkingWednesday() {
        return workingWednesday;
    }

    public void setWorkingWednesday(Boolean workingWednesday) {
        this.workingWednesday = workingWednesday;
    }

    public Boolean isWorkingThursday() {
        return workingThursday;
    }

    public void setWorkingThursday(Boolean workingThursday) {
        this.workingThursday = workingThursday;
    }

    public Boolean isWorkingFriday() {
        return workingFriday;
    }

    public void setWorkingFriday(Boolean workingFriday) {
        this.workingFriday = workingFriday;
    }

    public Boolean isWorkingSaturday() {
        return workingSaturday;
    }

    public void setWorkingSaturday(Boolean workingSaturday) {
        this.workingSaturday = workingSaturday;
    }

    public Boolean isWorkingSunday() {
        return workingSunday;
    }

    public void setWorkingSunday(Boolean workingSunday) {
        this.workingSunday = workingSunday;
    }

    public String getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(String firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public String getEntityUniqueKey() {
        return entityUniqueKey;
    }

    public void setEntityUniqueKey(String entityUniqueKey) {
        this.entityUniqueKey = entityUniqueKey;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * Accepts null, which replaces the 0 that both constructors start with.
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * setDirty and setDeleted only flip their flag; nothing here changes timestamp or any other
     * field along with them.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Privacy getters return primitives, so unlike the working-day getters they never return null
     * and can be used in conditions without a null check.
     */
    public boolean isPrivacyLeadershipUpline() {
        return privacyLeadershipUpline;
    }

    /**
     * Privacy setters take primitive booleans; a Boolean argument is unboxed at the call and
     * throws NullPointerException if it is null.
     */
    public void setPrivacyLeadershipUpline(boolean privacyLeadershipUpline) {
        this.privacyLeadershipUpline = privacyLeadershipUpline;
    }

    public boolean isPrivacyLeadershipDownline() {
        return privacyLeadershipDownline;
    }

    public void setPrivacyLeadershipDownline(boolean privacyLeadershipDownline) {
        this.privacyLeadershipDownline = privacyLeadershipDownline;
    }

    public boolean isPrivacyLeadershipFriend() {
        return privacyLeadershipFriend;
    }

    public void setPrivacyLeadershipFriend(boolean privacyLeadershipFriend) {
        this.privacyLeadershipFriend = privacyLeadershipFriend;
    }

    public boolean isPrivacyListFriendsUpline() {
        return privacyListFriendsUpline;
    }

    public void setPrivacyListFriendsUpline(boolean privacyListFriendsUpline) {
        this.privacyListFriendsUpline = privacyListFriendsUpline;
    }

    public boolean isPrivacyListFriendsDownline() {
        return privacyListFriendsDownline;
    }

    public void setPrivacyListFriendsDownline(boolean privacyListFriendsDownline) {
        this.privacyListFriendsDownline = privacyListFriendsDownline;
    }

    public boolean isPrivacyListFriendsFriend() {
        return privacyListFriendsFriend;
    }

    public void setPrivacyListFriendsFriend(boolean privacyListFriendsFriend) {
        this.privacyListFriendsFriend = privacyListFriendsFriend;
    }

    public boolean isPrivacyContactUpline() {
        return privacyContactUpline;
    }

    public void setPrivacyContactUpline(boolean privacyContactUpline) {
        this.privacyContactUpline = privacyContactUpline;
    }

    public boolean isPrivacyContactDownline() {
        return privacyContactDownline;
    }

    public void setPrivacyContactDownline(boolean privacyContactDownline) {
        this.privacyContactDownline = privacyContactDownline;
    }

    public boolean isPrivacyContactFriend() {
        return privacyContactFriend;
    }

    public void setPrivacyContactFriend(boolean privacyContactFriend) {
        this.privacyContactFriend = privacyContactFriend;
    }

    public boolean isPrivacyStatisticsUpline() {
        return privacyStatisticsUpline;
    }

    public void setPrivacyStatisticsUpline(boolean privacyStatisticsUpline) {
        this.privacyStatisticsUpline = privacyStatisticsUpline;
    }

    public boolean isPrivacyStatisticsDownline() {
        return privacyStatisticsDownline;
    }

    public void setPrivacyStatisticsDownline(boolean privacyStatisticsDownline) {
        this.privacyStatisticsDownline = privacyStatisticsDownline;
    }

    public boolean isPrivacyStatisticsFriend() {
        return privacyStatisticsFriend;
    }

    public void setPrivacyStatisticsFriend(boolean privacyStatisticsFriend) {
        this.privacyStatisticsFriend = privacyStatisticsFriend;
    }

    public boolean isPrivacyBadgesUpline() {
        return privacyBadgesUpline;
    }

    public void setPrivacyBadgesUpline(boolean privacyBadgesUpline) {
        this.privacyBadgesUpline = privacyBadgesUpline;
    }

    public boolean isPrivacyBadgesDownline() {
        return privacyBadgesDownline;
    }

    public void setPrivacyBadgesDownline(boolean privacyBadgesDownline) {
        this.privacyBadgesDownline = privacyBadgesDownline;
    }

    public boolean isPrivacyBadgesFriend() {
        return privacyBadgesFriend;
    }

    public void setPrivacyBadgesFriend(boolean privacyBadgesFriend) {
        this.privacyBadgesFriend = privacyBadgesFriend;
    }

    public boolean isPrivacyActivityHistoryUpline() {
        return privacyActivityHistoryUpline;
    }

    public void setPrivacyActivityHistoryUpline(boolean privacyActivityHistoryUpline) {
        this.privacyActivityHistoryUpline = privacyActivityHistoryUpline;
    }

    public boolean isPrivacyActivityHistoryDownline() {
        return privacyActivityHistoryDownline;
    }

    public void setPrivacyActivityHistoryDownline(boolean privacyActivityHistoryDownline) {
        this.privacyActivityHistoryDownline = privacyActivityHistoryDownline;
    }

    public boolean isPrivacyActivityHistoryFriend() {
        return privacyActivityHistoryFriend;
    }

    public void setPrivacyActivityHistoryFriend(boolean privacyActivityHistoryFriend) {
        this.privacyActivityHistoryFriend = privacyActivityHistoryFriend;
    }

    /**
     * Returns false for a user from the no-argument constructor until it is set.
     */
    public boolean isPrivacyVisibility() {
        return privacyVisibility;
    }

    /**
     * Changing it leaves every topic-by-audience flag as it was; the two kinds of setting are
     * independent here.
     */
    public void setPrivacyVisibility(boolean privacyVisibility) {
        this.privacyVisibility = privacyVisibility;
    }
}
