/*
 * Callback pair: onRetry asks for another attempt, and onError reports a failure by its int type.
 */
package cn.lanveno.tcg.client.listener;

public interface RetryListener {

    void onRetry();

    void onError(int type);
}
