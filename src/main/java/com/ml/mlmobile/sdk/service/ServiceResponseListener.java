/*
 * Typed callback: the parsed result on success or a ManagerligaException on failure.
 */
package com.ml.mlmobile.sdk.service;

import com.ml.mlmobile.sdk.base.ManagerligaException;

public interface ServiceResponseListener<T> {
    void onResponse(T response);
    void onError(ManagerligaException error);
}
