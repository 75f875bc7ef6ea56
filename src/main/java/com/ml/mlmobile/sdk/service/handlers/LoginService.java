/*
 * Runs account creation, sign-in, sign-out and profile requests on background tasks and keeps the
 * SDK's stored token in step with the server's replies. createAccount and signin store a returned
 * token through the SDK auth handler, and signin also wipes the local database first so a new
 * session starts without the previous session's cached rows. signout and getUser send whatever
 * token is stored, and getUser also keeps a per-user profile cache. Each method returns its task
 * id immediately, and its doInBackground returns either the value or a ManagerligaException.
 */
package com.ml.mlmobile.sdk.service.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;
import com.ml.mlmobile.sdk.network.LoginNetworkHandler;
import com.ml.mlmobile.sdk.network.NetworkUtils;
import com.ml.mlmobile.sdk.persistence.DBContext;
import com.ml.mlmobile.sdk.persistence.usuario.UsuarioBeanDAO;
import com.ml.mlmobile.sdk.service.BaseServiceAsyncTask;
import com.ml.mlmobile.sdk.service.JSONMapper;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.util.List;

public class LoginService {
    
    
    /**
     * Posts the new UsuarioBean with an empty authorization value, since the token comes from this
     * reply; the raw reply reaches the listener whether or not it is a token.
     */
    public String createAccount(Context context, final UsuarioBean usuario,
                                ServiceResponseListener<String> listener) {
        BaseServiceAsyncTask<String> task = new BaseServiceAsyncTask<String>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }else{
                        String value = LoginNetworkHandler.postCreateAccount("", usuario);
                        result = value;
                        // A response not starting with "KO" is the new auth token
                        if(result != null) {
                            // A reply starting with "KO" is passed back untouched and leaves any
                            // stored token as it was.
                            if(!value.startsWith("KO"))
                                ManagerligaSDK.getInstance().getAuthHandler().setToken(context, value);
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
     * Asks the server to end the session for the stored token and returns its reply; the stored
     * token and cached rows are not changed by this method.
     */
    public String signout(Context context, ServiceResponseListener<String> listener) {
        BaseServiceAsyncTask<String> task = new BaseServiceAsyncTask<String>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }else{

                        String authorization = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                        result = LoginNetworkHandler.signout(authorization);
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
     * Signs in with user and pwd and returns the raw reply, which on success is the token itself.
     */
    public String signin(Context context, final String user, final String pwd, ServiceResponseListener<String> listener) {
        BaseServiceAsyncTask<String> task = new BaseServiceAsyncTask<String>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                try {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                    }else{
                        String value = LoginNetworkHandler.signin(user, pwd);
                        result = value;
                        // A failed sign-in clears the stored token; a new one clears the
                        // previous session's cached rows.
                        if(result != null && !value.equalsIgnoreCase("KO")) {
                            // The database is cleared before the new token is stored, so no rows
                            // cached under an older token carry into the new session.
                            DBContext.clearDb();
                            ManagerligaSDK.getInstance().getAuthHandler().setToken(context, value);
                        } else
                            ManagerligaSDK.getInstance().getAuthHandler().setToken(context, null);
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
     * Returns the profile for user, preferring an unexpired cached row; if several rows match, the
     * first is used.
     */
    public String getUser(Context context, final String user, ServiceResponseListener<UsuarioBean> listener) {
        BaseServiceAsyncTask<UsuarioBean> task = new BaseServiceAsyncTask<UsuarioBean>(context, listener) {
            @Override
            protected Object doInBackground(Void... voids) {
                Object result;
                String json;
                try {
                    UsuarioBeanDAO dao = new UsuarioBeanDAO();
                    List<UsuarioBean> list = dao.findByUser(user);
                    if (list != null && list.size() != 0 && !dao.hasExpired(list)) {
                        result = list.get(0);
                    }else{
                        if(list != null)
                            dao.deleteAll(list);
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            result = new ManagerligaException(ManagerligaException.INTERNET_UNAVAILABLE, "");
                        }else{
                            // The request sends only the stored token, not the user argument,
                            // while the cache lookup above is keyed by user.
                            String authorization = ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
                            json = LoginNetworkHandler.getUser(authorization);
                            result = JSONMapper.createAndValidateObject(json, UsuarioBean.class);

                            // The fresh bean is saved so later calls are answered from the cache
                            // until hasExpired reports it stale.
                            dao.save((UsuarioBean)result);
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
