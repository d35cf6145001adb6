/*
 * Extends the Contact model with accessors that tolerate nulls, helpers for the UI, and behaviour
 * tied to Android. There are five scores: acquaintance, communication abilities, entrepreneurship,
 * perservance and diligence. Each is read three ways: as a safe Double, as a progress int scaled
 * by 100, and as text scaled by ten. setFullName splits a name into its parts and getFullName
 * joins them. setExternalContactId stores the external id behind the device's Android id and
 * "###", and two getters split that value apart again. internalEquals and hashCode work over the
 * same 24 Contact fields, while compareTo orders by local contact id only.
 */
package com.evririo.android.mlm.model;

import android.content.Context;
import android.provider.Settings;

import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.io.ImagesHelper;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;
import com.evririo.android.mlm.MLMApplication;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;

public class ContactWrapper extends Contact implements Serializable, Comparable<ContactWrapper> {

	/**
	 * A fixed stream id keeps serialized instances readable while the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = 656694137L;
	private String googleContactPhotoUri;
	private boolean matched;
	private boolean checkedToDelete;
	/**
	 * Because the field is transient, Java serialization does not write account, and it reads back
	 * as null after deserialization.
	 */
	private transient String account;

	public boolean isMatched() {
		return matched;
	}

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

	public String getGoogleContactPhotoUri() {
		return googleContactPhotoUri;
	}

	public void setGoogleContactPhotoUri(String googleContactUri) {
		this.googleContactPhotoUri = googleContactUri;
	}

	public Double getAcquaintanceSafe() {
		return SafeUtil.safeDouble(super.getAcquaintance());
	}

	/**
	 * Progress is the safe score times 100, cut toward zero, so 0.756 gives 75.
	 */
	public int getAcquaintanceProgress() {
		return (int) (this.getAcquaintanceSafe() * 100);
	}

	public Double getCommunicationAblilitiesSafe() {
		return SafeUtil.safeDouble(super.getCommunicationAblilities());
	}

	/**
	 * A null or zero score gives "0". Any other score is multiplied by ten and truncated, so 0.75
	 * gives "7" and 0.05 also gives "0".
	 */
	public String getCommunicationAblilitiesTextSafe() {
		return this.getCommunicationAblilities() != null ?
            this.getCommunicationAblilities() == 0 ? String.valueOf(0) : String.valueOf((int) (this.getCommunicationAblilities() * 10)) :
                String.valueOf(0) ;
	}

    /**
     * A null flag from Contact becomes false. internalEquals and hashCode call this override as
     * well, so null and false count as the same there.
     */
    public Boolean isDirtyPhoto() {
        return super.isDirtyPhoto() != null ? super.isDirtyPhoto() : false;
    }

    /**
     * Treats a null favourite flag as false, in the same way as isDirtyPhoto.
     */
    public Boolean isFavourite() {
        return super.isFavourite() != null ? super.isFavourite() : false;
    }
	
	public int getCommunicationAblilitiesProgress() {
		return (int) (this.getCommunicationAblilitiesSafe() * 100);
	}

	public Double getEntrepreneurshipSafe() {
		return SafeUtil.safeDouble(super.getEntrepreneurship());
	}

	public String getEntrepreneurshipTextSafe() {
		return this.getEntrepreneurship() != null ?
            this.getEntrepreneurship() == 0 ? String.valueOf(0) : String.valueOf((int) (this.getEntrepreneurship() * 10)) :
                String.valueOf(0);
	}

	public int getEntrepreneurshipProgress() {
		return (int) (this.getEntrepreneurshipSafe() * 100);
	}

	public Double getPerservanceSafe() {
		return SafeUtil.safeDouble(super.getPerservance());
	}
	
	public String getPerservanceTextSafe() {
		return this.getPerservance() != null ?
            this.getPerservance() == 0 ? String.valueOf(0) : String.valueOf((int) (this.getPerservance() * 10)) : String.valueOf(0);
	}

	public Double getDiligenceSafe() {
		return SafeUtil.safeDouble(super.getDiligence());
	}
	
	public String getDiligenceTextSafe() {
		return this.getDiligence() != null ?
            this.getDiligence() == 0 ? String.valueOf(0) : String.valueOf((int) (this.getDiligence() * 10)) : String.valueOf(0);
	}

