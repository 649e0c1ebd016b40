/*
 * Receives the outcome of an update check: an available UpdateInfo, no update, or an int error
 * code.
 */
package cn.lanveno.tcg.client.listener;

import cn.lanveno.tcg.client.bean.UpdateInfo;

public interface UpdateListener {

    void onUpdateAvailable(UpdateInfo updateInfo);

    void onNoUpdate();

    void onNetworkError(int code);
}
