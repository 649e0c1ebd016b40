/*
 * Remembers a request's parameters and callback while the server date is fetched; onRetry sends
 * them again through ApiClient.request, which can now sign them, and onError hands the failure to
 * the original callback.
 */
package cn.lanveno.tcg.client.net;

import cn.lanveno.tcg.client.listener.RetryListener;

import java.util.Map;

class PendingRequest implements RetryListener {

    final ApiClient owner;
    final Map params;
    final ResponseCallback callback;

    PendingRequest(ApiClient owner, Map params, ResponseCallback callback) {
        this.owner = owner;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onRetry() {
        owner.request(params, callback);
    }

    @Override
    public void onError(int type) {
        callback.onError(type);
    }
}
