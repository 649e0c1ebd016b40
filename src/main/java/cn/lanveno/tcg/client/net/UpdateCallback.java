/*
 * Interprets the app_update reply. Result 0 compares the returned version with
 * MyApplication.versionCode, result 2 clears the stored server date and repeats the check, and any
 * other code or a network error goes to onNetworkError.
 */
package cn.lanveno.tcg.client.net;

import cn.lanveno.tcg.client.MyApplication;
import cn.lanveno.tcg.client.bean.BaseBean;
import cn.lanveno.tcg.client.bean.UpdateInfo;
import cn.lanveno.tcg.client.listener.UpdateListener;

class UpdateCallback implements ResponseCallback<String> {

    final UpdateChecker checker;
    final UpdateListener listener;

    UpdateCallback(UpdateChecker checker, UpdateListener listener) {
        this.checker = checker;
        this.listener = listener;
    }

    @Override
    public void onError(int type) {
        listener.onNetworkError(type);
    }

    @Override
    public void onSuccess(String response) {
        BaseBean<UpdateInfo> baseBean = JsonHelper.getInstance().fromJson(response, new UpdateBeanType().getType());
        int result = baseBean.getResult();
        if (result == 0) {
            UpdateInfo updateInfo = baseBean.getData();
            int versionCode = updateInfo.getApp_version();
            // Only a strictly higher version counts; for example, server 12 against installed 12
            // gives onNoUpdate.
            if (versionCode > MyApplication.versionCode) {
                listener.onUpdateAvailable(updateInfo);
            } else {
                listener.onNoUpdate();
            }
        } else if (result == 2) {
            // Server date is no longer accepted: drop it and check again
            ApiClient.getInstance().clearServerDate();
            // The repeated check finds no date, so request fetches a new one before sending
            // app_update again; each further result 2 repeats this cycle.
            checker.checkUpdate(listener);
        } else {
            listener.onNetworkError(result);
        }
    }
}
