/*
 * Carries a server result code and description, with "0" (the default) meaning success, and maps
 * known codes to localized dialog titles and messages. setupErrorTitleAndMessage fills dialogTitle
 * and dialogMessage, which showErrorDialog reads right afterwards, so that call must come first.
 * Because the mapping method is protected, a subclass can override it. The static helpers build
 * one-button dialogs from strings or resource IDs and show them through ActivityHelper.
 */
package com.evririo.android.library.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.app.ActivityHelper;
import com.mlmmaster.mlm.R;

import java.io.Serializable;

public class Response implements Serializable{
	
	private static final long serialVersionUID = -471051890727730588L;

	/**
	 * Starts as "0", so a freshly built Response counts as success until a code is set. It must
	 * stay non-null, because isSuccess and the dialog mapping call equals on it.
	 */
	protected String errorCode = "0";
	
	/**
	 * Empty by default. JsonHttpClient fills it with an exception's message or an
	 * ApplicationException's description, either of which may be null.
	 */
	protected String errorDesc = "";
	
	/**
	 * Written by setupErrorTitleAndMessage and read right afterwards by showErrorDialog. Because
	 * they are not transient, they are serialized along with the code.
	 */
	protected String dialogTitle;
	protected String dialogMessage;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	
	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
	
	/**
	 * Success holds only for the exact string "0". Codes such as "00" or "A-0002" count as
	 * failure.
	 */
	public boolean isSuccess(){
		if(errorCode.equals("0")){
			return true;
		}
		return false;
	}
	
	
	
/**
 * Does nothing unless the activity, title and message are all non-null. The dialog has a single OK
 * button with no listener, which just closes it, and it can also be closed with back.
 */
public static void showSimpleDialog(FragmentActivity activity, String title, String message){
		
		if(activity != null && title != null && message != null){
			// THEME_HOLO_LIGHT fixes the dialog theme regardless of the activity's own theme.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.alert_button_ok, null);
			builder.setCancelable(true);
			ActivityHelper.showDialog(activity, builder.create());
		}
	}

	/**
	 * The resource-ID overloads call activity.getString before the null check in showSimpleDialog,
	 * so the activity must be non-null here.
	 */
	public static void showSimpleDialog(FragmentActivity activity, int titleStringId, int msgStringId){
		
		showSimpleDialog(activity, activity.getString(titleStringId), activity.getString(msgStringId));
	}

	public static void createSimpleDialog(FragmentActivity activity, int titleStringId, int msgStringId){
		
		showSimpleDialog(activity, activity.getString(titleStringId), activity.getString(msgStringId));
	}

	public static void createErrorSimpleDialog(FragmentActivity activity, String errorMsg){
		
		showSimpleDialog(activity, activity.getString(R.string.alert_title_error), errorMsg);
	}
	
	public static void createSucceedDialog(FragmentActivity activity, String errorMsg){
		
		showSimpleDialog(activity, activity.getString(R.string.alert_title_error), errorMsg);
	}

	
	/**
	 * Like the other single-message overloads, this titles the dialog with the error title string.
	 */
	public static void showSimpleDialog(FragmentActivity activity, int msgStringId){
		
		showSimpleDialog(activity, activity.getString(R.string.alert_title_error), activity.getString(msgStringId));
	}

	public static void createSimpleDialog(FragmentActivity activity, int msgStringId){

		showSimpleDialog(activity, activity.getString(R.string.alert_title_error), activity.getString(msgStringId));
	}
	
	
	/**
	 * Shows the generic unknown-error text. Unlike the resource-ID overloads, it checks the
	 * activity for null first.
	 */
	public static void showUnknownErrorSimpleDialog(FragmentActivity activity) {
		if(activity != null) {
			String title = activity.getString(R.string.alert_title_error);
			String msg = activity.getString(R.string.alert_error_unknown_error);
			showSimpleDialog(activity, title, msg);
		}
	}
	
	public void showErrorDialog(FragmentActivity activity) {
		showErrorDialog(activity, false);
	}
	
