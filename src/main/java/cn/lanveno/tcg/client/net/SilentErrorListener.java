/*
 * Maps every Volley error to callback.onError(1) and drops the VolleyError, so all network
 * failures arrive as type 1.
 */
package cn.lanveno.tcg.client.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SilentErrorListener implements Response.ErrorListener {

    final ResponseCallback callback;

    SilentErrorListener(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onError(1);
    }
}
