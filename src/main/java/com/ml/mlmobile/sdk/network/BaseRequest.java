/*
 * Builds a Volley string request whose body is an optional JSON object, sent as application/json.
 * It also attaches auth headers chosen at construction: user and pwd headers for a sign-in call,
 * or a single token header for every other call.
 */
package com.ml.mlmobile.sdk.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseRequest extends StringRequest{

	private String bearerToken = null;
	private JSONObject mParams = null;
	private boolean signinCall = false;
    private String user = "";
    private String pwd = "";

    /**
     * The credentials constructor is the only place signinCall becomes true, which makes
     * getHeaders send user and pwd instead of the token header.
     */
    public BaseRequest(int method, String user, String pwd, String url, JSONObject jsonRequest, Response.Listener<String> listener, Response.ErrorListener errorListener){
        super(method, url, listener, errorListener);
        this.signinCall = true;
        this.mParams = jsonRequest;
        this.user = user;
        this.pwd = pwd;
    }

    /**
     * The token goes into the header exactly as passed; no "Bearer " prefix is added here.
     */
    public BaseRequest(int method, String bearerToken, String url, JSONObject jsonRequest, Response.Listener<String> listener, Response.ErrorListener errorListener){
        super(method, url, listener, errorListener);
        this.bearerToken = bearerToken;
        this.mParams = jsonRequest;
    }

	/***
     * Passing some request headers
     * */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<String, String>();
        if(this.signinCall) {
            params.put(NetworkConstants.HEADER_USER, this.user);
            params.put(NetworkConstants.HEADER_PWD, this.pwd);
        } else {
            params.put(NetworkConstants.HEADER_AUTHORIZATION, this.bearerToken);
        }
        // addCookie runs after the auth headers are set, so an override can add entries to the
        // same map before it is returned.
        addCookie(params);
        return params;
    }
    
    public void addCookie(Map<String, String> header) {
        //TODO: To implement if there is a cookie to add
    }
	
	 @Override
    public byte[] getBody() throws AuthFailureError {
		 // A null body means the request carries no payload; toString bytes use the platform
		 // default charset.
		 return mParams != null ? mParams.toString().getBytes() : null;
	 }
	 
	 @Override
	 public String getBodyContentType() {
		return "application/json";
	 }

}
