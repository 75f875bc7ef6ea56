/*
 * Starts one background task per call to run community requests against the server and, for some
 * reads, a local cache. Each public method builds an anonymous BaseServiceAsyncTask whose
 * doInBackground returns either the value or a ManagerligaException, starts it on the shared
 * thread pool, and returns the task id at once. Join, create, search, types, team points and team
 * go straight to the network after a connectivity check. Classification, rounds, team players and
 * user communities first read cached rows from a DAO, call the network only when those are missing
 * or expired, and save the fresh list back. A successful join or create empties the
 * user-communities table so the next getCommunities call refetches.
 */
package com.ml.mlmobile.sdk.service.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.ComunidadUsuarioBean;
import com.ml.mlmobile.sdk.model.deporte.EquipoBean;
import com.ml.mlmobile.sdk.model.deporte.JornadaBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorEquipoBean;
import com.ml.mlmobile.sdk.model.deporte.TipoDeporteBean;
import com.ml.mlmobile.sdk.model.deporte.VerClasificacionDto;
import com.ml.mlmobile.sdk.network.CommunityNetworkHandler;
import com.ml.mlmobile.sdk.network.NetworkUtils;
import com.ml.mlmobile.sdk.persistence.deporte.ComunidadUsuarioBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.JornadaBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.JugadorEquipoBeanDAO;
import com.ml.mlmobile.sdk.persistence.deporte.VerClasificacionDtoDAO;
import com.ml.mlmobile.sdk.service.BaseServiceAsyncTask;
import com.ml.mlmobile.sdk.service.JSONMapper;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, and every call creates its own task and DAO instances, so concurrent calls
 * share only what the DAOs and the ManagerligaSDK singleton share.
 */
public class CommunityService {
    
