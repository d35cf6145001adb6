package com.evririo.android.library.exceptions;

/**
 * A failure with one of the app's error codes (see ErrorCodes). JsonHttpClient turns it into a
 * response carrying that code, so the usual error dialogs explain it.
 */
public class ApplicationException extends Exception {

	private static final long serialVersionUID = 3630617208433451876L;

	private final String errorCode;

	public ApplicationException(String errorCode, String errorDesc) {
		super(errorDesc);
		this.errorCode = errorCode;
	}

	public ApplicationException(String errorCode, String errorDesc, Throwable cause) {
		super(errorDesc, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return getMessage();
	}
}
