/*
 * Volley string request that POSTs a multipart/form-data body and hands the reply to the listener
 * as a String. The boundary is fixed once per instance and used both in getBodyContentType and in
 * every delimiter of getBody, which keeps header and body in step. getBody walks the params once
 * in the map's iteration order. It writes each part as delimiter line, headers, blank line, data
 * and line end, then writes the closing delimiter.
 */
package com.ml.mlmobile.sdk.network;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * POST whose body is multipart/form-data built from the params: a Bitmap (as PNG) or a byte[] goes
 * as a file part, anything else as a text part. The token goes in the same header as BaseRequest.
 */
public class MultipartRequest extends StringRequest {

    /**
     * Multipart needs CRLF line ends, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    private String bearerToken = null;
    private Map<String, Object> mParams = null;
    /**
     * The random UUID makes it unlikely that part data contains the delimiter by chance.
     */
    private String boundary = "----" + UUID.randomUUID().toString();

    public MultipartRequest(String token, String url, Map<String, Object> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.bearerToken = token;
        this.mParams = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        // Replaces Volley's default headers, so the authorization header is the only one sent.
        params.put(NetworkConstants.HEADER_AUTHORIZATION, this.bearerToken);
        return params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // With null params the body holds only the closing delimiter.
            if (mParams != null) {
                for (Map.Entry<String, Object> param : mParams.entrySet()) {
                    Object value = param.getValue();
                    byte[] data = null;
                    if (value instanceof Bitmap) {
                        ByteArrayOutputStream image = new ByteArrayOutputStream();
                        ((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, image);
                        data = image.toByteArray();
                    } else if (value instanceof byte[]) {
                        data = (byte[]) value;
                    }
                    body.write(("--" + boundary + LINE_END).getBytes("UTF-8"));
                    if (data != null) {
                        // The key doubles as the file name, with ".png" added for a Bitmap only. A
                        // Bitmap under "foto" becomes "foto.png", while a byte[] under "foto"
                        // stays "foto".
                        body.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"; filename=\"" + param.getKey() + (value instanceof Bitmap ? ".png" : "") + "\"" + LINE_END).getBytes("UTF-8"));
                        body.write(("Content-Type: " + (value instanceof Bitmap ? "image/png" : "application/octet-stream") + LINE_END + LINE_END).getBytes("UTF-8"));
                        body.write(data);
                    } else {
                        body.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END).getBytes("UTF-8"));
                        body.write(("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
                        // String.valueOf turns an Integer 5 into "5" and a null value into the
                        // text "null".
                        body.write(String.valueOf(value).getBytes("UTF-8"));
                    }
                    // This CRLF ends the part's data so that the next delimiter starts on its own
                    // line.
                    body.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // The trailing "--" marks the last delimiter and ends the body.
            body.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            // On an IOException, the body returned holds only what was written before the failure.
            e.printStackTrace();
        }
        return body.toByteArray();
    }
}
