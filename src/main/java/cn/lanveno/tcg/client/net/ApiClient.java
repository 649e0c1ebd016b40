/*
 * Process-wide network client: one OkHttpClient with a persistent cookie handler backs both a
 * Volley queue (through OkHttpStack) for signed API calls and direct OkHttp calls for file
 * downloads. Every API call needs a server date. It is read from the "config" preferences at
 * start, fetched with a get_date call when missing, stored by DateCallback and dropped by
 * clearServerDate, so the next request fetches it again. Downloads stream to disk on OkHttp's
 * callback thread, while ProgressTicker, posted on a Handler, raises the shared reportProgress
 * flag once a second.
 */
package cn.lanveno.tcg.client.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import cn.lanveno.tcg.client.ServerUrls;
import cn.lanveno.tcg.client.cookie.PersistentCookieHandler;
import cn.lanveno.tcg.client.util.SignUtil;
import cn.lanveno.tcg.client.listener.DownloadListener;
import cn.lanveno.tcg.client.listener.RetryListener;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    /**
     * Set only by getInstance(Context); the no-argument getInstance returns it as is, so it gives
     * null until a context has been supplied once.
     */
    private static ApiClient instance;

    private OkHttpClient httpClient;

    private RequestQueue requestQueue;

    SharedPreferences prefs;

    /**
     * Bound to the looper of the thread that builds ApiClient; progress ticks and the completion
     * notice run there.
     */
    private Handler handler = new Handler();

    /**
     * Set by ProgressTicker and cleared by downloadFile after each report; volatile because the
     * ticker and the read loop run on different threads.
     */
    volatile boolean reportProgress;

    /**
     * Sent as tm and mixed into the signature; null or empty means request must fetch it first.
     */
    String serverDate;


    public static ApiClient getInstance() {
        return instance;
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    private ApiClient(Context context) {
        // The cookie handler is created first because the next steps read it through getInstance.
        PersistentCookieHandler.getOrCreate(context);
        httpClient = new OkHttpClient();
        httpClient.setCookieHandler(PersistentCookieHandler.getInstance());
        // Volley runs over the same OkHttpClient, so API calls and downloads share one cookie
        // store.
        requestQueue = Volley.newRequestQueue(context, new OkHttpStack(httpClient));

        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Restores a date saved by DateCallback, so a fresh start can sign requests without a
        // get_date round trip.
        serverDate = prefs.getString("serverDate", null);
    }

    /**
     * Called by DownloadCallback; streams the body to savePath/fileName in 2048-byte chunks,
     * creating the directory when needed, and returns the file. The total comes from contentLength
     * and is passed to the listener unchanged, so it may be -1 when the length is unknown. Both
     * streams are closed in finally with close errors ignored, and a read or write IOException
     * propagates to the caller.
     */
    File downloadFile(DownloadListener listener, Response response,
                      String savePath, String fileName) throws IOException {

        InputStream is = null;
        byte[] buf = new byte[2048];
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            long total = response.body().contentLength();
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            listener.onDownloadStarted();
            long sum = 0;
            int len;
            // Progress is reported at most once per second
            Runnable runnable = new ProgressTicker(this);
            // The first tick arms the flag after one second; each report clears it and posts the
            // ticker again, so there is at most one report per second and none if the body ends
            // within the first second.
            handler.postDelayed(runnable, 1000L);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                if (reportProgress) {
                    listener.onDownloadProgress(sum, total);
                    reportProgress = false;
                    handler.postDelayed(runnable, 1000L);
                }
            }
            // Completion is posted to the handler thread, and the pending ticker is removed so it
            // cannot raise the flag after the loop.
            String path = savePath + "/" + fileName;
            handler.post(new DownloadFinishedRunnable(listener, path));
            handler.removeCallbacks(runnable);
            fos.flush();
            return file;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                // ignore
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Goes through the same ApiRequest path; DateCallback stores the date and calls
     * listener.onRetry, or passes a non-zero result to listener.onError.
     */
    private void fetchServerDate(RetryListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "get_date");
        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, ServerUrls.apiUrl, params,
                new DateCallback(this, listener));
        requestQueue.add(request);
    }

    /**
     * Adds tm and sign to the caller's map in place and returns that same map. Without a date, the
     * map waits in a PendingRequest and this method runs a second time once get_date succeeds, so
     * the callback fires only after that second pass.
     */
    public Map<String, String> request(Map<String, String> params, ResponseCallback callback) {
        if (!TextUtils.isEmpty(serverDate)) {
            params.put("tm", serverDate);
            // The signature covers the action name, a shared salt and the server date
            StringBuffer sb = new StringBuffer();
            sb.append(params.get("a"))
                    .append("SIGN_SALT_PLACEHOLDER")
                    .append(serverDate);
            params.put("sign", SignUtil.sign(sb.toString()));

            ApiRequest request = new ApiRequest(ApiRequest.Method.GET, ServerUrls.apiUrl, params, callback);
            requestQueue.add(request);
        } else {
            // No server date yet: fetch it first, then send the request again
            fetchServerDate(new PendingRequest(this, params, callback));
        }
        return params;
    }

    /**
     * Both a malformed URL and a failed call end in onDownloadCancelled; a response is handed to
     * downloadFile through DownloadCallback.
     */
    public void download(DownloadListener listener, String urlStr, String savePath, String fileName) {

        try {
            URL url = new URL(urlStr);
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();
            httpClient.newCall(request).enqueue(new DownloadCallback(
                    this, listener, savePath, fileName));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            listener.onDownloadCancelled();
        }
    }

    /**
     * Clears the date in memory and in preferences, so the next request calls get_date again;
     * UpdateCallback calls this on result 2.
     */
    public void clearServerDate() {
        serverDate = null;
        prefs.edit().remove("serverDate").commit();
    }
}
