/*
 * Builds team and line-up endpoint URLs under base + "/equipo" and sends them as blocking calls
 * through the NetworkHandler singleton, returning the raw response string.
 */
package com.ml.mlmobile.sdk.network;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.AlineacionBean;
import com.ml.mlmobile.sdk.service.ApplicationContext;
import com.ml.mlmobile.sdk.service.JSONMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamNetworkHandler {

    /**
     * Serializes the line-up with JSONMapper and POSTs it to base + "/equipo/alineacion/" +
     * communityId, e.g. "/equipo/alineacion/12" for 12.
     */
    public static String postLineUp(String bearerToken, long communityId, AlineacionBean lineUp) throws ManagerligaException {
        String serviceUrl = ApplicationContext.getInstance().getBASE_URL() + "/equipo/alineacion/" + String.valueOf(communityId);

        // Stays null if either serialization step fails; both exceptions are only printed, and
        // post still runs with null params.
        JSONObject params = null;

        try {
            String stringparams = JSONMapper.createJSONStringFromSingleObject(lineUp);
            params = new JSONObject(stringparams);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return NetworkHandler.getInstance().post(bearerToken, serviceUrl, params);
    }

    public static String getPlayer(String bearerToken, long idPlayer) throws ManagerligaException {
        // idPlayer 5 gives base + "/equipo/jugador/5".
        String serviceUrl = ApplicationContext.getInstance().getBASE_URL() + "/equipo/jugador/" + idPlayer;
        return NetworkHandler.getInstance().get(bearerToken, serviceUrl);
    }

    public static String getTeamPlayersPoints(String bearerToken, long idTeam) throws ManagerligaException {
        // Takes the same id as getTeamPlayers but sends it under "/equipo/jugadorespuntos/".
        String serviceUrl = ApplicationContext.getInstance().getBASE_URL() + "/equipo/jugadorespuntos/" + idTeam;
        return NetworkHandler.getInstance().get(bearerToken, serviceUrl);
    }

    public static String getTeamPlayers(String bearerToken, long idTeam) throws ManagerligaException {
        String serviceUrl = ApplicationContext.getInstance().getBASE_URL() + "/equipo/jugadores/" + idTeam;
        return NetworkHandler.getInstance().get(bearerToken, serviceUrl);
    }

    public static String getTeam(String bearerToken, long idTeam) throws ManagerligaException {
        // idTeam 42 gives base + "/equipo/42".
        String serviceUrl = ApplicationContext.getInstance().getBASE_URL() + "/equipo/" + idTeam;
        return NetworkHandler.getInstance().get(bearerToken, serviceUrl);
    }

    public static String getTeamLineUp(String bearerToken, long idTeam) throws ManagerligaException {
        // Same path as postLineUp but sent as a GET, here keyed by team id rather than community
        // id.
        String serviceUrl = ApplicationContext.getInstance().getBASE_URL() + "/equipo/alineacion/" + idTeam;
        return NetworkHandler.getInstance().get(bearerToken, serviceUrl);
    }
}