	public int getPerservanceProgress() {
		return (int) (this.getPerservanceSafe() * 100);
	}

	public int getDiligenceProgress() {
		return (int) (this.getDiligenceSafe() * 100);
	}
	
	/**
	 * Returns true when at least one of the five safe scores is above zero, and false when every
	 * score is zero.
	 */
	public boolean isAnyTemperature() {
		return (getPerservanceSafe() > 0) || (getDiligenceSafe() > 0) || (getEntrepreneurshipSafe() > 0) || (getCommunicationAblilitiesSafe() > 0)
				|| (getAcquaintanceSafe() > 0);
	}

	public String getFirstNameSafe() {
		return SafeUtil.safeString(super.getFirstName());
	}
	
	public String getLastNameSafe() {
		return SafeUtil.safeString(super.getLastName());
	}
	
	public String getNoteSafe() {
		return SafeUtil.safeString(super.getNote());
	}
	
	public String getEmailSafe() {
		return SafeUtil.safeString(super.getEmail());
	}
	
	public String getAddressSafe() {
		return SafeUtil.safeString(getAddress());
	}

	public String getPhoneSafe() {
		return SafeUtil.safeString(super.getPhone());
	}
	
	public String getCompanyNameSafe() {
		return SafeUtil.safeString(super.getCompanyName());
	}

    //Android Specific
    public void createEntityUniqueKeyIfNull(Context context) {
        // Only a null or empty key is replaced, so repeated calls keep the first key that was
        // generated.
        if (this.getEntityUniqueKey() == null || this.getEntityUniqueKey().equals("")) {
            setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
        }
    }

	@Override
	public String getEmail() {
		return SafeUtil.safeString(super.getEmail());
	}

    /**
     * getOriginalPhotoUrl and getLocalPhotoFile call isEmpty on the result of this override.
     */
    @Override
    public String getPhoto() {
        return SafeUtil.safeString(super.getPhoto());
    }

    //Android specific
    public String getOriginalPhotoUrl(Context context) {
        Logger.i("--GET ORIGINAL PHOTO FULL NAME : " + this.getFullName() + " , PHOTO  : " + this.getPhoto() + " ,is empty : " + this.getPhoto().isEmpty() + "--");
        // An empty photo name returns "" without calling ImagesHelper.
        return this.getPhoto().isEmpty() ? "" : ImagesHelper.getOrgURL(this.getPhoto(), context);
    }

    //Android specific
    public File getLocalPhotoFile(Context context) {
        // An empty photo name yields null. Any other name is resolved as a file inside the app's
        // images directory.
        return this.getPhoto().isEmpty() ? null : new File(MLMApplication.getImagesDirectory(context), this.getPhoto());
    }

	/**
	 * Never returns null. "Ann" and "Lee" give "Ann Lee". A null first name gives the last name,
	 * or "" when both are null. A null last name gives the first name alone.
	 */
	public String getFullName() {
		String name = this.getFirstName();
        String lastName = this.getLastName();
        if (name != null && lastName != null) {
            name = name + " " + lastName;
        } else if (name == null) {
            name = lastName!= null ? lastName : "";
        }
		return name;
	}

    public boolean isFavouriteSafe() {
        return SafeUtil.safeBoolean(this.isFavourite());
    }

	/**
	 * Logs one line per contact, numbered from 1 in iteration order, e.g. "[1] name :Ann Lee".
	 */
	public static void printContact(Collection<ContactWrapper> col) {
		StringBuilder sb = new StringBuilder();
		int i = 1;
		for (ContactWrapper c : col) {
			sb.append("[").append(i).append("] name :" + c.getFullName()).append('\n');
			i++;
		}
		Logger.i(sb.toString());
	}

	public void setFullName(String fullName) {
        if (fullName != null) {
		String trimString = fullName.trim();
		// Collapses runs of spaces (but not tabs) into one, so a double space cannot give an empty
		// last name.
		String replaceAll = trimString.replaceAll(" +", " ");
		// A limit of 2 splits only at the first space. For example, " Ann  Mary Lee " becomes "Ann
		// Mary Lee", giving first name "Ann" and last name "Mary Lee".
		String[] firstNameLastName = replaceAll.split(" ", 2);
			if (firstNameLastName.length == 2) {
				this.setFirstName(firstNameLastName[0]);
				this.setLastName(firstNameLastName[1]);
			}
			// A single word sets only the first name and keeps the existing last name. A blank
			// input also ends up here, splits to [""], and sets the first name to "".
			if (firstNameLastName.length == 1) {
				this.setFirstName(firstNameLastName[0]);
			}
        }
	}

