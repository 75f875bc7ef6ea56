/*
 * Wraps the "/auth" endpoints. Most calls pass a bearer token to NetworkHandler's get or post.
 * Sign-in instead sends the login name and password through requestSignIn, which pairs with
 * BaseRequest's credentials constructor.
 */
package com.ml.mlmobile.sdk.network;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;
import com.ml.mlmobile.sdk.service.ApplicationContext;
import com.ml.mlmobile.sdk.service.JSONMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNetworkHandler {
	
	/**
	 * The user bean is serialized through Jackson into a JSONObject; a null user or a failed
	 * conversion posts a null body.
	 */
	public static String postCreateAccount(String bearerToken, UsuarioBean user) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/auth/create";
		JSONObject params = null;
		if(user != null) {
			try {
				String stringparams = JSONMapper.createJSONStringFromSingleObject(user);
				params = new JSONObject(stringparams);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return NetworkHandler.getInstance().post(bearerToken, url, params);
	}
	
	public static String signout(String bearerToken) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/auth/signout";
		// Sign-out is a POST with no body; only the token identifies the session.
		return NetworkHandler.getInstance().post(bearerToken, url, null);
	}
	
	public static String signin(String loginName, String userPassword) throws ManagerligaException {
		// A positive result from validateParams stops sign-in before any network call, and that
		// number is placed in the exception message.
		int errorParam = NetworkHandler.validateParams(new String[]{loginName, userPassword});
		if(errorParam > 0) {
			throw new ManagerligaException(ManagerligaException.INVALID_PARAMS, "Invalid Param " + errorParam);
		}
		return NetworkHandler.getInstance().requestSignIn(loginName, userPassword, ApplicationContext.getInstance().getBASE_URL() + "/auth/signin", null);
	}
	
	public static String getUser(String bearerToken) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/auth/user";
		return NetworkHandler.getInstance().get(bearerToken, url);
	}
	
}
