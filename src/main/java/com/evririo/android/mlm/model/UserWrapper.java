/*
 * Extends the stored user record with app-side helpers: display names that fall back from full
 * name to email, photo lookups that short-circuit on an empty photo name, working-day getters that
 * turn null into false, and a field-by-field comparison with another user. It also adds fields not
 * passed up to User: active, valid-to date, purchase type and full username. Several helpers rely
 * on the getPhoto and working-day overrides defined here, so changing those overrides changes
 * photo URLs, local files, getWorkingDays and internalEquals together.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.io.ImagesHelper;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;
import com.evririo.android.mlm.MLMApplication;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserWrapper extends User implements Serializable {

    private static final long serialVersionUID = -1114359327L;
    /**
     * active and validToDate are filled only by the long constructor or their setters; the
     * no-argument constructor leaves them null.
     */
    private Boolean active;
    private Long validToDate;

    private String purchaseType;

    private String fullUsername;

    public UserWrapper() {
    }

    /**
     * Every argument goes to User except fullUsername, active and validToDate, which are kept
     * here. Argument order must match User's constructor exactly, because many neighbouring
     * parameters share the type Boolean or String and a swap would compile silently.
     */
    public UserWrapper(Long localUserId, Long userId, String email, String firstName, String lastName, String address, String company, String photo,
                       String myId, String sponsorId, String phone, Integer level, Integer points, boolean dirtyPhoto, String sponsorName, String engagementReason, Boolean workingMonday, Boolean workingTuesday, Boolean workingWednesday, Boolean workingThursday, Boolean workingFriday, Boolean workingSaturday, Boolean workingSunday, String firstDayOfWeek, String fullUsername,
                       Boolean active, Long validToDate, Boolean privacyLeadershipUpline, Boolean privacyLeadershipDownline, Boolean privacyLeadershipFriend, Boolean privacyListFriendsUpline, Boolean privacyListFriendsDownline, Boolean privacyListFriendsFriend, Boolean privacyContactUpline, Boolean privacyContactDownline, Boolean privacyContactFriend, Boolean privacyStatisticsUpline, Boolean privacyStatisticsDownline, Boolean privacyStatisticsFriend, Boolean privacyBadgesUpline, Boolean privacyBadgesDownline, Boolean privacyBadgesFriend, Boolean privacyActivityHistoryUpline, Boolean privacyActivityHistoryDownline, Boolean privacyActivityHistoryFriend, Boolean privacyVisibility) {
        super(localUserId, userId, email, firstName, lastName, address, company, photo, myId, sponsorId, phone, level, points, dirtyPhoto, sponsorName, engagementReason, workingMonday, workingTuesday, workingWednesday, workingThursday, workingFriday, workingSaturday, workingSunday, firstDayOfWeek, privacyLeadershipUpline, privacyLeadershipDownline, privacyLeadershipFriend, privacyListFriendsUpline, privacyListFriendsDownline, privacyListFriendsFriend, privacyContactUpline, privacyContactDownline, privacyContactFriend, privacyStatisticsUpline, privacyStatisticsDownline, privacyStatisticsFriend, privacyBadgesUpline, privacyBadgesDownline, privacyBadgesFriend, privacyActivityHistoryUpline, privacyActivityHistoryDownline, privacyActivityHistoryFriend, privacyVisibility);
        this.fullUsername = fullUsername;
        this.active = active;
        this.validToDate = validToDate;
    }

    public String getFullName() {
        // Joins the raw names, so a missing part prints as null; for example, first name Ann with
        // no last name gives "Ann null". getFullNameOrEmailSafe avoids this.
        return super.getFirstName() + " " + super.getLastName();
    }

    public String getEmailSafe() {
        return SafeUtil.safeString(super.getEmail());
    }

    public boolean isAddressFilled() {
        // Whitespace-only addresses count as not filled, because the value is trimmed before the
        // empty check.
        return getAddress() != null && !getAddress().trim().isEmpty();
    }

    public int getLevelSafe() {
        return SafeUtil.safeInteger(super.getLevel());
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getFullUsername() {
        return fullUsername;
    }

    public void setFullUsername(String fullUsername) {
        this.fullUsername = fullUsername;
    }

    @Override
    public String getPhoto() {
        // Every photo helper in this class reads the photo through this override, so the isEmpty
        // checks below depend on what SafeUtil.safeString returns.
        return SafeUtil.safeString(super.getPhoto());
    }

    @Override
    public Boolean isDirtyPhoto() {
        // A missing flag reads as false, so callers can unbox the result without a null check.
        return super.isDirtyPhoto() != null ? super.isDirtyPhoto() : false;
    }

    public String getOriginalPhotoUrl(Context context) {
        // An empty photo name returns an empty string without asking ImagesHelper for a URL.
        return getPhoto().isEmpty() ? "" : ImagesHelper.getOrgURL(getPhoto(), context);
    }

    public File getLocalPhotoFile(Context context) {
        // Returns null for an empty photo name. Otherwise it returns a File named after the photo
        // inside the application's images directory, which may or may not exist.
        return getPhoto().isEmpty() ? null : new File(MLMApplication.getImagesDirectory(context), getPhoto());
    }

    public String getFullNameOrEmailSafe() {
        // Logs both names at info level on every call.
        Logger.i("GET FULL NAME FIRST: " + getFirstName() + " ,last : " + getLastName());
        // Picks the first usable option: the full name if both names are present, otherwise the
        // first name alone, then the last name alone, then the email, then an empty string. For
        // example, first name Ann with a blank last name gives Ann, and two blank names with no
        // email give an empty string.
        return isFirstName() && isLastName() ?
                getFullName()
                :
                isFirstName() ? getFirstName()
                        :
                        isLastName() ? getLastName()
                                :
                                getEmail() != null ?
                                        getEmail()
                                        :
                                        "";
    }

    public boolean isFirstName() {
        // A blank or whitespace-only value counts as no first name; isLastName uses the same rule.
        return getFirstName() != null && !getFirstName().trim().isEmpty();
    }

    public boolean isLastName() {
        return getLastName() != null && !getLastName().trim().isEmpty();
    }

    public void createEntityUniqueKeyIfNull(Context context) {
        // Only a null or empty key is replaced, so an existing key survives repeated calls and
        // stays stable.
        if (getEntityUniqueKey() == null || getEntityUniqueKey().equals("")) {
            setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
        }
    }

    @Override
    public String toString() {
        // Prints the first and last name under the label fullUsername; the fullUsername field
        // itself is not shown.
        return "UserWrapper{" +
                "fullUsername='" + getFullName() + '\'' +
                '}';
    }

    public Long getValidToDate() {
        return validToDate;
    }

    public void setValidToDate(Long validToDate) {
        this.validToDate = validToDate;
    }

    public Boolean isActive() {
        // Unlike the working-day getters, this returns the raw Boolean and can be null.
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    @Override
    public Boolean isWorkingFriday() {
        // Each working-day override maps a missing flag to false. getWorkingDays and
        // internalEquals call these, so they never see null from this object.
        return super.isWorkingFriday() != null ? super.isWorkingFriday() : false;
    }

    @Override
    public Boolean isWorkingMonday() {
        return super.isWorkingMonday() != null ? super.isWorkingMonday() : false;
    }

    @Override
    public Boolean isWorkingThursday() {
        return super.isWorkingThursday() != null ? super.isWorkingThursday() : false;
    }

    @Override
    public Boolean isWorkingSaturday() {
        return super.isWorkingSaturday() != null ? super.isWorkingSaturday() : false;
    }

    @Override
    public Boolean isWorkingSunday() {
        return super.isWorkingSunday() != null ? super.isWorkingSunday() : false;
    }

    @Override
    public Boolean isWorkingTuesday() {
        return super.isWorkingTuesday() != null ? super.isWorkingTuesday() : false;
    }

    @Override
    public Boolean isWorkingWednesday() {
        return super.isWorkingWednesday() != null ? super.isWorkingWednesday() : false;
    }

    // Day numbers run from 1 (Monday) to 7 (Sunday)
    public List<Integer> getWorkingDays() {
        // Days are added in order, so the list is ascending, and it is empty when no day is set;
        // working Monday and Friday gives [1, 5].
        List<Integer> workingDays = new ArrayList<>();
        if (isWorkingMonday()) {
            workingDays.add(1);
        }
        if (isWorkingTuesday()) {
            workingDays.add(2);
        }
        if (isWorkingWednesday()) {
            workingDays.add(3);
        }
        if (isWorkingThursday()) {
            workingDays.add(4);
        }
        if (isWorkingFriday()) {
            workingDays.add(5);
        }
        if (isWorkingSaturday()) {
            workingDays.add(6);
        }
        if (isWorkingSunday()) {
            workingDays.add(7);
        }

        return workingDays;
    }

    /**
     * Compares a fixed set of profile fields with null-safe equality. Ids, dirtyPhoto, the privacy
     * flags, active, validToDate, purchaseType, fullUsername and the unique key are not compared.
     * This object's working-day getters are the overrides above, so a null working flag on a plain
     * User oldUser counts as different from this side's false.
     */
    public boolean internalEquals(User oldUser) {
        // The same reference is equal at once, and a null oldUser gives false.
        if (this == oldUser)
            return true;
        return (oldUser != null
                && (getEmail() != null ? getEmail().equals(oldUser.getEmail()) : oldUser.getEmail() == null)
                && (getFirstName() != null ? getFirstName().equals(oldUser.getFirstName()) : oldUser.getFirstName() == null)
                && (getLastName() != null ? getLastName().equals(oldUser.getLastName()) : oldUser.getLastName() == null)
                && (getAddress() != null ? getAddress().equals(oldUser.getAddress()) : oldUser.getAddress() == null)
                && (getCompany() != null ? getCompany().equals(oldUser.getCompany()) : oldUser.getCompany() == null)
                && (getPosition() != null ? getPosition().equals(oldUser.getPosition()) : oldUser.getPosition() == null)
                && (getPhoto() != null ? getPhoto().equals(oldUser.getPhoto()) : oldUser.getPhoto() == null)
                && (getMyId() != null ? getMyId().equals(oldUser.getMyId()) : oldUser.getMyId() == null)
                && (getSponsorId() != null ? getSponsorId().equals(oldUser.getSponsorId()) : oldUser.getSponsorId() == null)
                && (getPhone() != null ? getPhone().equals(oldUser.getPhone()) : oldUser.getPhone() == null)
                && (getLevel() != null ? getLevel().equals(oldUser.getLevel()) : oldUser.getLevel() == null)
                && (getPoints() != null ? getPoints().equals(oldUser.getPoints()) : oldUser.getPoints() == null)
                && (getSponsorName() != null ? getSponsorName().equals(oldUser.getSponsorName()) : oldUser.getSponsorName() == null)
                && (getEngagementReason() != null ? getEngagementReason().equals(oldUser.getEngagementReason()) : oldUser.getEngagementReason() == null)
                && (isWorkingMonday() != null ? isWorkingMonday().equals(oldUser.isWorkingMonday()) : oldUser.isWorkingMonday() == null)
                && (isWorkingTuesday() != null ? isWorkingTuesday().equals(oldUser.isWorkingTuesday()) : oldUser.isWorkingTuesday() == null)
                && (isWorkingWednesday() != null ? isWorkingWednesday().equals(oldUser.isWorkingWednesday()) : oldUser.isWorkingWednesday() == null)
                && (isWorkingThursday() != null ? isWorkingThursday().equals(oldUser.isWorkingThursday()) : oldUser.isWorkingThursday() == null)
                && (isWorkingFriday() != null ? isWorkingFriday().equals(oldUser.isWorkingFriday()) : oldUser.isWorkingFriday() == null)
                && (isWorkingSaturday() != null ? isWorkingSaturday().equals(oldUser.isWorkingSaturday()) : oldUser.isWorkingSaturday() == null)
                && (isWorkingSunday() != null ? isWorkingSunday().equals(oldUser.isWorkingSunday()) : oldUser.isWorkingSunday() == null)
                && (getFirstDayOfWeek() != null ? getFirstDayOfWeek().equals(oldUser.getFirstDayOfWeek()) : oldUser.getFirstDayOfWeek() == null)
        );
    }
}
