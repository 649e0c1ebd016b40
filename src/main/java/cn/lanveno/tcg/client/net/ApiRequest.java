/*
 * Volley request that sends parameters to one URL and delivers the reply body as a string to a
 * ResponseCallback. For GET, each parameter is appended to the URL with a URI-encoded value; other
 * methods keep the URL and expose the map through getParams. Network errors go to
 * SilentErrorListener, which reports them as error type 1.
 */
package cn.lanveno.tcg.client.net;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ApiRequest extends Request {

    private Map<String, String> params;
    private ResponseCallback<String> callback;
    private String url;

    public ApiRequest(int method, String url, Map<String, String> params, ResponseCallback callback) {
        super(method, url, new SilentErrorListener(callback));
        if (method == Method.GET) {
            // GET requests carry the parameters in the URL
            StringBuffer sb = new StringBuffer(url);
            // Every pair starts with "&", so the base URL is expected to end inside a query
            // string; with a HashMap the order of pairs is not fixed.
            for (String key : params.keySet()) {
                sb.append("&").append(key).append("=").append(Uri.encode(params.get(key)));
            }
            this.url = sb.toString();
        } else {
            this.url = url;
        }
        this.params = params;
        this.callback = callback;
    }

    protected void notifySuccess(String response) {
        callback.onSuccess(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        notifySuccess((String) response);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

}
