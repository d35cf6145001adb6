/*
 * Extends FriendActivity's event id, group id, title and start with the person behind the
 * activity, so one list item can carry both the event and who did it. getFullNameOrEmailSafe
 * reduces the name parts and the e-mail to a single display label.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.database.SafeUtil;

/**
 * An activity of a favourite team member, with the member's id, names and photo.
 */
public class FavouriteActivity extends FriendActivity {

    /**
     * Boxed, so it stays null until a setter or deserializer fills it.
     */
    private Long userId;
    private String firstName;
    private String lastName;
    private String email;
    private String photo;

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

    /**
     * "first last", then whichever name is not blank, then the e-mail, else "". Never null.
     */
    public String getFullNameOrEmailSafe() {
        // A name part counts only when SafeUtil.isNullOrEmpty returns false for it. For example,
        // first "Ann" and last "Lee" give "Ann Lee", and first null with last "Lee" gives "Lee".
        boolean isFirstName = !SafeUtil.isNullOrEmpty(firstName);
        boolean isLastName = !SafeUtil.isNullOrEmpty(lastName);
        if (isFirstName && isLastName) {
            return firstName + " " + lastName;
        } else if (isFirstName) {
            return firstName;
        } else if (isLastName) {
            return lastName;
        }
        // Reached only when neither name part counts, so the e-mail is used even when it is empty.
        return SafeUtil.safeString(email);
    }
}
