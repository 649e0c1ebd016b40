/*
 * Runs once per process before any activity: it reads the app's own version into public static
 * fields for other code to read, creates the ApiClient singleton with the application context,
 * then sets up push notifications.
 */
package cn.lanveno.tcg.client;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.lanveno.tcg.client.net.ApiClient;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application{

    public static String versionName;
    public static int versionCode;
    private Context context;


    @Override
    public void onCreate() {
        context = getApplicationContext();
        super.onCreate();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Called only to create the shared instance with the application context; the returned
        // value is discarded.
        ApiClient.getInstance(context);
        JPushInterface.init(context);
        JPushInterface.setDebugMode(false);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.drawable.ic_jpush;
        // Every notification built by this default builder plays the default sound, vibrates and
        // flashes the lights.
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }
}
