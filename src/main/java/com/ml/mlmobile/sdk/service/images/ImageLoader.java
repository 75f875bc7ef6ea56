/*
 * Hands image requests straight to the shared NetworkHandler, returning Volley's ImageContainer
 * for the request.
 */
package com.ml.mlmobile.sdk.service.images;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.ml.mlmobile.sdk.network.NetworkHandler;
import com.ml.mlmobile.sdk.service.ImageResponseListener;

public class ImageLoader {

    public ImageContainer getImage(String url, ImageResponseListener mResponseListener) {
        return NetworkHandler.getInstance().getImage(url, mResponseListener);
    }

    /**
     * The maxWidth and maxHeight limits are passed on unchanged to the NetworkHandler.
     */
    public ImageContainer getImage(String url, int maxWidth, int maxHeight,
            ImageResponseListener responseListener) {
        return NetworkHandler.getInstance().getImage(url, maxWidth, maxHeight, responseListener);
    }

}
