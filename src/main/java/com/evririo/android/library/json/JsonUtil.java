package com.evririo.android.library.json;

import com.evririo.android.library.exceptions.ApplicationException;
import com.evririo.android.library.network.ErrorCodes;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns server answers into objects with Gson; JSON names are the Java field names.
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * An answer that is not JSON of that shape, or is empty, gives an ApplicationException with
	 * INVALID_RESPONSE_FORMAT_ERROR.
	 */
	public static <T> T fromJsonToPojo(String json, Class<T> pojoClass) throws ApplicationException {
		T pojo;
		try {
			pojo = gson.fromJson(json, pojoClass);
		} catch (JsonParseException e) {
			throw new ApplicationException(ErrorCodes.INVALID_RESPONSE_FORMAT_ERROR, e.getMessage(), e);
		}
		if (pojo == null) {
			throw new ApplicationException(ErrorCodes.INVALID_RESPONSE_FORMAT_ERROR, "Empty response");
		}
		return pojo;
	}
}
