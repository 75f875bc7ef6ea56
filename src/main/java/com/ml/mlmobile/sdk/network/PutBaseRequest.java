/*
 * Builds a multipart/form-data body holding one PNG-encoded bitmap for whatever method the
 * constructor gets, adds the bearer header, and hands the reply back as a string through
 * StringRequest. The boundary is fixed per instance, so getBodyContentType and getBody always
 * agree. The body is rebuilt each time getBody is called.
 */
package com.ml.mlmobile.sdk.network;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends one Bitmap as the one part ("image", a PNG file) of a multipart/form-data body, with a
 * "token" header carrying the bearer value.
 */
public class PutBaseRequest extends StringRequest {

    private String bearerToken = null;
    private Bitmap mImage = null;
    /**
     * A random UUID makes it unlikely that the boundary text appears inside the PNG bytes.
     */
    private String boundary = "----" + UUID.randomUUID().toString();

    public PutBaseRequest(int method, String token, String url, Bitmap image, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.bearerToken = token;
        mImage = image;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", "Bearer " + bearerToken);
        addCookie(params);
        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // Bitmap to byte array
        byte[] body = null;
        // A null image yields a null body.
        if (mImage != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                // The layout is the opening delimiter, the part headers, a blank line, the PNG
                // bytes and then the closing delimiter ending in "--".
                stream.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"image.png\"\r\n"
                        + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
                // PNG is lossless, so the quality of 100 has no effect.
                mImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            body = stream.toByteArray();
        }

        return body;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * Called from getHeaders after the token header; it is public and empty, so a subclass can add
     * headers here.
     */
    public void addCookie(Map<String, String> params) {

        // Nothing
    }
}
