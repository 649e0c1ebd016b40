/*
 * Result sink for API requests: the reply body on success, or an integer error type.
 */
package cn.lanveno.tcg.client.net;

public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onError(int type);
}
