/*
 * Holds one shared set of Volley queues and turns each HTTP call into either a blocking request or
 * an image load. The constructor builds a main queue backed by HttpURLConnection and a 25 MiB disk
 * cache, a second queue for PATCH backed by Apache HttpClient, and an ImageLoader with an
 * in-memory bitmap cache on the main queue. The blocking methods enqueue a request whose listener
 * is a RequestFuture, wait on it for a fixed number of seconds, and map every failure to a
 * ManagerligaException. getInstance(Context) must succeed once before getInstance() returns
 * anything but null.
 */
package com.ml.mlmobile.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.RequestFuture;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.service.ImageResponseListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class NetworkHandler {

    /**
     * Seconds each blocking JSON call waits on its future before giving up with a
     * TimeoutException.
     */
    private static final int REQUEST_TIMEOUT = 15;
    /**
     * Seconds that requestImage and postMultipart wait on their futures.
     */
    private static final int REQUEST_MULTIPART_TIMEOUT = 90;
    /**
     * Lazily created singleton; getInstance() returns null until the Context overload has built
     * it.
     */
    private static NetworkHandler mInstance = null;
    /**
     * Main queue, used for every request except PATCH, including image loads.
     */
    private RequestQueue mRequestQueue = null;
    /**
     * Separate queue, used only by patch().
     */
    private RequestQueue mRequestQueuePatch = null;
    private ImageLoader mImageLoader = null;

    // Constants
    private static final String DEFAULT_CACHE_DIR = "volleyCache";
    /**
     * 25 * 1024 * 1024 = 26,214,400 bytes; DiskBasedCache prunes its entries once this size is
     * exceeded.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES = 25 * 1024 * 1024;

    private NetworkHandler(Context context) {

        // Instantiate the cache
        File rootCache = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache dir is used instead.
        if (rootCache == null) {
            rootCache = context.getCacheDir();
        }

        File cacheDir = new File(rootCache, DEFAULT_CACHE_DIR);
        // mkdirs also creates missing parents and leaves an existing folder as it is; its result
        // is not checked.
        cacheDir.mkdirs();

        // Set up the network to use HttpURLConnection as the HTTP client.
        HttpStack stack = new HurlStack();
        // BasicNetwork wraps the stack and turns raw HTTP results into Volley responses and
        // errors.
        Network defaultNetwork = new BasicNetwork(stack);

        DiskBasedCache diskBasedCache = new DiskBasedCache(cacheDir, DEFAULT_DISK_USAGE_BYTES);

        mRequestQueue = new RequestQueue(diskBasedCache, defaultNetwork);
        // start() launches the cache and network dispatcher threads; requests added to a queue
        // that was never started would never run.
        mRequestQueue.start();

        // Para los patch
        Cache cache = new DiskBasedCache(new File(context.getCacheDir(), "volleyPatchCache"), 1024 * 1024);

        // Apache HttpClient settings for the PATCH stack; the connect timeout is 10000 ms, that is
        // 10 s.
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 1);

        DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);

        // Set up the network to use Apache HttpClient as the HTTP client.
        Network network = new BasicNetwork(new HttpClientStack(httpclient));

        // This queue is backed by a 1 MiB cache in its own subfolder of the internal cache dir, so
        // it prunes and deletes none of the app's other cache files.
        mRequestQueuePatch = new RequestQueue(cache, network);
        // Started right away, like the main queue, so patch() can enqueue at any time after
        // construction.
        mRequestQueuePatch.start();

        // Image loads go through the main queue and its disk cache; the LruCache below is checked
        // first, so a bitmap already in memory is returned without a request.
        mImageLoader = new ImageLoader(mRequestQueue,
                new ImageLoader.ImageCache() {

                    // There is no sizeOf override, so the limit of 50 counts entries, not bytes:
                    // storing a 51st bitmap evicts the least recently used one.
                    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Builds the handler on the first call with a non-null context and returns that same instance
     * afterwards, ignoring later contexts; a null context before creation returns null.
     * synchronized keeps two threads from building two instances.
     */
    public static synchronized NetworkHandler getInstance(Context context) {
        if (mInstance == null && context != null) {
            mInstance = new NetworkHandler(context);
        }

        return mInstance;
    }

    /**
     * Returns null until getInstance(Context) has created the handler; the static helpers in this
     * package call this form and so depend on that order.
     */
    public static synchronized NetworkHandler getInstance() {
        return mInstance;
    }

    /**
     * asyncRequest, requestSignIn, request and requestImage enqueue through here; postMultipart
     * adds to the same queue directly, and patch() uses the other queue.
     */
    private <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }

    /**
     * Loads a full-size image through the ImageLoader and reports the bitmap or a mapped error to
     * the listener; the returned container can cancel the load.
     */
    public ImageLoader.ImageContainer getImage(String url, final ImageResponseListener listener) {

        try {
            // Only spaces are encoded, e.g. "a b.png" becomes "a%20b.png"; a null url throws
            // inside the try, is printed and stays null.
            url = url.replace(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mImageLoader.get(url,
                new ImageLoader.ImageListener() {
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                        // The loader can call this with no bitmap yet, such as the immediate call
                        // for an image not in memory; those calls are skipped so the listener sees
                        // only loaded bitmaps.
                        if (listener != null && imageContainer.getBitmap() != null) {
                            listener.onResponse(imageContainer.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        if (listener != null) {
                            // The loader hands over the error itself (not wrapped as a cause). Other
                            // errors without a response end up as "Internal server error".
                            if (e instanceof TimeoutError) {
                                listener.onError(new ManagerligaException(ManagerligaException.SERVER_ERROR, "Server time out error"));
                            } else if (e.networkResponse != null) {
                                listener.onError(new ManagerligaException(e));
                            } else {
                                listener.onError(new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error"));
                            }
                        }
                    }
                });
    }

    /**
     * Same as getImage(url, listener) but passes maxWidth and maxHeight, so the loader decodes the
     * bitmap scaled down to fit those bounds and keys its memory cache by URL and size.
     */
    public ImageLoader.ImageContainer getImage(String url, int maxWidth, int maxHeight, final ImageResponseListener listener) {

        try {
            url = url.replace(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mImageLoader.get(url,
                new ImageLoader.ImageListener() {
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                        if (listener != null && imageContainer.getBitmap() != null) {
                            listener.onResponse(imageContainer.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        if (listener != null) {
                            // Same mapping as the other getImage: a timeout, then an error
                            // carrying an HTTP response, then anything else.
                            if (e instanceof TimeoutError) {
                                listener.onError(new ManagerligaException(ManagerligaException.SERVER_ERROR, "Server time out error"));
                            } else if (e.networkResponse != null) {
                                listener.onError(new ManagerligaException(e));
                            } else {
                                listener.onError(new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error"));
                            }
                        }
                    }
                }, maxWidth, maxHeight);
    }

    /**
     * Enqueues without waiting and returns the request so callers can cancel it; results arrive
     * through Volley's response delivery. Unlike the blocking methods, every error is wrapped as
     * it is, with no special case for timeouts.
     */
    private BaseRequest asyncRequest(int method, String bearerToken, String url, JSONObject params, final NetworkResponseListener listener) {
        try {
            url = url.replace(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseRequest request = new BaseRequest(method, bearerToken, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(new ManagerligaException(error));
                }
            }
        });

        addToRequestQueue(request);

        return request;

    }

    /**
     * Blocking sign-in: sends a POST built from user and pwd rather than a bearer token, and waits
     * up to REQUEST_TIMEOUT seconds. Volley delivers to the future on the main thread, so a call
     * from the main thread only returns once the wait has failed.
     */
    public String requestSignIn(String user, String pwd, String url, JSONObject params) throws ManagerligaException {

        try {
            url = url.replace(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestFuture<String> future = RequestFuture.newFuture();

        BaseRequest request = new BaseRequest(Request.Method.POST, user, pwd, url, params, future, future);
        // Caching is turned off so a sign-in is never answered from the disk cache.
        request.setShouldCache(false);
        addToRequestQueue(request);

        try {
            // If the 15 s wait runs out, the TimeoutException is reported as "Internal server
            // error", not as the time-out message.
            return future.get(REQUEST_TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
        } catch (ExecutionException e) {
            // The future wraps the VolleyError as the cause: a Volley TimeoutError gives the
            // time-out message, an error carrying an HTTP response is kept inside the exception,
            // and anything else, such as a connection failure with no response, becomes "Internal
            // server error".
            if (e.getCause() != null && e.getCause() instanceof TimeoutError) {
                throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Server time out error");
            } else if (e.getCause() != null && e.getCause() instanceof VolleyError && ((VolleyError) e.getCause()).networkResponse != null) {
                throw new ManagerligaException((VolleyError) e.getCause());
            } else {
                throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
            }
        } catch (TimeoutException e) {
            throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
        }
    }

    /**
     * Common blocking path for get, post, put and delete: it enqueues on the main queue, waits up
     * to REQUEST_TIMEOUT seconds and maps failures the same way as requestSignIn.
     */
    public String request(int method, String bearerToken, String url, JSONObject params) throws ManagerligaException {

        try {
            url = url.replace(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestFuture<String> future = RequestFuture.newFuture();

        BaseRequest request = new BaseRequest(method, bearerToken, url, params, future, future);
        // With caching off, every call reaches the server, GETs included.
        request.setShouldCache(false);
        // PUT and POST get a 30000 ms initial socket timeout and a backoff multiplier of 3.0, so
        // after one retry the timeout becomes 30000 + 30000 * 3 = 120000 ms. The caller still
        // stops waiting after REQUEST_TIMEOUT seconds.
        if (method == Request.Method.PUT || method == Request.Method.POST) {
            request.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    3.0f));
        }
        addToRequestQueue(request);

        try {
            return future.get(REQUEST_TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
        } catch (ExecutionException e) {
            if (e.getCause() != null && e.getCause() instanceof TimeoutError) {
                throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Server time out error");
            } else if (e.getCause() != null && e.getCause() instanceof VolleyError && ((VolleyError) e.getCause()).networkResponse != null) {
                throw new ManagerligaException((VolleyError) e.getCause());
            } else {
                throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
            }
        } catch (TimeoutException e) {
            throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
        }
    }

    /**
     * Uploads one bitmap as multipart via PutBaseRequest on the main queue, with the same long
     * retry policy as PUT and POST, and waits up to REQUEST_MULTIPART_TIMEOUT seconds; failures
     * map as in request().
     */
    public String requestImage(int method, String bearerToken, String url, Bitmap image) throws ManagerligaException {

        try {
            url = url.replace(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestFuture<String> future = RequestFuture.newFuture();

        PutBaseRequest request = new PutBaseRequest(method, bearerToken, url, image, future, future);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                3.0f));
        addToRequestQueue(request);

        try {
            return future.get(REQUEST_MULTIPART_TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
        } catch (ExecutionException e) {
            if (e.getCause() != null && e.getCause() instanceof TimeoutError) {
                throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Server time out error");
            } else if (e.getCause() != null && e.getCause() instanceof VolleyError && ((VolleyError) e.getCause()).networkResponse != null) {
                throw new ManagerligaException((VolleyError) e.getCause());
            } else {
                throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
            }
        } catch (TimeoutException e) {
            throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
        }
    }

    public String putImage(String bearerToken, String url, Bitmap image) throws ManagerligaException {
        return requestImage(Request.Method.PUT, bearerToken, url, image);
    }

    public String get(String bearerToken, String url) throws ManagerligaException {
        // GET sends no body, so params is null.
        return request(Request.Method.GET, bearerToken, url, null);
    }

    public String post(String bearerToken, String url, JSONObject params) throws ManagerligaException {
        return request(Request.Method.POST, bearerToken, url, params);
    }

    public String put(String bearerToken, String url, JSONObject params) throws ManagerligaException {
        return request(Request.Method.PUT, bearerToken, url, params);
    }

    public String delete(String bearerToken, String url, JSONObject params) throws ManagerligaException {
        return request(Request.Method.DELETE, bearerToken, url, params);
    }

    /**
     * Blocking PATCH with the same URL encoding, wait and error mapping as request().
     */
    public String patch(String bearerToken, String url, JSONObject params) throws ManagerligaException {

        try {
            url = url.replace(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestFuture<String> future = RequestFuture.newFuture();

        // PATCH is sent only through mRequestQueuePatch, with its HttpClient timeouts and default
        // retry policy.
        BaseRequest request = new BaseRequest(Request.Method.PATCH, bearerToken, url, params, future, future);
        mRequestQueuePatch.add(request);

        try {
            // The wait is REQUEST_TIMEOUT seconds whatever HttpClient timeouts are set on the
            // patch queue.
            return future.get(REQUEST_TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
        } catch (ExecutionException e) {
            if (e.getCause() != null && e.getCause() instanceof TimeoutError) {
                throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Server time out error");
            } else if (e.getCause() != null && e.getCause() instanceof VolleyError && ((VolleyError) e.getCause()).networkResponse != null) {
                throw new ManagerligaException((VolleyError) e.getCause());
            } else {
                throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
            }
        } catch (TimeoutException e) {
            throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
        }
    }

    // Function applied to validate request parameters. Return a number since we
    // are using parameters' array and a number indicating pos + 1, gives
    // information on the param that is invalid.
    public static int validateParams(String[] params) {

        // Returns 0 when every entry is non-null and non-empty, otherwise the 1-based position of
        // the first bad one, e.g. {"a", "", null} gives 2. An empty array gives 0, and a null
        // array throws NullPointerException.
        int result = 0;
        for (int i = 0; i < params.length; i++) {
            if ((params[i] == null) || (params[i].isEmpty())) {
                result = i + 1;
                // Stops at the first bad entry, so later ones are not reported.
                break;
            }
        }
        return result;
    }

    /**
     * Sends params through MultipartRequest on the main queue and waits up to
     * REQUEST_MULTIPART_TIMEOUT seconds; failures map as in request().
     */
    public String postMultipart(String bearerToken, String url, Map<String, Object> params) throws ManagerligaException {

        try {
            url = url.replace(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestFuture<String> future = RequestFuture.newFuture();

        MultipartRequest request = new MultipartRequest(bearerToken, url, params, future, future);

        mRequestQueue.add(request);

        try {
            return future.get(REQUEST_MULTIPART_TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
        } catch (ExecutionException e) {
            if (e.getCause() != null && e.getCause() instanceof TimeoutError) {
                throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Server time out error");
            } else if (e.getCause() != null && e.getCause() instanceof VolleyError && ((VolleyError) e.getCause()).networkResponse != null) {
                throw new ManagerligaException((VolleyError) e.getCause());
            } else {
                throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
            }
        } catch (TimeoutException e) {
            throw new ManagerligaException(ManagerligaException.SERVER_ERROR, "Internal server error");
        }
    }
}
