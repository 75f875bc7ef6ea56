/*
 * Builds news endpoint URLs from the configured base URL and sends them through the NetworkHandler
 * singleton, blocking until it gets the response string or a ManagerligaException.
 */
package com.ml.mlmobile.sdk.network;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.NoticiaBean;
import com.ml.mlmobile.sdk.service.ApplicationContext;
import com.ml.mlmobile.sdk.service.JSONMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsNetworkHandler {

    public static String getNews(String bearerToken, String communityId, Long page) throws ManagerligaException {
        // For communityId "7" and page 2 the path is base + "/news/7/2"; a null page becomes
        // "null" in the path.
        String serviceUrl = ApplicationContext.getInstance().getBASE_URL() + "/news/" + communityId + "/" + page;
        return NetworkHandler.getInstance().get(bearerToken, serviceUrl);
    }

    public static String postNews(String bearerToken, NoticiaBean noticiaBean) throws ManagerligaException {

        // Starts as an empty object, so after a JsonProcessingException, which is only printed,
        // there is still an object to post.
        JSONObject params = new JSONObject();
        try {
            String noticiaJson = JSONMapper.createJSONStringFromSingleObject(noticiaBean);
            params = new JSONObject(noticiaJson);

        } catch (JSONException e) {
            throw new ManagerligaException(ManagerligaException.INVALID_PARAMS, e.getMessage());
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        String serviceUrl = ApplicationContext.getInstance().getBASE_URL() + "/news/save";
        return NetworkHandler.getInstance().post(bearerToken, serviceUrl, params);
    }

}
