/*
 * Runs a service call as an AsyncTask that registers with ServiceHandler before starting and
 * unregisters after reporting. Subclasses supply doInBackground; a returned ManagerligaException
 * goes to onError, and any other result, null included, goes to onResponse.
 */
package com.ml.mlmobile.sdk.service;

import android.content.Context;
import android.os.AsyncTask;

import com.ml.mlmobile.sdk.base.ManagerligaException;

import java.util.UUID;

public class BaseServiceAsyncTask<T> extends AsyncTask<Void, Void, Object> {

    ServiceResponseListener<T> listener;
    /**
     * Random per-task key for the ServiceHandler maps.
     */
    String id = UUID.randomUUID().toString();
    String activityName;

    public BaseServiceAsyncTask(Context c, ServiceResponseListener actionListener) {
        listener = actionListener;
        // The context's string form groups this task with the others started from the same
        // context, so they can be cancelled together.
        activityName = c.toString();
    }

    @Override
    protected void onPreExecute() {
        ServiceHandler.addTask(activityName, this);
    }

    @Override
    protected Object doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Object response) {

        if(listener != null) {
            if(response != null && response instanceof ManagerligaException) {
                listener.onError((ManagerligaException)response);
            } else {
                listener.onResponse((T)response);
            }

        }
        // Runs even without a listener. A cancelled task never reaches here, so cancelling code
        // must unregister it.
        ServiceHandler.removeTask(this);
    }


    public String getId() {
        return id;
    }
}
