/*
 * Stores the current community, the list of communities and the current user as JSON strings in
 * the default SharedPreferences, converting with JSONMapper. Getters read "{}" when a key was
 * never written, and return null if the mapper throws ManagerligaException. Setters catch any
 * Exception, print it and store nothing.
 */
package com.ml.mlmobile.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;
import com.ml.mlmobile.sdk.service.JSONMapper;

import java.util.ArrayList;

public class SettingsHandler {
	
	public static ComunidadBean getActualCommunity(Context act) {
		ComunidadBean comunidadBean = null;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
			// What the mapper makes of "{}" decides the result before anything was saved.
			String communityJson = prefs.getString("ActualCommunity", "{}");
			comunidadBean = JSONMapper.createAndValidateObject(communityJson, ComunidadBean.class);
		} catch (ManagerligaException e) {
			e.printStackTrace();
		}
		
		return comunidadBean;
	}
	
	public static void setActualCommunity(Context act, ComunidadBean comunidadBean) {
		try {
			String comunidadJson = JSONMapper.createJSONStringFromSingleObject(comunidadBean);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
			editor.putString("ActualCommunity", comunidadJson);
			// commit writes synchronously on the calling thread; its boolean result is not
			// checked.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * The list is stored under its own key, apart from the single current community.
     */
    public static void setActualCommunities(Context act, ArrayList<ComunidadBean> comunidades) {
        try {
            String comunidadesJson = JSONMapper.createJSONStringFromCollection(comunidades);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
            editor.putString("AllCommunities", comunidadesJson);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<ComunidadBean> getActualCommunities(Context act) {
        ArrayList<ComunidadBean> comunidades = null;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
            // The default here is also "{}", a JSON object rather than an array; what it yields
            // rests on createAndValidateCollection.
            String communitiesJson = prefs.getString("AllCommunities", "{}");
            comunidades = JSONMapper.createAndValidateCollection(communitiesJson, ComunidadBean.class);
        } catch (ManagerligaException e) {
            e.printStackTrace();
        }

        return comunidades;
    }
	
	public static UsuarioBean getActualUser(Context act) {
		UsuarioBean userBean = null;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
			String userJson = prefs.getString("ActualUser", "{}");
			userBean = JSONMapper.createAndValidateObject(userJson, UsuarioBean.class);
		} catch (ManagerligaException e) {
			e.printStackTrace();
		}
		
		return userBean;
	}
	
	public static void setActualUser(Context act, UsuarioBean userBean) {
		try {
			String userJson = JSONMapper.createJSONStringFromSingleObject(userBean);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(act).edit();
			editor.putString("ActualUser", userJson);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
