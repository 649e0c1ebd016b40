/*
 * Volley HTTP stack that keeps HurlStack's request handling but opens each connection through
 * OkUrlFactory, so Volley traffic runs over the given OkHttpClient with its cookie handler.
 */
package cn.lanveno.tcg.client.net;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {

    private OkUrlFactory urlFactory;

    public OkHttpStack(OkHttpClient client) {
        urlFactory = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) {
        return urlFactory.open(url);
    }
}
