/*
 * Callback pair for asyncRequest: one response string or one error.
 */
package com.ml.mlmobile.sdk.network;

import com.ml.mlmobile.sdk.base.ManagerligaException;

public interface NetworkResponseListener {

    void onResponse(String response);
    void onError(ManagerligaException error);
}
