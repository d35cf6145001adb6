package com.evririo.android.mlm.stats.overview;

import com.evririo.android.library.database.SafeUtil;

import java.io.Serializable;

/**
 * Points a team member earned in one week and the weekly engagement rank (a Rank.WeekRank name)
 * they reached. The signed-in user's own row carries the user id -1.
 */
public class FriendsScores implements Serializable {

    private Long userId;
    private String firstName;
    private String lastName;
    private String email;
    private String photo;
    private long points;
    private String weeklyRank;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public String getWeeklyRank() {
        return weeklyRank;
    }

    public void setWeeklyRank(String weeklyRank) {
        this.weeklyRank = weeklyRank;
    }

    /**
     * "first last", then whichever name is not blank, then the e-mail, else "". Never null.
     */
    public String getFullNameOrEmailSafe() {
        boolean isFirstName = !SafeUtil.isNullOrEmpty(firstName);
        boolean isLastName = !SafeUtil.isNullOrEmpty(lastName);
        if (isFirstName && isLastName) {
            return firstName + " " + lastName;
        } else if (isFirstName) {
            return firstName;
        } else if (isLastName) {
            return lastName;
        }
        return SafeUtil.safeString(email);
    }
}
