/*
 * Starts an update check by sending the app_update action with this app's code through the
 * ApiClient singleton; UpdateCallback handles the reply and may call checkUpdate again.
 */
package cn.lanveno.tcg.client.net;

import cn.lanveno.tcg.client.listener.UpdateListener;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker {

    public void checkUpdate(UpdateListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "app_update");
        params.put("appcode", "tcg_client_android");
        // Uses getInstance() without a context, so ApiClient must already have been created with
        // one.
        ApiClient.getInstance().request(params, new UpdateCallback(this, listener));
    }
}
