// Stand-in for the JPush push SDK (the push service can't be had here): setAlias answers as the push server does.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }

    /**
     * Unlike JPush, which sends the alias to its server, this never contacts a server and posts
     * result code 0 with no tags to the main thread.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new AliasAnswer(alias, callback));
    }

    static class AliasAnswer implements Runnable {
        final String alias;
        final TagAliasCallback callback;

        AliasAnswer(String alias, TagAliasCallback callback) {
            this.alias = alias;
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.gotResult(0, alias, null);
        }
    }
}
