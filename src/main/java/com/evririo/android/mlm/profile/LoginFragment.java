/*
 * Drives the app's sign-in screen: a fragment that shows an animated login form, lets the user
 * switch to a registration form, hashes the entered password and hands the credentials to a
 * LoginTask. After a successful login or registration it runs a first data sync in the background,
 * then enables a button that leads into the contacts import wizard. onCreateView binds the view
 * fields, which the click handlers, the animation listeners and the inner LoginTask share;
 * LoginTask toggles the same widgets when it starts and when it fails. onCreate creates the
 * analytics screen objects, so they exist before onResume and onPause use them, and the
 * isLoginScreen flag records which form was last reported so a resume reports the same one.
 * FirstSyncTask syncs off the main thread, may activate one synced training plan and write its
 * schedules, and reports the outcome through OnSyncCompletedCallback.
 */
package com.evririo.android.mlm.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.security.Sha1Helper;
import com.evririo.android.library.view.animation.SimpleAnimationListener;
import com.evririo.android.library.widget.TypefaceButton;
import com.evririo.android.mlm.BranchProvider;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;
import com.evririo.android.mlm.LocalNotificationsManager;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.configwizard.SelectContactsToImportWizardActivity;
import com.evririo.android.mlm.flurry.FlurryProfile;
import com.evririo.android.mlm.flurry.FlurryWizard;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.gamification.badges.BadgeDAOImpl;
import com.evririo.android.mlm.model.TrainingActivityWrapper;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.model.TrainingWrapper;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.passwordreset.PasswordResetStep1Activity;
import com.evririo.android.mlm.promocodes.ReferrerView;
import com.evririo.android.mlm.settings.timeformat.TimeFormatUtil;
import com.evririo.android.mlm.sync.SyncAdapter;
import com.evririo.android.mlm.trainingplans.TrainingActivitiesDAO;
import com.evririo.android.mlm.trainingplans.TrainingPlanUtils;
import com.evririo.android.mlm.trainingplans.TrainingSchedulesDAO;
import com.evririo.android.mlm.trainingplans.TrainingsDAO;
import com.evririo.android.mlm.tutorial.TutorialActivity;
import com.evririo.android.mlm.tutorial.TutorialType;

import io.branch.referral.Branch;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Fragment that owns both the login and registration forms plus the post-login welcome and sync
 * views, switching between them with visibility changes and fade animations rather than separate
 * screens.
 */
public class LoginFragment extends BaseFragment {
	private static final String TAG = "LOGIN FRAGMENT";
	/**
	 * Bundle keys read back in onCreate and onViewCreated; a referrer name and photo are both
	 * needed before the referrer view is shown.
	 */
	private static final String KEY_USER_PHOTO = "userPhoto";
	private static final String KEY_USERNAME = "userName";
	private static final String KEY_PARTNER_ID = "partnerId";

	EditText login;
	EditText password;
	View loginAction;
	View progress;
	ImageView mlmLogo;
	LinearLayout loginForm;
	EditText registerLogin;
	EditText registerPassword;
	View registerProgress;
	TypefaceButton registerAction;
	ReferrerView referrerView;
	LinearLayout registerForm;
	LinearLayout welcomeLayout;
	LinearLayout syncDataView;
	View nextButton;
	/**
	 * Root view kept so LoginTask can look up the sign-up, log-in and remind-password buttons,
	 * which have no fields of their own.
	 */
	private View view;
	ScrollView scrollview;
	private Bundle arguments;
	private Branch branch;
	/**
	 * Tracks which analytics screen is current; false by default, so the first onResume reports
	 * the registration screen unless a login-screen event ran before it.
	 */
	private boolean isOpened = false;
	private FlurryWizard.WizardFirstSyncScreen firstSyncScreen;
	private static final String KEY_REFERRER_ID = "referrerId";
	private static final int REQUEST_GOOGLE_PLAY_SERVICES = 0;
	private static final int REQUEST_AUTHORIZATION = 1;
	private static final int REQUEST_ACCOUNT_PICKER = 2;
	private TextView termsOfUse;
	private FlurryProfile.ProfileLoginScreen loginScreen;
	private FlurryProfile.ProfileRegistrationScreen registrationScreen;
	private boolean isLoginScreen;
	/**
	 * Boxed so they stay null when the arguments lack them; both are passed to the register
	 * request as they are, null included.
	 */
	private Long referrerId;
	private Long partnerId;


