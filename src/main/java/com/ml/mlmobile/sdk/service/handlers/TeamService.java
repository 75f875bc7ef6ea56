/*
 * Runs the team-related SDK calls in the background: saving a lineup and fetching a player
 * profile, a team, its players, their points and its lineup. Each public method builds an
 * anonymous BaseServiceAsyncTask whose doInBackground checks connectivity, fetches the auth token
 * from the SDK singleton, calls the matching TeamNetworkHandler request and, except for
 * postLineUp, maps the JSON reply with JSONMapper. Failures are returned as ManagerligaException
 * values rather than thrown, so the base task receives either a result or an error. Every method
 * starts its task at once and returns the task id to the caller.
 */
package com.ml.mlmobile.sdk.service.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.AlineacionBean;
import com.ml.mlmobile.sdk.model.deporte.EquipoBean;
import com.ml.mlmobile.sdk.model.deporte.FichaJugadorDto;
import com.ml.mlmobile.sdk.model.deporte.JugadorDerechaDto;
import com.ml.mlmobile.sdk.model.deporte.JugadorEquipoBean;
import com.ml.mlmobile.sdk.network.NetworkUtils;
import com.ml.mlmobile.sdk.network.TeamNetworkHandler;
import com.ml.mlmobile.sdk.service.BaseServiceAsyncTask;
import com.ml.mlmobile.sdk.service.JSONMapper;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.util.List;

public class TeamService {

    /**
     * Sends the given lineup for the community and returns the id of the started task. The
     * listener is typed String because the network handler's reply is passed on as is, with no
     * JSON mapping.
     */
    public String postLineUp(final Context context, final long communityId, final AlineacionBean lineUp,
            ServiceResponseListener<String> responseListener) {

        BaseServiceAsyncTask<String> task = new BaseServiceAsyncTask<String>(context, responseListener) {
            @Override
            protected Object doInBackground(Void... params) {
                // Returns Object rather than String so that one return value can carry either the
                // server reply or a ManagerligaException.
                try {
                    // Checked before asking for a token so that no request is attempted while
                    // offline, and the caller gets the specific INTERNET_UNAVAILABLE code.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        return new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }

                    // The token is fetched on the worker thread for every call, just before the
                    // request that needs it.
                    String authToken = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                    return TeamNetworkHandler.postLineUp(authToken, communityId, lineUp);
                } catch (ManagerligaException e) {
                    return e;
                } catch (Exception e) {
                    return new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName()
                            + " - " + e.getMessage());
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets several service calls run at the same time instead of queueing
        // behind one another on AsyncTask's serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The id is read after the task has started; only the listener receives the outcome.
        return task.getId();
    }

    /**
     * Find information about the player profile with given id
     * 
     * @param context
     * @param id
     * @param responseListener
     * @return id of this command
     */
    public String getPlayer(final Context context, final long id, ServiceResponseListener<FichaJugadorDto> responseListener) {

        BaseServiceAsyncTask<FichaJugadorDto> task = new BaseServiceAsyncTask<FichaJugadorDto>(context, responseListener) {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        return new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }

                    String authToken = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                    String rawJSONObject = TeamNetworkHandler.getPlayer(authToken, id);
                    // Parses the reply as a single FichaJugadorDto; whatever JSONMapper throws for
                    // bad JSON is caught below and turned into an error result.
                    return JSONMapper.createAndValidateObject(rawJSONObject, FichaJugadorDto.class);
                } catch (ManagerligaException e) {
                    return e;
                } catch (Exception e) {
                    return new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName()
                            + " - " + e.getMessage());
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }
    
    /**
     * Find all points made by the players of this team
     * 
     * @param context
     * @param idEquipo
     * @param responseListener
     * @return id of this command
     */
    public String getTeamPlayersPoints(final Context context, final long idEquipo,
            ServiceResponseListener<List<JugadorDerechaDto>> responseListener) {

        // The element type is given explicitly so the task's result type matches the listener's
        // List of JugadorDerechaDto.
        BaseServiceAsyncTask<List<JugadorDerechaDto>> task = new BaseServiceAsyncTask<List<JugadorDerechaDto>>(context,
                responseListener) {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        return new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }

                    String authToken = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                    String rawJSONObject = TeamNetworkHandler.getTeamPlayersPoints(authToken, idEquipo);
                    // The reply is read as a JSON collection and mapped to a list of
                    // JugadorDerechaDto, one per player of the team.
                    return JSONMapper.createAndValidateCollection(rawJSONObject, JugadorDerechaDto.class);
                } catch (ManagerligaException e) {
                    return e;
                } catch (Exception e) {
                    return new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName()
                            + " - " + e.getMessage());
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }

    /**
     * Find all players of given team
     * 
     * @param context
     * @param idEquipo
     * @param responseListener
     * @return id of this command
     */
    public String getTeamPlayers(final Context context, final long idEquipo,
            ServiceResponseListener<List<JugadorEquipoBean>> responseListener) {

        BaseServiceAsyncTask<List<JugadorEquipoBean>> task = new BaseServiceAsyncTask<List<JugadorEquipoBean>>(context,
                responseListener) {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        return new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }

                    String authToken = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                    String rawJSONObject = TeamNetworkHandler.getTeamPlayers(authToken, idEquipo);
                    // Same path as the points query, but a different endpoint and
                    // JugadorEquipoBean as the element type.
                    return JSONMapper.createAndValidateCollection(rawJSONObject, JugadorEquipoBean.class);
                } catch (ManagerligaException e) {
                    return e;
                } catch (Exception e) {
                    return new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName()
                            + " - " + e.getMessage());
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }
    
    /**
     * Find information about the team with given id
     * 
     * @param context
     * @param idEquipo
     * @param responseListener
     * @return id of this command
     */
    public String getTeam(final Context context, final long idEquipo, ServiceResponseListener<EquipoBean> responseListener) {

        BaseServiceAsyncTask<EquipoBean> task = new BaseServiceAsyncTask<EquipoBean>(context, responseListener) {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        return new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }

                    String authToken = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                    String rawJSONObject = TeamNetworkHandler.getTeam(authToken, idEquipo);
                    // Maps the team reply as one EquipoBean object instead of a collection.
                    return JSONMapper.createAndValidateObject(rawJSONObject, EquipoBean.class);
                } catch (ManagerligaException e) {
                    return e;
                } catch (Exception e) {
                    return new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName()
                            + " - " + e.getMessage());
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }

    /**
     * Find lineup for given team
     * @param context
     * @param idEquipo
     * @param responseListener
     * @return id of this command
     */
    public String getLineUp(final Context context, final long idEquipo, 
            ServiceResponseListener<AlineacionBean> responseListener) {

        BaseServiceAsyncTask<AlineacionBean> task = new BaseServiceAsyncTask<AlineacionBean>(context, responseListener) {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        return new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }

                    String authToken = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                    // The lineup is read through getTeamLineUp, keyed by team id, unlike
                    // postLineUp, which also needs the community id.
                    String rawJSONObject = TeamNetworkHandler.getTeamLineUp(authToken, idEquipo);
                    // The reply is mapped to the same AlineacionBean type that postLineUp sends.
                    return JSONMapper.createAndValidateObject(rawJSONObject, AlineacionBean.class);
                } catch (ManagerligaException e) {
                    return e;
                } catch (Exception e) {
                    return new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName()
                            + " - " + e.getMessage());
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }
    
    
}
