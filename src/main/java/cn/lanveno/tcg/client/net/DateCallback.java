/*
 * Handles the get_date reply: on result 0 it stores the date on ApiClient and in the config
 * preferences under serverDate, then tells the listener to retry. Any other result code, or a
 * network error type, goes to listener.onError instead.
 */
package cn.lanveno.tcg.client.net;

import cn.lanveno.tcg.client.bean.Date;
import cn.lanveno.tcg.client.listener.RetryListener;

class DateCallback implements ResponseCallback<String> {

    final ApiClient owner;
    final RetryListener listener;

    DateCallback(ApiClient owner, RetryListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onError(int type) {
        listener.onError(type);
    }

    @Override
    public void onSuccess(String response) {
        Date date = JsonHelper.getInstance().fromJson(response, Date.class);
        int result = date.getResult();
        if (result == 0) {
            owner.serverDate = date.getDate();
            owner.prefs.edit().
                    putString("serverDate", owner.serverDate).
                    commit();
            listener.onRetry();
        } else {
            listener.onError(result);
        }
    }
}