	@Override
	public int compareTo(ContactWrapper contact) {
        // Orders by local contact id alone and returns 0 for equal ids even when other fields
        // differ. Both ids must be non-null, because they are compared with equals and then
        // unboxed.
        if(this.getLocalContactId().equals(contact.getLocalContactId())) return 0;
        return this.getLocalContactId() < contact.getLocalContactId() ? -1: 1;
	}

	@Override
	public String toString() {
		return getFullName();
	}

	public String getAcquaintanceTextSafe() {
		return this.getAcquaintance() != null ?
            this.getAcquaintance() == 0 ? String.valueOf(0) : String.valueOf((int) (this.getAcquaintance() * 10)) : String.valueOf(0);       
	}

    public boolean isContactCompany() {
        // A company name with any character left after trim makes the contact a company.
        return !this.getCompanyNameSafe().trim().isEmpty();
    }

    public void setExternalContactId(String externalContactId, Context context) {
        if(externalContactId == null) {
            super.setExternalContactId(null);
        } else {
            // The prefix is the device's Android id followed by "###". With Android id d1 and
            // external id 42, the stored value is d1###42.
            String deviceIdWithPrefix = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID) + "###";
            // A value that already carries this device's prefix is stored unchanged, so passing
            // back what getExternalContactId returned does not add a second prefix.
            if (externalContactId.startsWith(deviceIdWithPrefix)) {
                super.setExternalContactId(externalContactId);
            } else {
                externalContactId = deviceIdWithPrefix + externalContactId;
                super.setExternalContactId(externalContactId);
            }
        }
    }

    public String getExternalContactIdWithoutDeviceId() {
        String externalContactId = super.getExternalContactId();
        String externalContactIdWithoutDeviceId = null;
        if(externalContactId != null) {
            // "d1###42" gives "42". A value without "###" gives null. When there are more
            // separators, only the piece after the first one is returned.
            String[] array = externalContactId.split("###");
            if (array.length > 1) {
                externalContactIdWithoutDeviceId = array[1];
            }
        }
        return externalContactIdWithoutDeviceId;
    }

    public String getDeviceIdFromExternalContactId() {
        String externalContactId = super.getExternalContactId();
        String externalContactIdDeviceId = null;
        if(externalContactId != null) {
            // Returns the piece before the first "###". A value without a separator is returned
            // whole.
            String[] array = externalContactId.split("###");
            if (array.length > 0) {
                externalContactIdDeviceId = array[0];
            }
        }
        return externalContactIdDeviceId;
    }

    public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
	/**
	 * Both objects must have exactly the same runtime class. It compares the same 24 fields that
	 * hashCode mixes and ignores account, matched and googleContactPhotoUri. Every call writes a
	 * log line.
	 */
	public boolean internalEquals(Object obj) {
		Logger.i("CONTACT EQUALS INTERNAL");
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		Contact contact = (Contact) obj;
		if (isDeleted() != contact.isDeleted()) return false;
		if (isDirty() != contact.isDirty()) return false;
		// Each check is null-safe: two nulls match, and one null against a value does not match.
		if (getAcquaintance() != null ? !getAcquaintance().equals(contact.getAcquaintance()) : contact.getAcquaintance() != null)
			return false;
		if (getAddress() != null ? !getAddress().equals(contact.getAddress()) : contact.getAddress() != null) return false;
		if (getCommunicationAblilities() != null ? !getCommunicationAblilities().equals(contact
				.getCommunicationAblilities()) : contact.getCommunicationAblilities() != null) return false;
		if (getCompanyName() != null ? !getCompanyName().equals(contact.getCompanyName()) : contact.getCompanyName() != null)
			return false;
		if (getContactId() != null ? !getContactId().equals(contact.getContactId()) : contact.getContactId() != null) return false;
		if (getDiligence() != null ? !getDiligence().equals(contact.getDiligence()) : contact.getDiligence() != null) return false;
		if (isDirtyPhoto() != null ? !isDirtyPhoto().equals(contact.isDirtyPhoto()) : contact.isDirtyPhoto() != null)
			return false;
		if (getEmail() != null ? !getEmail().equals(contact.getEmail()) : contact.getEmail() != null) return false;
		if (getEntityUniqueKey() != null ? !getEntityUniqueKey().equals(contact.getEntityUniqueKey()) : contact
				.getEntityUniqueKey() != null) return false;
		if (getEntrepreneurship() != null ? !getEntrepreneurship().equals(contact.getEntrepreneurship()) : contact
				.getEntrepreneurship() != null) return false;
		if (getExternalContactId() != null ? !getExternalContactId().equals(contact.getExternalContactId()) : contact
				.getExternalContactId() != null) return false;
		if (isFavourite() != null ? !isFavourite().equals(contact.isFavourite()) : contact.isFavourite() != null)
			return false;
		if (getFirstName() != null ? !getFirstName().equals(contact.getFirstName()) : contact.getFirstName() != null)
			return false;
		if (getLastName() != null ? !getLastName().equals(contact.getLastName()) : contact.getLastName() != null)
			return false;
		if (getLocalContactId() != null ? !getLocalContactId().equals(contact.getLocalContactId()) : contact
				.getLocalContactId() != null) return false;
		if (getNote() != null ? !getNote().equals(contact.getNote()) : contact.getNote() != null) return false;
		if (getPerservance() != null ? !getPerservance().equals(contact.getPerservance()) : contact.getPerservance() != null)
			return false;
		if (getPhone() != null ? !getPhone().equals(contact.getPhone()) : contact.getPhone() != null) return false;
		if (getPhoto() != null ? !getPhoto().equals(contact.getPhoto()) : contact.getPhoto() != null) return false;
		if (getProfession() != null ? !getProfession().equals(contact.getProfession()) : contact.getProfession() != null)
			return false;
		if (getTimestamp() != null ? !getTimestamp().equals(contact.getTimestamp()) : contact.getTimestamp() != null)
			return false;
		if (getVersion() != null ? !getVersion().equals(contact.getVersion()) : contact.getVersion() != null) return false;

		return true;
	}
	
	@Override
    public int hashCode() {
      int result = getLocalContactId() != null ? getLocalContactId().hashCode() : 0;
      result = 31 * result + (getContactId() != null ? getContactId().hashCode() : 0);
      result = 31 * result + (getFirstName() != null ? getFirstName().hashCode() : 0);
      result = 31 * result + (getLastName() != null ? getLastName().hashCode() : 0);
      result = 31 * result + (getPhone() != null ? getPhone().hashCode() : 0);
      result = 31 * result + (getExternalContactId() != null ? getExternalContactId().hashCode() : 0);
      result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
      result = 31 * result + (getAddress() != null ? getAddress().hashCode() : 0);
      result = 31 * result + (getProfession() != null ? getProfession().hashCode() : 0);
      result = 31 * result + (getNote() != null ? getNote().hashCode() : 0);
      result = 31 * result + (getPhoto() != null ? getPhoto().hashCode() : 0);
      result = 31 * result + (isDirtyPhoto() != null ? isDirtyPhoto().hashCode() : 0);
      result = 31 * result + (isFavourite() != null ? isFavourite().hashCode() : 0);
      result = 31 * result + (getAcquaintance() != null ? getAcquaintance().hashCode() : 0);
      result = 31 * result + (getCommunicationAblilities() != null ? getCommunicationAblilities().hashCode() : 0);
      result = 31 * result + (getEntrepreneurship() != null ? getEntrepreneurship().hashCode() : 0);
      result = 31 * result + (getPerservance() != null ? getPerservance().hashCode() : 0);
      result = 31 * result + (getDiligence() != null ? getDiligence().hashCode() : 0);
      result = 31 * result + (getCompanyName() != null ? getCompanyName().hashCode() : 0);
      result = 31 * result + (getVersion() != null ? getVersion().hashCode() : 0);
      result = 31 * result + (getEntityUniqueKey() != null ? getEntityUniqueKey().hashCode() : 0);
      result = 31 * result + (getTimestamp() != null ? getTimestamp().hashCode() : 0);
      result = 31 * result + (isDirty() ? 1 : 0);
      result = 31 * result + (isDeleted() ? 1 : 0);
      return result;
    }
}