	public static LoginFragment newInstance() {
		return new LoginFragment();
	}

	/**
	 * partnerId must be non-null, because putLong takes a primitive long and a null Long would
	 * throw NullPointerException on unboxing.
	 */
	public static LoginFragment newInstance(Long partnerId) {
		LoginFragment loginFragment = new LoginFragment();
		Bundle args = new Bundle();
		args.putLong(KEY_PARTNER_ID, partnerId);
		loginFragment.setArguments(args);
		return loginFragment;
	}

	/**
	 * referrerId must be non-null for the same unboxing reason; userName and userPhoto are later
	 * shown in the referrer view when branch support is enabled.
	 */
	public static LoginFragment newInstance(String userName, String userPhoto, Long referrerId) {
		LoginFragment loginFragment = new LoginFragment();
		Bundle args = new Bundle();
		args.putString(KEY_USERNAME, userName);
		args.putString(KEY_USER_PHOTO, userPhoto);
		args.putLong(KEY_REFERRER_ID, referrerId);
		loginFragment.setArguments(args);
		return loginFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The time pattern is set for the current locale before any view is built.
		TimeFormatUtil.setTimePatternForLocale(getActivity());
		loginScreen = new FlurryProfile.ProfileLoginScreen();
		registrationScreen = new FlurryProfile.ProfileRegistrationScreen();
		branch = BranchProvider.getInstance(getActivity());
		arguments = getArguments();
		if(arguments != null && arguments.containsKey(KEY_REFERRER_ID)){
			referrerId = arguments.getLong(KEY_REFERRER_ID);
		}
		if(arguments != null && arguments.containsKey(KEY_PARTNER_ID)){
			partnerId = arguments.getLong(KEY_PARTNER_ID);
		}
		// The instance is retained only when the fragment sits directly in an activity, since
		// Android does not allow retaining a fragment nested in another fragment.
		setRetainInstance(getParentFragment() == null);
		// insert app initial data to database table
		if (!PropertiesManager.isInsertInitialDataDone(getApplicationContext())) {
			// First-launch setup: initial data is inserted on the thread pool while the start-up
			// tutorial opens on top, so the insert does not block that screen.
			new InsertAppInitialDataTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			startActivity(TutorialActivity.newIntent(getApplicationContext(), TutorialType.APP_START));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login,
				container, false);
		termsOfUse = (TextView) view.findViewById(R.id.terms_of_use);
		// The link string is substituted into the terms text, which is then rendered as HTML;
		// LinkMovementMethod makes its anchor tappable.
		String termsOfUseLink = getString(R.string.terms_of_use_link);
		String termsOfUseText = getString(R.string.terms_of_use, termsOfUseLink);
		termsOfUse.setText(Html.fromHtml(termsOfUseText));
		termsOfUse.setMovementMethod(LinkMovementMethod.getInstance());
		login = (EditText) view.findViewById(R.id.login);
		password = (EditText) view.findViewById(R.id.password);
		loginAction = view.findViewById(R.id.login_action);
		progress = view.findViewById(R.id.progress);
		mlmLogo = (ImageView) view.findViewById(R.id.mlm_logo);
		loginForm = (LinearLayout) view.findViewById(R.id.login_form);
		registerForm = (LinearLayout) view.findViewById(R.id.register_form);
		welcomeLayout = (LinearLayout) view.findViewById(R.id.welcome_layout);
		syncDataView = (LinearLayout) view.findViewById(R.id.sync_data);
		nextButton = view.findViewById(R.id.next_button);
		registerLogin = (EditText) view.findViewById(R.id.register_login);
		registerPassword = (EditText) view.findViewById(R.id.register_password);
		registerProgress = view.findViewById(R.id.register_progress);
		registerAction = (TypefaceButton) view.findViewById(R.id.register_action);
		referrerView = (ReferrerView) view.findViewById(R.id.referrer_view);
		scrollview = (ScrollView) view.findViewById(R.id.login_scroll);

		login.requestFocus();

		loginAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoginButtonClick();
			}
		});

		registerAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRegisterButtonClick();
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextButtonClick();
			}
		});
		view.findViewById(R.id.button_sign_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSignUpLabelClick();
			}
		});
		view.findViewById(R.id.button_log_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoginLabelClick();
			}
		});
		// The remind-password button is hidden or wired according to a resource flag; onFail reads
		// the same flag so that it never re-shows a button hidden here.
		if(!getResources().getBoolean(R.bool.remind_password_enabled)){
			view.findViewById(R.id.button_remind_password).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.button_remind_password).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToPasswordRecovery();
				}
			});
		}
		// Sign-up is hidden when registration is disabled, which leaves the login form as the only
		// way in.
		if (!getResources().getBoolean(R.bool.register_enabled))
			view.findViewById(R.id.button_sign_up).setVisibility(View.GONE);
		// Both password fields are given the default typeface explicitly, so the password input
		// shows in the same typeface as the other fields.
		registerPassword.setTypeface(Typeface.DEFAULT);
		password.setTypeface(Typeface.DEFAULT);

		this.view = view;
		return view;
	}

	private void goToPasswordRecovery() {
		Intent intent = PasswordResetStep1Activity.prepareIntent(getApplicationContext());
		startActivity(intent);
	}



	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A user already marked as logged in skips the forms and goes straight to the welcome view
		// and the first sync; the analytics screen then uses the stored level.
		if (PropertiesManager.isLoggedIn(getApplicationContext())) {
			registerForm.setVisibility(View.GONE);
			animateWelcomeViewsAppearing(welcomeLayout);
			firstSyncScreen = new FlurryWizard.WizardFirstSyncScreen(getLevelParam());
			firstSyncScreen.send();
			startFirstSyncTask();
		} else {
			if("flavorMlmMaster".equals("flavorPartnerMaster")){
				registerForm.setVisibility(View.GONE);
				loginForm.setVisibility(View.VISIBLE);
				setFocusOnViews(true, login, password);
				login.setEnabled(true);
				password.setEnabled(true);
			}
			// Next stays disabled until the first sync succeeds; the sync callback enables it.
			setNextButtonEnabled(nextButton, false);
			animateLogoAppearing(mlmLogo, getApplicationContext());
			animateLoginFormAppearing(loginForm);

			// branch
			if (getResources().getBoolean(R.bool.branchEnabled) && getArguments() != null && getArguments()
					.containsKey(KEY_USER_PHOTO) && getArguments().containsKey(KEY_USERNAME)) {
				referrerView.setReferrerInfo(getArguments().getString(KEY_USERNAME), getArguments().getString(KEY_USER_PHOTO));
				referrerView.setVisibility(View.VISIBLE);
				mlmLogo.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        Logger.w("onResume LoginFragment");
		// The analytics event for whichever form was last shown is restarted on each resume, and
		// onPause ends both events.
		if(isLoginScreen){
			startFlurryLoginScreenEvent();
		} else {
			startFlurryRegisterScreenEvent();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		loginScreen.endScreen();
		registrationScreen.endScreen();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	void onLoginButtonClick() {
		FlurryProfile.ProfileLoginButtonClicked profileLoginButtonClicked = new FlurryProfile.ProfileLoginButtonClicked();
		profileLoginButtonClicked.send();
		// A missing text is treated as an empty string so that hashing and comparison never see
		// null.
		String loginValue = login.getText() != null ? login.getText().toString() : "";
		if(getResources().getBoolean(R.bool.email_lower_case)){
			loginValue = loginValue.toLowerCase().trim();
		}
		String passwordValue = password.getText() != null ? password.getText().toString() : "";
		String encodedPasswordValue = Sha1Helper.sha1(loginValue + Sha1Helper.sha1(passwordValue));
		// The request goes ahead only when the device has no stored last login (empty string) or
		// the stored one matches; a different user gets a warning instead of a request.
		if (loginValue.equals(PropertiesManager.getLastUserLogin(getApplicationContext()))
				|| PropertiesManager.getLastUserLogin(getApplicationContext()).equals("")) {
			new LoginTask(getActivity(), loginValue, encodedPasswordValue, LoginTaskAbstract.RequestType.LOGIN)
					.execute();
		} else {
			ActivityHelper.showSimpleWarningAlertDialog(getString(R.string.another_user_logged_in), getActivity());
		}
	}

	/**
	 * Registration applies the same normalising, hashing and last-login check as login, then
	 * validates the email and password length before sending.
	 */
	void onRegisterButtonClick() {
		FlurryProfile.ProfileRegisterButtonClicked profileRegisterButtonClicked = new FlurryProfile.ProfileRegisterButtonClicked();
		profileRegisterButtonClicked.send();
		String loginValue = registerLogin.getText() != null ? registerLogin.getText().toString() : "";
		if(getResources().getBoolean(R.bool.email_lower_case)){
			loginValue = loginValue.toLowerCase().trim();
		}
		String passwordValue = registerPassword.getText() != null ? registerPassword.getText().toString() : "";
		String encodedPasswordValue = Sha1Helper.sha1(loginValue + Sha1Helper.sha1(passwordValue));
		if (loginValue.equals(PropertiesManager.getLastUserLogin(getApplicationContext()))
				|| PropertiesManager.getLastUserLogin(getApplicationContext()).equals("")) {
			if(isValidEmail(loginValue)) {
				// The password must have at least six characters: "abcde" (5) shows the too-short
				// warning, while "abcdef" (6) is sent.
				if(passwordValue.length() > 5){
					// The referrer and partner ids from the arguments go only with the register
					// request; the login request passes null for both.
					new LoginTask(getActivity(), loginValue, encodedPasswordValue, LoginTaskAbstract.RequestType.REGISTER,
							referrerId, partnerId).execute();
				} else {
					ActivityHelper.showSimpleWarningAlertDialog(getString(R.string.password_too_short_message), getActivity());
				}
			} else {
				ActivityHelper.showSimpleWarningAlertDialog(getString(R.string.email_not_valid_message), getActivity());
			}
		} else {
			ActivityHelper.showSimpleWarningAlertDialog(getString(R.string.another_user_logged_in), getActivity());
		}
	}

	/**
	 * Closes the host activity and the first-sync analytics screen, then opens the contacts import
	 * wizard as the next step.
	 */
	void onNextButtonClick() {
		getActivity().finish();
		firstSyncScreen.endScreen();
		startActivity(SelectContactsToImportWizardActivity.prepareIntent(getApplicationContext()));
	}

	/**
	 * Makes the register fields focusable and the login fields unfocusable, then fades out the
	 * login form; hideLoginFormAnimationListener reveals the register form when the fade ends.
	 */
	void onSignUpLabelClick() {
		startFlurryRegisterScreenEvent();
		setFocusOnViews(true, registerLogin, registerPassword);
		setFocusOnViews(false, login, password);
		animateFormDisappearing(loginForm, hideLoginFormAnimationListener);
	}

	private void startFlurryRegisterScreenEvent() {
		isLoginScreen = false;
		registrationScreen.send();
		loginScreen.endScreen();
	}

	/**
	 * The mirror of onSignUpLabelClick: it moves focus back to the login fields and lets
	 * hideRegisterFormAnimationListener bring the login form back.
	 */
	void onLoginLabelClick() {
		startFlurryLoginScreenEvent();
		setFocusOnViews(false, registerLogin, registerPassword);
		setFocusOnViews(true, login, password);
		animateFormDisappearing(registerForm, hideRegisterFormAnimationListener);
	}

	private void startFlurryLoginScreenEvent() {
		isLoginScreen = true;
		loginScreen.send();
		registrationScreen.endScreen();

	}


	/**
	 * Both focusable flags are set together, so a form that is fading out cannot keep keyboard or
	 * touch focus.
	 */
	private void setFocusOnViews(boolean focusable, View... views) {
		for (View v : views) {
			v.setFocusable(focusable);
			v.setFocusableInTouchMode(focusable);
		}
	}

	/**
	 * The logo starts transparent and one full screen height above its place, then slides down and
	 * fades in over 1500 ms.
	 */
	private static void animateLogoAppearing(View logo, Context context) {
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		logo.setAlpha(0);
		logo.setTranslationY(-displaymetrics.heightPixels);
		logo.animate().translationY(0).setDuration(1500).alpha(1)
				.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/**
	 * The form fades in over 1000 ms after a 1000 ms delay, so it starts while the logo is still
	 * moving and is fully visible at about 2000 ms.
	 */
	private static void animateLoginFormAppearing(View loginFormView) {
		loginFormView.setAlpha(0);
		loginFormView.animate().setDuration(1000).alpha(1).setStartDelay(1000);
	}

	/**
	 * Uses a view AlphaAnimation rather than the alpha property, so the view's stored alpha is
	 * left unchanged; the listener is optional here.
	 */
	private static void animateFormAppearing(View formView, Animation.AnimationListener listener) {
		Logger.i("animateFormAppearing");
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(300);
		if (listener != null)
			anim.setAnimationListener(listener);
		formView.startAnimation(anim);
	}

	/**
	 * The alpha is reset to 1 first so the fade always starts from fully visible. An
	 * AlphaAnimation does not keep its end state, so the listener must hide the view when the fade
	 * ends.
	 */
	private static void animateFormDisappearing(View loginFormView, Animation.AnimationListener listener) {
		loginFormView.setAlpha(1);
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(300);
		anim.setAnimationListener(listener);
		loginFormView.startAnimation(anim);
	}

	private static void animateWelcomeViewsAppearing(View welcomeView) {
		welcomeView.setAlpha(0);
		welcomeView.setVisibility(View.VISIBLE);
		welcomeView.animate().alpha(1).setDuration(300);
	}

	/**
	 * Hides the sync indicator without fading it; INVISIBLE keeps its layout space, so the views
	 * around it do not move.
	 */
	private static void animateSyncDataDisappearing(View syncDataView) {
		syncDataView.setVisibility(View.INVISIBLE);
	}

	private static void setNextButtonEnabled(View button, boolean enabled) {
		button.setEnabled(enabled);
	}

	/**
	 * Accepts only strings matching the platform's email address pattern; null counts as invalid.
	 */
	private static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}


	/**
	 * Used after a successful login or registration: it hides both forms and fades in the welcome
	 * view. The isAdded check stops a fade that ends after the fragment is detached from touching
	 * its views.
	 */
	private SimpleAnimationListener loginFormDisappearingAnimationListener = new SimpleAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			if (isAdded()) {
				loginForm.setVisibility(View.GONE);
				registerForm.setVisibility(View.GONE);
				animateWelcomeViewsAppearing(welcomeLayout);
			}
		}
	};

	/**
	 * Completes the switch to the register form: the login form is removed, and the register form
	 * is set to full alpha and made visible before it fades in.
	 */
	private SimpleAnimationListener hideLoginFormAnimationListener = new SimpleAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			if (isAdded()) {
				loginForm.setVisibility(View.GONE);
				registerForm.setAlpha(1);
				registerForm.setVisibility(View.VISIBLE);
				animateFormAppearing(registerForm, null);
			}
		}
	};

	private SimpleAnimationListener hideRegisterFormAnimationListener = new SimpleAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			if (isAdded()) {
				registerForm.setVisibility(View.GONE);
				loginForm.setAlpha(1);
				loginForm.setVisibility(View.VISIBLE);
				animateFormAppearing(loginForm, null);
			}
		}
	};

	/**
	 * Starts the first sync on the thread pool; the callback runs on the main thread and does
	 * nothing if the fragment is no longer added.
	 */
	public void startFirstSyncTask() {
		new FirstSyncTask(new OnSyncCompletedCallback() {
			@Override
			public void onSyncCompleted(boolean result) {
				if (isAdded()) {
					Logger.d("---------- ON SYNC COMPLETED ---------");
					// On success, old badge data is removed, the wizard is marked finished, local
					// notifications are scheduled and Next is enabled, so the user can continue.
					if(result) {
						BadgeDAOImpl.getInstance(getApplicationContext()).deleteOldData();
						PropertiesManager.setWizardFinished(getApplicationContext(), true);
						LocalNotificationsManager localNotificationsManager = new LocalNotificationsManager(getApplicationContext());
						localNotificationsManager.setupLocalNotificationInAlarmManager();
						animateSyncDataDisappearing(syncDataView);
						setNextButtonEnabled(nextButton, true);
					} else {
						// On failure, an alert is shown whose only button closes the host
						// activity, so the user cannot continue without a completed sync.
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
						builder.setMessage(getActivity().getString(R.string.first_sync_failed));
						builder.setNeutralButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getActivity().finish();
							}
						});
						ActivityHelper.showDialog(getActivity(), builder.create());
					}
				}
			}
		}, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Connects LoginTaskAbstract to this fragment's widgets, turning the form that sent the
	 * request into a progress state and back again on failure.
	 */
	private class LoginTask extends LoginTaskAbstract {
		public LoginTask(FragmentActivity activity, String login, String encodedPassword,
						 RequestType requestType) {
			super(activity, login, encodedPassword, requestType, null, null);
		}
		public LoginTask(FragmentActivity activity, String login, String encodedPassword,
						 RequestType requestType, @Nullable Long referrerId, @Nullable Long partnerId) {
			super(activity, login, encodedPassword, requestType, referrerId, partnerId);
		}

		@Override
		public void onTaskStarted() {
			super.onTaskStarted();
			// Only the widgets of the form that sent the request are changed: the other form's way
			// out is hidden and the inputs are disabled, so a second request cannot be sent while
			// one is running.
			if (getRequestType() == LoginTaskAbstract.RequestType.LOGIN) {
				view.findViewById(R.id.button_sign_up).setVisibility(View.GONE);
				view.findViewById(R.id.button_remind_password).setVisibility(View.GONE);
				login.setEnabled(false);
				password.setEnabled(false);
				loginAction.setEnabled(false);
				loginAction.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			} else if (getRequestType() == LoginTaskAbstract.RequestType.REGISTER) {
				view.findViewById(R.id.button_log_in).setVisibility(View.GONE);
				termsOfUse.setVisibility(View.GONE);
				registerLogin.setEnabled(false);
				registerPassword.setEnabled(false);
				registerAction.setEnabled(false);
				registerAction.setVisibility(View.GONE);
				registerProgress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onSuccess(UserResponse result) {
			loginScreen.endScreen();
			registrationScreen.endScreen();
			// showWizard is decided before super.onSuccess runs, so it is based on the stored last
			// login as it was before that call; for an active user it is true only when no last
			// login was stored.
			boolean showWizard = true;
			if(result.getUser().isActive()){
				showWizard = PropertiesManager.getLastUserLogin(getApplicationContext()).equals("");
			}
			super.onSuccess(result);
			if(result.getUser().isActive()) {
				// A returning user with a stored last login goes straight to the main drawer
				// activity, and this activity is finished.
				if(!showWizard && isAdded()) {
					Intent i = NavigationDrawerActivity.prepareIntent(getApplicationContext());
					startActivity(i);
					getActivity().finish();
				}
				else {
					if (isAdded()) {
						if (getResources().getBoolean(R.bool.branchEnabled))
							branch.setIdentity(String.valueOf("mlm_" + result.getUser().getUserId()));
						if (getRequestType() == RequestType.LOGIN) {
							// Both request types fade out their form with the same listener, which
							// then shows the welcome view; only registration also reports the
							// signup action.
							animateFormDisappearing(loginForm, loginFormDisappearingAnimationListener);
						} else if (getRequestType() == RequestType.REGISTER) {
							animateFormDisappearing(registerForm, loginFormDisappearingAnimationListener);

							if (getResources().getBoolean(R.bool.branchEnabled))
								branch.userCompletedAction("signup");
						}

                        // The first-sync screen is created here, before startFirstSyncTask, so
                        // that onNextButtonClick can later end it.
                        firstSyncScreen = new FlurryWizard.WizardFirstSyncScreen(new FlurryLevelParam(result.getUser().getLevelSafe()));
                        firstSyncScreen.send();
						startFirstSyncTask();
					}
				}
			}
		}

		@Override
		public void onFail(UserResponse result) {
			// Two error codes get their own messages, already exists and inactive; any other
			// failure goes to the base class handling.
			if (result.getErrorCode().equals("E-409")) {
				ActivityHelper.showSimpleWarningAlertDialog(getString(R.string.user_already_exists), getActivity());
			} else if (result.getErrorCode().equals("inactive")) {
				ActivityHelper.showSimpleWarningAlertDialog(getString(R.string.user_inactive_message), getActivity());
			} else {
				super.onFail(result);
			}
			// Whatever the cause, a failed request clears the logged-in flag.
			PropertiesManager.setLoggedIn(getApplicationContext(), false);
			if (isAdded()) {
				// Reverses onTaskStarted for the same request type, and re-shows the
				// remind-password and sign-up buttons only when their resource flags allow them,
				// as in onCreateView.
				if (getRequestType() == LoginTaskAbstract.RequestType.LOGIN) {
                    if(getResources().getBoolean(R.bool.remind_password_enabled)) {
                        view.findViewById(R.id.button_remind_password).setVisibility(View.VISIBLE);
                    }
                    if (getResources().getBoolean(R.bool.register_enabled))
                        view.findViewById(R.id.button_sign_up).setVisibility(View.VISIBLE);
					loginAction.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					login.setEnabled(true);
					password.setEnabled(true);
					loginAction.setEnabled(true);
				} else if (getRequestType() == LoginTaskAbstract.RequestType.REGISTER) {
					view.findViewById(R.id.button_log_in).setVisibility(View.VISIBLE);
					termsOfUse.setVisibility(View.VISIBLE);
					registerLogin.setEnabled(true);
					registerPassword.setEnabled(true);
					registerAction.setEnabled(true);
					registerAction.setVisibility(View.VISIBLE);
					registerProgress.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Static task holding only a context and a callback. It performs a full sync and, when that
	 * succeeds, may also prepare one training plan before it returns the sync result.
	 */
	private static class FirstSyncTask extends AsyncTask<Void, Void, Boolean> {
		private final Context context;
		private OnSyncCompletedCallback callback;

		private FirstSyncTask(OnSyncCompletedCallback callback, Context context) {
			this.context = context;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			boolean success = SyncAdapter.performSync(context, true);
			if (success) {
				TrainingsDAO trainingsDAO = TrainingsDAO.getInstance(context);
				TrainingActivitiesDAO trainingActivitiesDAO = TrainingActivitiesDAO.getInstance(context);
				TrainingSchedulesDAO trainingSchedulesDAO = TrainingSchedulesDAO.getInstance(context);
				// Only the second entry of the plan list is used, and only when the list has more
				// than one entry and that training is not active yet; otherwise no plan data is
				// written.
				List<TrainingWrapper> trainingPlanList = trainingsDAO.getTrainingsWithPlans();
				TrainingWrapper training = null;
				if(trainingPlanList != null && trainingPlanList.size() > 1)
					training = trainingPlanList.get(1);
				if(training != null && !training.isActive()) {
					DateTime firstDay = DateTime.now();
					Logger.d("First Day: " + firstDay.toString());
					String deviceId = Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					ProfileDAO profileDAO = ProfileDAO.getInstance(context);
					UserWrapper user = profileDAO.selectUserById(PropertiesManager.getUserId(context));
					// The dates come from today and the user's profile; the plan is marked active,
					// given a new unique key and the user's ids, and starts on the first computed
					// date.
					List<Long> trainingDates = TrainingPlanUtils.getTrainingDaysDates(firstDay, user, training);
					training.setState("ACTIVE");
					training.setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(deviceId));
					training.setLocalOwnerId(user.getLocalUserId());
					training.setOwnerId(user.getUserId());
					training.setStartDate(trainingDates.get(0));
					Long localTrainingId = trainingsDAO.insertOrUpdate(training);
					List<TrainingActivityWrapper> trainingActivities = trainingActivitiesDAO.getTrainingActivitiesForPlan(training.getTrainingPlanId());
					// Two consecutive rounds of schedules are written, one for each activity in
					// the plan per round; the dates are recomputed at the start of each round from
					// the current firstDay.
					for (int i = 0; i < 2; i++) {
						trainingDates = TrainingPlanUtils.getTrainingDaysDates(firstDay, user, training);
						for (TrainingActivityWrapper a : trainingActivities) {
							TrainingScheduleWrapper schedule = new TrainingScheduleWrapper();
							schedule.setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(deviceId));
							schedule.setDeleted(false);
							schedule.setLocalTrainingId(localTrainingId);
							schedule.setLocalTrainingActivityId(a.getLocalTrainingActivityId());
							schedule.setTrainingActivityId(a.getTrainingActivityId());
							// dayNo is 1-based: an activity with dayNo 1 gets
							// trainingDates.get(0), and one with dayNo 3 gets
							// trainingDates.get(2).
							schedule.setActivityDate(trainingDates.get(a.getDayNo().intValue() - 1));
							schedule.setCompleted(false);
							trainingSchedulesDAO.insertOrUpdate(schedule);
						}
						// The next round starts the day after this round's last date; if that date
						// is a Friday, the second round's dates are computed from Saturday.
						firstDay = new DateTime(trainingDates.get(trainingDates.size() - 1)).plusDays(1);
						Logger.d("First Day: " + firstDay.toString());
					}
				}
			}
			// The sync outcome alone is returned; the plan and schedule writes do not change it.
			return success;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			if (callback != null)
				callback.onSyncCompleted(aBoolean);
		}
	}

	/**
	 * Hands the first-sync result from FirstSyncTask back to the fragment: true when the sync
	 * succeeded.
	 */
	private interface OnSyncCompletedCallback{
		void onSyncCompleted(boolean result);
	}



}
