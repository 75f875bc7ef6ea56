/*
 * Static helpers for the community endpoints, each building a URL from ApplicationContext's base
 * URL plus a literal "/comunidad" path. Each helper hands the URL and bearer token to the
 * NetworkHandler singleton's get or post and returns the response string unparsed. POST bodies are
 * built as org.json objects. A failure while building a body is printed rather than thrown, so the
 * POST is still sent with whatever params holds at that point.
 */
package com.ml.mlmobile.sdk.network;

import android.net.Uri;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.service.ApplicationContext;
import com.ml.mlmobile.sdk.service.JSONMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityNetworkHandler {
	

	/**
	 * Example: communityId 42 gives base + "/comunidad/join/42"; a null password sends no body at
	 * all.
	 */
	public static String postJoinCommunity(String bearerToken, long communityId, String password) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/comunidad/join/" + String.valueOf(communityId);
		JSONObject params = null;
		if(password != null) {
			try {
				// params is assigned before put, so if put fails the request still goes out with
				// an empty object "{}".
				params = new JSONObject();
				params.put("password", password);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return NetworkHandler.getInstance().post(bearerToken, url, params);
	}
	
	/**
	 * The bean is serialized with Jackson to a string, then re-parsed into a JSONObject for
	 * BaseRequest's body. params is set only after both steps succeed, so either failure posts
	 * with a null body, as does a null community.
	 */
	public static String postCreateCommunity(String bearerToken, ComunidadBean community) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/comunidad/create";
		JSONObject params = null;
		if(community != null) {
			try {
				String stringparams = JSONMapper.createJSONStringFromSingleObject(community);
				params = new JSONObject(stringparams);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return NetworkHandler.getInstance().post(bearerToken, url, params);
	}
	
	public static String getCommunityTypes(String bearerToken) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/comunidad/tipodeportes";
		return NetworkHandler.getInstance().get(bearerToken, url);
	}
	
	public static String getCommunitiesBy(String bearerToken, String filter) throws ManagerligaException {
		// Encoded, so the filter stays one path segment whatever characters it holds.
		String url = ApplicationContext.getInstance().getBASE_URL() + "/comunidad/search/" + Uri.encode(filter);
		return NetworkHandler.getInstance().get(bearerToken, url);
	}

    public static String getCommunities(String bearerToken) throws ManagerligaException {
        String url = ApplicationContext.getInstance().getBASE_URL() + "/comunidad";
        return NetworkHandler.getInstance().get(bearerToken, url);
    }

    /**
     * The three per-community reads below differ only in their path segment; the long id is
     * appended in decimal form.
     */
    public static String getTeamPlayers(String bearerToken, long communityId) throws ManagerligaException {
        String url = ApplicationContext.getInstance().getBASE_URL() + "/comunidad/jugadores/" + communityId;
        return NetworkHandler.getInstance().get(bearerToken, url);
    }

    public static String getTeam(String bearerToken, long communityId) throws ManagerligaException {
        String url = ApplicationContext.getInstance().getBASE_URL() + "/comunidad/equipo/" + communityId;
        return NetworkHandler.getInstance().get(bearerToken, url);
    }

    public static String getRounds(String bearerToken, long communityId) throws ManagerligaException {
        String url = ApplicationContext.getInstance().getBASE_URL() + "/comunidad/jornadas/" + communityId;
        return NetworkHandler.getInstance().get(bearerToken, url);
    }

    /**
     * Segment order is community, then round: communityId 7 and roundId 3 give
     * "/comunidad/clasificacion/7/3".
     */
    public static String getClassification(String bearerToken, long communityId, long roundId) throws ManagerligaException {
        String url = ApplicationContext.getInstance().getBASE_URL() + "/comunidad/clasificacion/" + communityId + "/" + roundId;
        return NetworkHandler.getInstance().get(bearerToken, url);
    }

    /**
     * Segment order is community, team, round, e.g. 7, 12, 3 giving
     * "/comunidad/teampoints/7/12/3".
     */
    public static String getTeamPoints(String bearerToken, long communityId, long teamId, long roundId) throws ManagerligaException {
        String url = ApplicationContext.getInstance().getBASE_URL() + "/comunidad/teampoints/" + communityId + "/" + teamId + "/" + roundId;
        return NetworkHandler.getInstance().get(bearerToken, url);
    }
	
}
