/*
 * Holds result codes as string constants that callers compare against. They are strings because
 * the formats are mixed: plain digits such as "1000", prefixed forms such as "E-2005" and
 * "A-0002", and the word "inactive". The class is abstract and has only static fields, so it is
 * never instantiated and serves only as a namespace.
 */
package com.evririo.android.library.network;

/**
 * Store all error codes
 */
public abstract class ErrorCodes {

	/**
	 * Success response by server
	 */
	public final static String SUCCESS = "0";
	
	/**
	 * Common error codes description: 
	 */
	public final static String ACCESS_DENIED_ERROR = "1001";
	/**
	 * Four-digit codes in the 1000 range cover session, login, key and validation failures.
	 */
	public final static String GENERIC_ERROR = "1000";
	public final static String INVALID_LOGIN_OR_PASSWORD_ERROR = "1003";
	public final static String LOGIN_REQUIRED_ERROR = "1002";
	public final static String SESSION_EXPIRED_ERROR = "1004";
	public final static String VALIDATION_ERROR = "1005";
	public final static String INVALID_API_KEY_ERROR = "1006";
	public final static String INVALID_PASSWORD_ERROR = "1007";
	public final static String FACEBOOK_AUTH_ERROR = "1008";
	
	/**
	 * Registration uniqueness failures use the 2000 range without a prefix, unlike the password
	 * recovery codes below.
	 */
	public final static String REGISTRATION_LOGIN_UNIQUE_ERROR = "2003";
	public final static String REGISTRATION_FB_ID_UNIQUE_ERROR = "2004";
	
	/**
	 * These codes carry an "E-" prefix, so they do not equal their digit-only counterparts.
	 */
	public final static String PASS_RECOVER_USER_INVALID = "E-2005";
	public final static String PASS_RECOVER_USER_INACTIVE = "E-2006";
	public final static String PASS_RECOVER_MAX_TRIES = "E-2007";
	public final static String PASS_RECOVER_TOKEN_INVALID = "E-2008";
	
	public final static String SUBSCRIPTION_BELONGS_TO_OTHER_USER = "E-3007";	
	
	/**
	 * User is inactive
	 */
	public final static String USER_INACTIVE = "inactive";
	
	/**
	 * The short "E-0xx" codes cover invitations, team members, relations and pinned contacts.
	 */
	public final static String INVITATION_NOT_FOUND = "E-001";
	public final static String INVITATION_SEND_FAILURE = "E-002";
	public final static String USER_ALREADY_INVITED = "E-003";
	
	public final static String USER_NOT_FOUND = "E-004";
	public final static String TEAM_MEMBER_NOT_FOUND = "E-005";
	public final static String TEAM_MEMBER_DELETED = "E-006";
	public final static String TEAM_MEMBER_IS_NOT_DOWNLINE = "E-007";
	public final static String TEAM_MEMBER_ALREADY_FAVOURITE = "E-008";
	
	public final static String RELATION_ALREADY_EXISTS = "E-009";
	public final static String RELATION_NOT_FOUND = "E-010";
	
	public final static String CONTACT_ALREADY_PINNED = "E-012";
	public final static String CONTACT_ALREADY_UNPINNED = "E-013";
	
	/**
	 * Standard HTTP status codes, stored as strings so they can be compared the same way as the
	 * server codes.
	 */
	public final static String HTTP_403 = "403";
	public final static String HTTP_404 = "404";
	public final static String HTTP_500 = "500";

    public final static String USER_ALREADY_EXISTS = "E-409";
	
	/**
	 * Internal library error codes
	 */
	public final static String COMMUNICATION_ERROR = "A-0002";
	/**
	 * The "A-" prefix keeps the library's own errors separate from every other code in this class.
	 */
	public final static String CONNECTION_TIMEOUT_ERROR = "A-0003";
	public final static String INVALID_RESPONSE_FORMAT_ERROR = "A-0004";
}
