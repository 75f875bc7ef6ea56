/*
 * Callback pair for image requests: a Bitmap on success or a ManagerligaException.
 */
package com.ml.mlmobile.sdk.service;

import android.graphics.Bitmap;

import com.ml.mlmobile.sdk.base.ManagerligaException;

public interface ImageResponseListener {
    void onResponse(Bitmap response);
    void onError(ManagerligaException error);
}
