/*
 * Keeps the session token in the app's default SharedPreferences under the key "token", behind a
 * lazily created shared instance.
 */
package com.ml.mlmobile.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ml.mlmobile.app.utils.SettingsHandler;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;

public class AuthHandler {
	
	private static final String TOKEN     = "token";

	private static AuthHandler instance = null;

	public static AuthHandler getInstance() {
		if(instance == null)
			instance = new AuthHandler();
		return instance;
	}
	
	public boolean isLogged(Context activity) {
		String token = PreferenceManager.getDefaultSharedPreferences(activity).getString(TOKEN, null);
		// Only whether a token is there goes to the log, never the token itself.
		Log.d("ML_DEBUG","Token: " + (token!=null ? "set" : "null"));
		UsuarioBean user = SettingsHandler.getActualUser(activity);
		Log.d("ML_DEBUG","User: " + (user!=null && user.getToken()!=null ? "set" : "null"));
		// The user counts as logged in only when the stored token and the current user's token
		// both exist and are equal. A missing user, or a token that differs from the stored one,
		// yields false.
		return (token != null && user != null && user.getToken() != null && token.equals(user.getToken()));
	}
	
	public String getToken(Context activity){
		return PreferenceManager.getDefaultSharedPreferences(activity).getString(TOKEN, null);
	}
	
	public void setToken(Context activity, String token){
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor spe = sp.edit();
			// A null token removes the key, so getToken and isLogged then report no session.
			// commit writes synchronously, and any exception is printed and swallowed.
			spe.putString(TOKEN, token);
			spe.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
