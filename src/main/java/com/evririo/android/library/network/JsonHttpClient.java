/*
 * Sends requests to the configured server through one shared HttpClient and parses each JSON reply
 * into a caller-chosen Response subclass, reporting network, server and parsing failures as error
 * codes on the returned object. get, post and uploadFile pass to makeRequest or makeFileRequest,
 * which add the locale, check connectivity, call the server and parse. When the reply has error
 * code "1002", they log in again through performAutologin and retry once. The locale settings are
 * static and so shared process-wide. Instances come only from sharedInstance, which also sets the
 * context every request reads.
 */
package com.evririo.android.library.network;

import android.content.Context;
import android.content.res.Resources;

import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.content.CorePropertiesManager;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.exceptions.ApplicationException;
import com.evririo.android.library.json.JsonUtil;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.payment.PurchaseStateEvent;
import com.evririo.android.mlm.profile.UserResponse;
import com.mlmmaster.mlm.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JsonHttpClient {
	
	private static JsonHttpClient sharedInstance = null;
	
	private static String loginUrl = "/users/login.json";
	@SuppressWarnings("unused")
	private static String logoutUrl = "/users/logout.do";
	private final HttpClient httpClient;
	/**
	 * Language code last sent as "locale". It starts null, so the first request always calls
	 * setLocale.
	 */
	private static String locale = null;
	
	/**
	 * Split on plain commas in setLocale and compared exactly, so a space after a comma becomes
	 * part of the next entry.
	 */
	private static String supportedLanguages = null;
	private static String defaultLanguage = null;

	private Context context;
	
	/**
	 * Only sharedInstance calls this, so the static language fields are set from resources once
	 * per process.
	 */
	private JsonHttpClient(Context context) {
		Resources resources = context.getResources();
		String host = resources.getString(R.string.host);
		int port = resources.getInteger(R.integer.port);
		String APP_CONTEXT = resources.getString(R.string.appContext);
		String PROTOCOL = resources.getString(R.string.protocol);
		supportedLanguages = resources.getString(R.string.supportedLanguages);
		defaultLanguage = resources.getString(R.string.defaultLanguage);
		
		
		httpClient = new HttpClient(PROTOCOL, host, port, "", "", APP_CONTEXT,context);
	}
	
	/**
	 * Synchronized so that concurrent first calls build one instance. Only the first caller's
	 * context is used.
	 */
	public static synchronized JsonHttpClient sharedInstance(Context context) {
		if (sharedInstance == null){
			sharedInstance = new JsonHttpClient(context.getApplicationContext());
			sharedInstance.context = context.getApplicationContext();
		}
		return sharedInstance;
	}
	
	/**
	 * Example: with list "en,de", default "en" and device "fr", "en" is stored. Because "fr" still
	 * differs from "en", every later request calls this again with the same result. If either
	 * setting is null, the stored locale is left unchanged.
	 */
	private void setLocale(String telephoneLocale){
		if (supportedLanguages != null && defaultLanguage != null) {
			List<String> supportedLocales = Arrays.asList(supportedLanguages.split(","));
			if (supportedLocales.contains(telephoneLocale)) {
				locale = telephoneLocale;
			} else {
				locale = defaultLanguage;
			}
		}
	}
	
	/**
	 * Both get and post add a "locale" entry to the caller's map, so the map must be non-null and
	 * mutable. That step runs before the try block in makeRequest, so a failure there reaches the
	 * caller.
	 */
	public <T extends Response> T get(String requestURL, Map<String, String> params,
			Class<T> responseClass) {
		return makeRequest(requestURL, params, "GET", responseClass);
	}
	
	public <T extends Response> T post(String requestURL, Map<String, String> params,
			Class<T> responseClass) {
		return makeRequest(requestURL, params, "POST", responseClass);
	}
	
	/**
	 * In this case httpClient.request() called with [requestURL, params, file, fileParamName, requestProgressCallback] params
	 * @param requestURL relative url at server
	 * @param params POST paremeters, that must be sent to server
	 * @param file upload file
	 * @param fileParamName name of upload file parameter
	 * @param progressCallback callback for upload progress
	 * @param responseClass responseClass which would be used for parsing server response
	 * @return the resulting parsed response from server
	 */
	public <T extends Response> T uploadFile(String requestURL, Map<String, String> params, File file,
			String fileParamName, RequestProgressCallback progressCallback, Class<T> responseClass) {
		return makeFileRequest(requestURL, params, file, fileParamName, progressCallback, responseClass);
	}
	
	/**
	 * Follows makeRequest step for step but uses the multipart overload of HttpClient. A retry
	 * after autologin re-sends the file with the same progress callback.
	 */
	private <T extends Response> T makeFileRequest(String requestURL,Map<String, String> params,File file,
			String fileParamName, RequestProgressCallback progressCallback ,Class<T> responseClass){
		T response = null;
		
		
		String telephoneLocale = Locale.getDefault().getLanguage();
		if (!telephoneLocale.equals(locale)) {
			setLocale(telephoneLocale);
		}
		params.put("locale", locale);
		
		try {
				if(!NetworkHelper.isNetworkConnectionAvailable(context)) {
					response = getNetworkNotAvailableResponse(responseClass);
				} else {
						String json = httpClient.request(requestURL, params,file,fileParamName,progressCallback);
						Logger.logJson(json);
						Logger.i("requestURL = " + requestURL);
						Logger.i("params = " + params.keySet());
						response = JsonUtil.fromJsonToPojo(json,responseClass);
						
						//	do autologin, if previous request failed
						if(shoudPerformAutologin(response)) {
							Response autologinResponse = performAutologin();
							if(autologinResponse != null && autologinResponse.isSuccess()) {
								//	repeat request
								json = httpClient.request(requestURL,params, file, fileParamName, progressCallback);
								response = JsonUtil.fromJsonToPojo(json, responseClass);
							} else {
								//	if session expired and autologin failed, reset authentication-related settings
								String errorCode = (autologinResponse != null) ? autologinResponse.getErrorCode() : "";
								if ("1002".equals(errorCode) || "1003".equals(errorCode)) {
									PropertiesManager.clearUserDataByLoginRequiredOrInvalidPassword(context);
								}
							}
					} 
			 }
			
			
		} catch (ApplicationException e){
			response = getApplicationExceptionResponse(responseClass, e);
		}
		catch (Exception e) {
			response = getExceptionResponse(responseClass, e);
		}
		
		return response;
	}
	private <T extends Response> T makeRequest(String requestURL,
			Map<String, String> params,String metod, Class<T> responseClass) {
		T response = null;
		// Only the language part of the default Locale is compared, so regional variants share one
		// entry.
		String telephoneLocale = Locale.getDefault().getLanguage();
		
		if (!telephoneLocale.equals(locale)) {
			setLocale(telephoneLocale);
		}
		params.put("locale", locale);
		
		try {
			// When offline, the server is not contacted and the response carries "A-0002", which
			// Response maps to the connection-error message.
			if(!NetworkHelper.isNetworkConnectionAvailable(context)) {
				response = getNetworkNotAvailableResponse(responseClass);
			} else {
				String json = httpClient.request(requestURL, params,metod);
				Logger.logJson(json);
				Logger.i("requestURL = " + requestURL);
				Logger.i("params = " + params.keySet());
				// Exceptions from here on, including those during autologin and the retry, become
				// error responses in the catch blocks below.
				response = JsonUtil.fromJsonToPojo(json,responseClass);
				
				//	do autologin, if previous request failed
				if(shoudPerformAutologin(response)) {
					// performAutologin yields null when the stored login method is not "VIP", a
					// "1002" Response when credentials are missing, or otherwise the parsed login
					// reply.
					Response autologinResponse = performAutologin();
					if(autologinResponse != null && autologinResponse.isSuccess()) {
						//	repeat request
						json = httpClient.request(requestURL,params,metod);
						// The retry's result is returned whatever its code, so each call retries
						// at most once.
						response = JsonUtil.fromJsonToPojo(json, responseClass);
					} else {
						//	if session expired and autologin failed, reset authentication-related settings
						String errorCode = (autologinResponse != null) ? autologinResponse.getErrorCode() : "";
						// Trace: missing credentials give "1002" and clear user data. A null
						// autologin result gives "", which keeps the data and returns the original
						// response.
						if ("1002".equals(errorCode) || "1003".equals(errorCode)) {
							PropertiesManager.clearUserDataByLoginRequiredOrInvalidPassword(context);
						}
					}
				} 
			}
			
			
			} catch (ApplicationException e) {
			e.printStackTrace();
			response = getApplicationExceptionResponse(responseClass, e);
		} catch (Exception e) {
			e.printStackTrace();
			response = getExceptionResponse(responseClass, e);
		}
		
		return response;
	}

	private <T extends Response> boolean shoudPerformAutologin(T response) {
		return  response != null 
				&& response.getErrorCode() != null 
				&& response.getErrorCode().equals("1002");
	}
	
	/**
	 * Overridable. The base version logs in again only for the stored login method "VIP".
	 */
	protected Response performAutologin() throws ApplicationException{
		Response r = null;
		
		
		if(CorePropertiesManager.getStringValue(context, "loginMethod").equals("VIP")){
				r =  login();
			}  
		
		return r;
	}

	/**
	 * Posts the stored credentials and, on code "0", marks the user logged in via "VIP", resets
	 * the access token and expiry, and recomputes the premium and voucher flags. Empty or missing
	 * credentials skip the network and return code "1002".
	 */
	private Response login() throws ApplicationException {
		Response r = null;
		String login = CorePropertiesManager.getStringValue(context, "userLogin");
		String password = CorePropertiesManager.getStringValue(context, "userPassword");
		if(login!= null && !"".equals(login) && password != null && !"".equals(password)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("j_username", login);
			params.put("j_password", password);
			// Sent straight through httpClient, so it gets no locale, no connectivity check and no
			// nested autologin.
			String json = httpClient.request(loginUrl, params,"POST");
			UserResponse response = JsonUtil.fromJsonToPojo(json, UserResponse.class);
			r = response;
			
			
			if(r!= null && response.getErrorCode() != null && response.getErrorCode().equals("0")){
				CorePropertiesManager.setBooleanValue(context, "isLoggedIn", true);
				CorePropertiesManager.setStringValue(context, "loginMethod", "VIP");
				CorePropertiesManager.setLongValue(context,"access_expires", -1L);
				CorePropertiesManager.setStringValue(context, "access_token", "");
				
				// store valid to date, it is used by the premium checks below
				PropertiesManager.setValidToDate(context, response.getUser().getValidToDate() != null ? response.getUser().getValidToDate().longValue() : 0L);
				
				//	check if user has premium access or not
				final boolean isPremiumUser = ( response.getUser().getPurchaseType() != null && !response.getUser().getPurchaseType().equals("FREE")
						&& PropertiesManager.getValidToDate(context) >= System.currentTimeMillis() );
				
				// A missing valid-to date is stored as 0, which is below the current time in
				// milliseconds, so such a user is never premium.
				PropertiesManager.setPremiumUser(context, isPremiumUser);
				
				final boolean isVoucherPremium = (response.getUser().getPurchaseType() != null && response.getUser().getPurchaseType().equals("VOUCHER_15D")
						&& PropertiesManager.getValidToDate(context) >= System.currentTimeMillis());
				PropertiesManager.setVoucherPremium(context, isVoucherPremium);
				
				OttoBusProvider.getInstance().post(new PurchaseStateEvent(isPremiumUser));
			}
		} else {
			r = new Response();
			r.setErrorCode("1002");
		}
		return r;
	}

	/**
	 * Needs a public no-argument constructor. If instantiation fails it returns null, which
	 * makeRequest passes back to its caller. getApplicationExceptionResponse below behaves the
	 * same way but copies the exception's code and description.
	 */
	protected <T extends Response> T getExceptionResponse(Class<T> responseClass, Exception e){
		Logger.e(ApplicationException.class.getSimpleName(), e);
		T response = null;
		try {
			response = responseClass.newInstance();
			response.setErrorCode("1000");
			response.setErrorDesc(e.getMessage());
		} catch (IllegalAccessException e1) {
			Logger.e(e1.getMessage());
		} catch (InstantiationException e1) {
			Logger.e(e1.getMessage());
		}
		return response;
	}
	
	private <T extends Response> T getApplicationExceptionResponse(Class<T> responseClass, ApplicationException e){
		Logger.e(ApplicationException.class.getSimpleName(), e);
		T response = null;
		try {
			response = responseClass.newInstance();
			response.setErrorCode(e.getErrorCode());
			response.setErrorDesc(e.getErrorDesc());
		} catch (IllegalAccessException e1) {
			Logger.e(e1.getMessage());
		} catch (InstantiationException e1) {
			Logger.e(e1.getMessage());
		}
		return response;
	}
	
	/**
	 * Instantiation failures propagate to the generic catch in makeRequest, which then tries again
	 * through getExceptionResponse.
	 */
	private <T extends Response> T getNetworkNotAvailableResponse(Class<T> responseClass)
			throws InstantiationException, IllegalAccessException {
		Logger.e("httpClient is offline!");
		T response = responseClass.newInstance();
		response.setErrorCode("A-0002");
		return response;
	}
}
