/*
 * Runnable that closes the WelcomeActivity it holds by calling finish on it each time it runs.
 */
package cn.lanveno.tcg.client.activity;

class WelcomeJumpRunnable implements Runnable {
    final WelcomeActivity activity;

    WelcomeJumpRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
