/*
 * Clears the exiting flag so the next back press asks for confirmation again; confirmExit posts it
 * two seconds after the first press.
 */
package cn.lanveno.tcg.client.activity;

class ExitResetRunnable implements Runnable {
    final WebActivity activity;

    ExitResetRunnable(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exiting = false;
    }
}
