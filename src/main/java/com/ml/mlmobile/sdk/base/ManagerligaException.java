/*
 * Wraps SDK failures with an integer code and a message. One constructor takes a code and a
 * message directly; the other reads a Volley error's status and JSON body. Both pass the raw code
 * through setManagerligaCode, which folds some HTTP statuses into the class constants. When no
 * message was supplied, both then fill in a default message chosen from the final code. getMessage
 * prefers the supplied text over that default.
 */
package com.ml.mlmobile.sdk.base;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerligaException extends Exception {
	public static final int UNKNOWN = 0;
	public static final int UNAUTHORIZED = 1;
	public static final int INTERNET_UNAVAILABLE = 2;
	public static final int SERVER_ERROR = 3;
	public static final int INVALID_PARAMS = 4;
	public static final int SERVER_INVALID_PARAMS = 5;
	public static final int SERVER_INVALID_RESPONSE = 6;
	public static final int VOLLEY_ERROR = 7;
	public static final int USER_CANCEL = 8;

	public static final String MSG_UNAUTHORIZED = "Unauthorized User";
	public static final String MSG_INTERNAL_SERVER_ERROR = "Internal server error";
	public static final String MSG_SERVER_INVALID_PARAMS = "Invalid requested resource";
	public static final String MSG_SERVER_INVALID_RESPONSE = "Invalid response received";
	public static final String MSG_SERVER_TIMEOUT = "Server time out error";
	
	String managerligaExceptionMessage;
	int code;

	public ManagerligaException(int cod, String msg) {
		super(msg);
		setManagerligaCode(cod);
		if (super.getMessage() == null) {
			setManagerligaExceptionMessage();
		}
	}

	public ManagerligaException(VolleyError volleyError) {
		super(getVolleyErrorMessage(volleyError));
		// errors without a response (e.g. timeouts) carry no status code
		setManagerligaCode(volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : VOLLEY_ERROR);
		if (super.getMessage() == null) {
			setManagerligaExceptionMessage();
		}
	}
	
	@Override
	public String getMessage() {
		String msg = super.getMessage();
		if(msg == null) {
			msg = getManagerligaExceptionMessage();
		}
		return msg;
	}

	// maps HTTP status codes to the exception's own codes
	private void setManagerligaCode(int code) {
		switch(code) {
		case 400:
			this.code = SERVER_INVALID_PARAMS;
			break;
		case 401:
			this.code = UNAUTHORIZED;
			break;
		case 500:
		case 404:
			this.code = SERVER_ERROR;
			break;
		// Other statuses, such as 403, and the class constants themselves pass through unchanged,
		// so getCode can return either kind of value.
		default:
			this.code = code;
		}
	}
	
	public void setManagerligaExceptionMessage() {
		switch(code)
		{
		case UNAUTHORIZED:
			this.managerligaExceptionMessage = MSG_UNAUTHORIZED;
			break;
		case SERVER_ERROR:
			this.managerligaExceptionMessage = MSG_INTERNAL_SERVER_ERROR;
			break;
		case SERVER_INVALID_PARAMS:
			this.managerligaExceptionMessage = MSG_SERVER_INVALID_PARAMS;
			break;
		// For example, a timeout gets VOLLEY_ERROR and no body, so its message falls to this
		// default.
		default:
			this.managerligaExceptionMessage = "Unknown error";
			break;
		}
	}

	public int getCode() {
		return code;
	}

	public void setManagerligaExceptionMessage(String ManagerligaExceptionMessage) {
		this.managerligaExceptionMessage = ManagerligaExceptionMessage;
	}

	public String getManagerligaExceptionMessage() {
		return managerligaExceptionMessage;
	}

	/**
	 * Returns the body's "Message" string. An absent body becomes an empty string, which fails to
	 * parse. That case, a non-JSON body and a missing key all yield null, so the caller falls back
	 * to the default text. A 401 with the body {"Message":"x"} gives the code UNAUTHORIZED and the
	 * message x.
	 */
	private static String getVolleyErrorMessage(VolleyError volleyError) {
		String json = (volleyError.networkResponse != null && volleyError.networkResponse.data !=null) ? new String(volleyError.networkResponse.data) : "";
		String trimmedString = null;
		try {
			JSONObject jobj;
			jobj = new JSONObject(json);
			trimmedString = jobj.getString("Message");
		} catch (JSONException e) {
		}
		return trimmedString;
	}
}