    /**
     * Sends a join request for communityId with the given password; the listener's result is the
     * raw server string, and only the exact reply "OK" clears the cached user communities.
     */
    public String postJoinCommunity(Context context, long communityId, String password, ServiceResponseListener<String> listener) {
        BaseServiceAsyncTask<String> task = new BaseServiceAsyncTask<String>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                try {
                    // The connectivity check comes first, so an offline device gets
                    // INTERNET_UNAVAILABLE without reading the token or contacting the server.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }else{
                        // The token from the SDK auth handler is sent as the authorization value;
                        // nothing here checks that one is stored.
                        String authorization = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                        String value = CommunityNetworkHandler.postJoinCommunity(authorization, communityId, password);
                        result = value;
                        // Joining changes the user's communities, so the cached list is dropped
                        if (((String)result).equals("OK")) {
                            ComunidadUsuarioBeanDAO dao = new ComunidadUsuarioBeanDAO();
                            dao.clearTable();
                        }
                    }
                } catch (ManagerligaException e) {
                    result = e;
                } catch (Exception e) {
                    // Any other failure is wrapped as UNKNOWN with the class name and message, for
                    // example "java.lang.NullPointerException - null".
                    result = new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName() + " - " + e.getMessage());
                }
                // The return type is Object because it carries either the String reply or a
                // ManagerligaException; AsyncTask hands this value on once the background run
                // ends.
                return result;
            }
        };

        // THREAD_POOL_EXECUTOR lets this task run in parallel with other service calls instead of
        // queuing behind them on AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The id is returned immediately, while the request is still running in the background.
        return task.getId();
    }

    /**
     * Same flow as postJoinCommunity but posts the whole ComunidadBean; an "OK" reply empties the
     * user-communities table because a new community changes that list.
     */
    public String postCreateCommunity(Context context, final ComunidadBean comunidad,
                                      ServiceResponseListener<String> listener) {
        BaseServiceAsyncTask<String> task = new BaseServiceAsyncTask<String>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }else{
                        String authorization = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                        String value = CommunityNetworkHandler.postCreateCommunity(authorization, comunidad);
                        result = value;
                        if (((String)result).equals("OK")) {
                            ComunidadUsuarioBeanDAO dao = new ComunidadUsuarioBeanDAO();
                            dao.clearTable();
                        }
                    }
                } catch (ManagerligaException e) {
                    result = e;
                } catch (Exception e) {
                    result = new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName() + " - " + e.getMessage());
                }
                return result;
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }

    /**
     * Searches communities by the text in contains; no cache is read or written, so each call
     * reaches the server.
     */
    public String getCommunitiesBy(Context context, String contains, ServiceResponseListener<ArrayList<ComunidadBean>> listener) {
        BaseServiceAsyncTask<ArrayList<ComunidadBean>> task = new BaseServiceAsyncTask<ArrayList<ComunidadBean>>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }else{
                        String authorization = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                        String json = CommunityNetworkHandler.getCommunitiesBy(authorization, contains);
                        // createAndValidateCollection turns the JSON array into a list of
                        // ComunidadBean; anything it throws is caught below and returned as the
                        // result.
                        result = JSONMapper.createAndValidateCollection(json, ComunidadBean.class);
                    }
                } catch (ManagerligaException e) {
                    result = e;
                } catch (Exception e) {
                    result = new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName() + " - " + e.getMessage());
                }
                return result;
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }

    /**
     * Fetches the TipoDeporteBean list from the server on every call; the token is still sent
     * although the request takes no other argument.
     */
    public String getCommunityTypes(Context context, ServiceResponseListener<ArrayList<TipoDeporteBean>> listener) {
        BaseServiceAsyncTask<ArrayList<TipoDeporteBean>> task = new BaseServiceAsyncTask<ArrayList<TipoDeporteBean>>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }else{
                        String json;
                        String authorization = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                        json = CommunityNetworkHandler.getCommunityTypes(authorization);
                        result = JSONMapper.createAndValidateCollection(json, TipoDeporteBean.class);
                    }
                } catch (ManagerligaException e) {
                    result = e;
                } catch (Exception e) {
                    result = new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName() + " - " + e.getMessage());
                }
                return result;
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }

    /**
     * Fetches one team's standing for a community and round as a single VerClasificacionDto;
     * unlike getClassification this read bypasses the cache.
     */
    public String getTeamPoints(Context context, long communityId, long teamId, long jornadaId, ServiceResponseListener<VerClasificacionDto> listener) {
        BaseServiceAsyncTask<VerClasificacionDto> task = new BaseServiceAsyncTask<VerClasificacionDto>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }else{
                        String authorization = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                        String json = CommunityNetworkHandler.getTeamPoints(authorization, communityId, teamId, jornadaId);
                        // createAndValidateObject maps a single JSON object rather than an array.
                        result = JSONMapper.createAndValidateObject(json, VerClasificacionDto.class);
                    }
                } catch (ManagerligaException e) {
                    result = e;
                } catch (Exception e) {
                    result = new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName() + " - " + e.getMessage());
                }
                return result;
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }

    /**
     * Returns the classification for one community and round, serving cached rows when present and
     * not expired, otherwise fetching and storing a fresh list.
     */
    public String getClassification(Context context, long communityId, long jornadaId, ServiceResponseListener<List<VerClasificacionDto>> listener) {
        BaseServiceAsyncTask<List<VerClasificacionDto>> task = new BaseServiceAsyncTask<List<VerClasificacionDto>>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                String json;
                try {
                    // Rows are looked up by the string forms of both ids, e.g. communityId 12 and
                    // jornadaId 3 become keys "12" and "3"; saveAll below uses the same keys, so
                    // the next call finds them.
                    VerClasificacionDtoDAO dao = new VerClasificacionDtoDAO();
                    List<VerClasificacionDto> value = dao.findBySearchCommunity(String.valueOf(communityId), String.valueOf(jornadaId));
                    result = value;
                    // Cached rows are used unless missing or expired
                    if (result == null || value.size() == 0 || dao.hasExpired(value)) {
                        // Expired rows are deleted before the fetch, so if the device is offline
                        // the stale list is already gone and the caller gets INTERNET_UNAVAILABLE
                        // rather than old data.
                        if(result != null)
                            dao.deleteAll(value);
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                        }else{
                            String authorization = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                            json = CommunityNetworkHandler.getClassification(authorization, communityId, jornadaId);
                            result = JSONMapper.createAndValidateCollection(json, VerClasificacionDto.class);
                            // Saving happens only after mapping succeeds, so a parse failure
                            // leaves no rows under this key and the next call fetches again.
                            dao.saveAll((List<VerClasificacionDto>)result, String.valueOf(communityId), String.valueOf(jornadaId));
                        }
                    }
                } catch (ManagerligaException e) {
                    result = e;
                } catch (Exception e) {
                    result = new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName() + " - " + e.getMessage());
                }
                return result;
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }

    /**
     * Same cache-then-network pattern as getClassification, keyed only by the string form of
     * communityId.
     */
    public String getRounds(Context context, long communityId, ServiceResponseListener<List<JornadaBean>> listener) {
        BaseServiceAsyncTask<List<JornadaBean>> task = new BaseServiceAsyncTask<List<JornadaBean>>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                String json;
                try {
                    JornadaBeanDAO dao = new JornadaBeanDAO();
                    List<JornadaBean> value = dao.findBySearchCommunity(String.valueOf(communityId));
                    result = value;
                    if (result == null || value.size() == 0 || dao.hasExpired(value)) {
                        if(result != null)
                            dao.deleteAll(value);
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                        }else{
                            String authorization = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                            json = CommunityNetworkHandler.getRounds(authorization, communityId);
                            result = JSONMapper.createAndValidateCollection(json, JornadaBean.class);
                            dao.saveAll((List<JornadaBean>)result, String.valueOf(communityId));
                        }
                    }
                } catch (ManagerligaException e) {
                    result = e;
                } catch (Exception e) {
                    result = new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName() + " - " + e.getMessage());
                }
                return result;
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }

    /**
     * Same cache-then-network pattern keyed by communityId; the fresh list is stored with
     * saveAllWithCommunity, which takes the community key alongside the rows.
     */
    public String getTeamPlayers(Context context, long communityId, ServiceResponseListener<List<JugadorEquipoBean>> listener) {
        BaseServiceAsyncTask<List<JugadorEquipoBean>> task = new BaseServiceAsyncTask<List<JugadorEquipoBean>>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                String json;
                try {
                    JugadorEquipoBeanDAO dao = new JugadorEquipoBeanDAO();
                    List<JugadorEquipoBean> value = dao.findBySearchCommunity(String.valueOf(communityId));
                    result = value;
                    // An empty cached list counts as missing, so a community whose server list is
                    // also empty is fetched again on every call.
                    if (result == null || value.size() == 0 || dao.hasExpired(value)) {
                        if(result != null)
                            dao.deleteAll(value);
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                        }else{
                            String authorization = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                            json = CommunityNetworkHandler.getTeamPlayers(authorization, communityId);
                            result = JSONMapper.createAndValidateCollection(json, JugadorEquipoBean.class);

                            dao.saveAllWithCommunity((List<JugadorEquipoBean>)result, String.valueOf(communityId));
                        }
                    }
                } catch (ManagerligaException e) {
                    result = e;
                } catch (Exception e) {
                    result = new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName() + " - " + e.getMessage());
                }
                return result;
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }

    /**
     * Fetches an EquipoBean for communityId straight from the server; nothing is read from or
     * written to a cache.
     */
    public String getTeam(Context context, long communityId, ServiceResponseListener<EquipoBean> listener) {
        BaseServiceAsyncTask<EquipoBean> task = new BaseServiceAsyncTask<EquipoBean>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }else{
                        String authorization = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                        String json = CommunityNetworkHandler.getTeam(authorization, communityId);
                        result = JSONMapper.createAndValidateObject(json, EquipoBean.class);
                    }
                } catch (ManagerligaException e) {
                    result = e;
                } catch (Exception e) {
                    result = new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName() + " - " + e.getMessage());
                }
                return result;
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }

    /**
     * Returns the ComunidadUsuarioBean list from cache or server; postJoinCommunity and
     * postCreateCommunity empty this table, which forces a refetch here.
     */
    public String getCommunities(Context context, ServiceResponseListener<List<ComunidadUsuarioBean>> listener) {
        BaseServiceAsyncTask<List<ComunidadUsuarioBean>> task = new BaseServiceAsyncTask<List<ComunidadUsuarioBean>>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                String json;
                try {
                    ComunidadUsuarioBeanDAO dao = new ComunidadUsuarioBeanDAO();
                    // The cache is keyed by the current auth token
                    List<ComunidadUsuarioBean> value = dao.findByUser(ManagerligaSDK.getInstance().getAuthHandler().getToken(context));
                    result = value;
                    if (result == null || value.size() == 0 || dao.hasExpired(value)) {
                        if(result != null)
                            dao.deleteAll(value);
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                        }else{
                            // The token is read again here, and saving under this same value is
                            // what lets the lookup above find the rows next time; once the stored
                            // token changes, e.g. after signin, older rows no longer match.
                            String authorization = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                            json = CommunityNetworkHandler.getCommunities(authorization);
                            result = JSONMapper.createAndValidateCollection(json, ComunidadUsuarioBean.class);
                            dao.saveAll((List<ComunidadUsuarioBean>)result, authorization);
                        }
                    }
                } catch (ManagerligaException e) {
                    result = e;
                } catch (Exception e) {
                    result = new ManagerligaException(ManagerligaException.UNKNOWN, e.getClass().getName() + " - " + e.getMessage());
                }
                return result;
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task.getId();
    }
}
