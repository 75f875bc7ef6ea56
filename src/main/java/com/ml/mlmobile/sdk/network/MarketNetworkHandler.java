/*
 * Static helpers for the "/market" endpoints, each keyed by a community id appended to the path.
 * The GET helpers return the response string unparsed. The four POST helpers serialize their DTO
 * with Jackson, re-parse it into an org.json object and post it with the bearer token through the
 * NetworkHandler singleton. None of them checks the DTO for null first. A serialization or parse
 * failure is only printed, leaving params null, and the POST is still sent without a body.
 */
package com.ml.mlmobile.sdk.network;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.MercadoDto;
import com.ml.mlmobile.sdk.model.deporte.PujaBean;
import com.ml.mlmobile.sdk.model.deporte.VenderJugadoresDto;
import com.ml.mlmobile.sdk.service.ApplicationContext;
import com.ml.mlmobile.sdk.service.JSONMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketNetworkHandler {
	
	/**
	 * Example: communityId 5 gives base + "/market/addtomarket/5", with the players to sell as the
	 * body.
	 */
	public static String putPlayersOnMarket(String bearerToken, long communityId, VenderJugadoresDto venderJugadoresDto) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/market/addtomarket/" + String.valueOf(communityId);
		JSONObject params = null;
		// params is assigned only after the re-parse succeeds, so any failure here leaves it null
		// rather than half-built.
		try {
			String stringparams = JSONMapper.createJSONStringFromSingleObject(venderJugadoresDto);
			params = new JSONObject(stringparams);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NetworkHandler.getInstance().post(bearerToken, url, params);
	}

	public static String getEconomyStatus(String bearerToken, long communityId) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/market/economystatus/" + String.valueOf(communityId);
		return NetworkHandler.getInstance().get(bearerToken, url);
	}

	public static String getPlayersForMarket(String bearerToken, long communityId) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/market/playersformarket/" + String.valueOf(communityId);
		return NetworkHandler.getInstance().get(bearerToken, url);
	}

	/**
	 * The whole market DTO is posted as one JSON object; the body is built the same way as in
	 * putPlayersOnMarket.
	 */
	public static String postBids(String bearerToken, long communityId, MercadoDto mercado) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/market/bids/" + String.valueOf(communityId);
		JSONObject params = null;
		try {
			String stringparams = JSONMapper.createJSONStringFromSingleObject(mercado);
			params = new JSONObject(stringparams);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NetworkHandler.getInstance().post(bearerToken, url, params);
	}

	/**
	 * The market itself has no sub-segment, so communityId 5 gives base + "/market/5".
	 */
	public static String getMarket(String bearerToken, long communityId) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/market/" + String.valueOf(communityId);
		return NetworkHandler.getInstance().get(bearerToken, url);
	}

	/**
	 * Offers and active bids are separate reads that differ only in path segment, and both return
	 * the raw response text.
	 */
	public static String getOffers(String bearerToken, long communityId) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/market/offers/" + String.valueOf(communityId);
		return NetworkHandler.getInstance().get(bearerToken, url);
	}

	public static String getActiveBids(String bearerToken, long communityId) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/market/activebids/" + String.valueOf(communityId);
		return NetworkHandler.getInstance().get(bearerToken, url);
	}

	/**
	 * Accept and remove share the same PujaBean body shape and differ only in the path segment,
	 * acceptbids versus removebids.
	 */
	public static String postAcceptOffers(String bearerToken, long communityId, PujaBean pujaBean) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/market/acceptbids/" + String.valueOf(communityId);
		JSONObject params = null;
		try {
			String stringparams = JSONMapper.createJSONStringFromSingleObject(pujaBean);
			params = new JSONObject(stringparams);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NetworkHandler.getInstance().post(bearerToken, url, params);
	}

	/**
	 * Body handling matches postAcceptOffers, so a failed conversion posts a null body to
	 * removebids.
	 */
	public static String postRemoveOffers(String bearerToken, long communityId, PujaBean pujaBean) throws ManagerligaException {
		String url = ApplicationContext.getInstance().getBASE_URL() + "/market/removebids/" + String.valueOf(communityId);
		JSONObject params = null;
		try {
			String stringparams = JSONMapper.createJSONStringFromSingleObject(pujaBean);
			params = new JSONObject(stringparams);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NetworkHandler.getInstance().post(bearerToken, url, params);
	}

}
