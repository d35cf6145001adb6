/*
 * Defines the profile and account analytics events on top of the click base and the timed screen
 * base. Only the edit screen and the save action carry parameters. The login screen, the
 * registration screen, the three password-recovery screens and their button clicks call super()
 * with no arguments, so the base receives an empty varargs array. Each screen instance that is
 * sent still needs its own endScreen call.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.FlurryAddressAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryCompanyAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryDetermineWhyParam;
import com.evririo.android.mlm.flurry.params.FlurryFirstNameAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryLastNameAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryPhoneAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryPhotoAddedParam;
import com.evririo.android.mlm.flurry.params.FlurrySponsorIdAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryYourIdAddedParam;

/**
 * Acts only as a namespace for the nested profile events.
 */
public class FlurryProfile {
	public static class ProfileEditScreen extends FlurryScreenEvent {
		public ProfileEditScreen( FlurryLevelParam level ) {
			super( level );
		}
	}

	/**
	 * Forwards ten values: level, seven added-field parameters from first name to sponsor id,
	 * determine-why, and finally photoAdded, which comes last rather than grouped with the other
	 * added parameters.
	 */
	public static class ProfileSaved extends FlurryClickEvent {
		public ProfileSaved( FlurryLevelParam level, FlurryFirstNameAddedParam firstNameAdded, FlurryLastNameAddedParam lastNameAdded, FlurryCompanyAddedParam companyAdded, FlurryAddressAddedParam addressAdded,
				FlurryPhoneAddedParam phoneAdded, FlurryYourIdAddedParam yourIdAdded, FlurrySponsorIdAddedParam sponsorIdAdded, FlurryDetermineWhyParam determineWhy, FlurryPhotoAddedParam photoAdded ) {
			super( level, firstNameAdded, lastNameAdded, companyAdded, addressAdded, phoneAdded, yourIdAdded, sponsorIdAdded, determineWhy, photoAdded );
		}
	}
	
	/**
	 * The login and registration screens are timed but carry nothing, not even a level.
	 */
	public static class ProfileLoginScreen extends FlurryScreenEvent {
		public ProfileLoginScreen() {
			super();
		}
	}
	
	public static class ProfileRegistrationScreen extends FlurryScreenEvent {
		public ProfileRegistrationScreen() {
			super();
		}
	}
	
	/**
	 * Email, code and new-password recovery each have their own timed screen class, so each screen
	 * in the sequence is ended separately.
	 */
	public static class ProfilePassRecoveryEmailScreen extends FlurryScreenEvent {
		public ProfilePassRecoveryEmailScreen() {
			super();
		}
	}
	
	public static class ProfilePassRecoveryCodeScreen extends FlurryScreenEvent {
		public ProfilePassRecoveryCodeScreen() {
			super();
		}
	}
	
	public static class ProfilePassRecoveryNewPassScreen extends FlurryScreenEvent {
		public ProfilePassRecoveryNewPassScreen() {
			super();
		}
	}
	
	/**
	 * Both login and register clicks send an empty parameter array.
	 */
	public static class ProfileLoginButtonClicked extends FlurryClickEvent {
		public ProfileLoginButtonClicked() {
			super();
		}
	}
	
	public static class ProfileRegisterButtonClicked extends FlurryClickEvent {
		public ProfileRegisterButtonClicked() {
			super();
		}
	}
	
	/**
	 * Each of the three recovery screens has a matching click event, and none of these clicks
	 * carries parameters.
	 */
	public static class ProfilePassRecoverySendCodeClicked extends FlurryClickEvent {
		public ProfilePassRecoverySendCodeClicked() {
			super();
		}
	}
	
	public static class ProfilePassRecoveryHasCodeClicked extends FlurryClickEvent {
		public ProfilePassRecoveryHasCodeClicked() {
			super();
		}
	}
	
	public static class ProfilePassRecoverySetNewPassClicked extends FlurryClickEvent {
		public ProfilePassRecoverySetNewPassClicked() {
			super();
		}
	}
}