	/**
	 * With finishActivity true, the activity finishes once the dialog is dismissed, whether by OK
	 * or by back. A failure in finish is only printed.
	 */
	public void showErrorDialog(final FragmentActivity activity, boolean finishActivity) {
		if(activity != null) {
			setupErrorTitleAndMessage(activity);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(dialogTitle);
			builder.setMessage(dialogMessage);
			builder.setPositiveButton(R.string.alert_button_ok, null);
			builder.setCancelable(true);
			
			// Created here so that the dismiss listener can be attached before ActivityHelper
			// shows the dialog.
			AlertDialog dialog = builder.create();
			if(finishActivity) {
				//	finish activity after dialog will be closed
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						try {
							activity.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			ActivityHelper.showDialog(activity, dialog);
		}
	}
	
	/**
	 * Starts from the error title with the unknown-error message, then runs independent checks
	 * that overwrite both fields when the code matches. Unmatched codes, such as "1000" or "1002",
	 * keep the default. Example: "403" gives the warning title with the HTTP 403 message, and "0"
	 * gives the info title with the success message.
	 */
	protected void setupErrorTitleAndMessage(Activity activity) {
		dialogTitle = activity.getString(R.string.alert_title_error);
		dialogMessage = activity.getString(R.string.alert_error_unknown_error);
		
		/* 0:Success
		 * 1003:Invalid login or password
		 * 1005:Validation
		 * 1006:Invalid API key
		 * 1007:Password change error
		 * 1008:Auth by FB failed
		 * 2003:User already exists
		 * 2004:FB token already registered
		 * A-0002:Connection error
		 * A-0003:Connection Timeout
		 * A-0004:Invalid Server Response
		 * 403, 404, 500: HTTP errors
		 */
		
		if(getErrorCode().equals("0")) {
			dialogTitle = activity.getString(R.string.alert_title_info);
			dialogMessage = activity.getString(R.string.alert_success);
		}
		// Only the connection-error code keeps the error title. The other mapped failure codes
		// below switch to the warning title.
		if(getErrorCode().equals("A-0002")) {
			dialogTitle = activity.getString(R.string.alert_title_error);
			dialogMessage = activity.getString(R.string.alert_error_connection_error);
		}
		if(getErrorCode().equals("1008")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_auth_by_fb_failed);
		}
		if(getErrorCode().equals("1003")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_invalid_login_password);
		}
		if(getErrorCode().equals("1005")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_validation);
		}
		if(getErrorCode().equals("2003")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_registr_user_exists);
		}
		if(getErrorCode().equals("2004")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_registr_fb_token_exists);
		}
		if(getErrorCode().equals("1007")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_password_change);
		}
		if(getErrorCode().equals("2003")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_registr_user_exists);
		}
		if(getErrorCode().equals("A-0003")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_connection_timeout);
		}
		if(getErrorCode().equals("A-0004")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_invalid_response);
		}
		if(getErrorCode().equals("1006")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_invalid_api_key);
		}
		// HTTP statuses are matched as strings too, such as "404", not as numbers.
		if(getErrorCode().equals("403")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_http_403);
		}
		if(getErrorCode().equals("404")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_http_404);
		}
		if(getErrorCode().equals("500")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_http_500);
		}
		
		/*  
		 * E-001: 	Invitation not found
		 * E-002: 	Invitation send failure
		 * E-003:	User already invited
		 * E-004:	User not found
		 * E-005:	Team member not found
		 * E-006:	Team member deleted
		 * E-007:	Team member is not downline
		 * E-009:	Relation already exists
		 * E-010:	Relation not found
		 * E-012:   Contact already pinned
		 * E-013:   Contact already unpinned
		 */

		if(getErrorCode().equals("E-001")) {
			// Codes in the E- series are mapped the same way, all with the warning title. An E-
			// code without a branch keeps the unknown-error message.
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_invitation_not_found);
		}
		if(getErrorCode().equals("E-002")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_invitation_send_failure);
		}
		if(getErrorCode().equals("E-004")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_user_not_found);
		}
		if(getErrorCode().equals("E-005")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_team_member_not_found);
		}
		if(getErrorCode().equals("E-006")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_team_member_deleted);
		}
		if(getErrorCode().equals("E-007")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_team_member_is_not_downline);
		}
		if(getErrorCode().equals("E-010")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_relation_not_found);
		}
		if(getErrorCode().equals("E-012")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_contact_already_pinned);
		}
		if(getErrorCode().equals("E-013")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_contact_already_unpinned);
		}
		if(getErrorCode().equals("E-003")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_user_already_invited);
		}
		if(getErrorCode().equals("E-009")) {
			dialogTitle = activity.getString(R.string.alert_title_warning);
			dialogMessage = activity.getString(R.string.alert_error_relation_already_exists);
		}
	}
	
}
