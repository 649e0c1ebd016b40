/*
 * Main screen that hosts the shop site in a WebView. On creation it opens the welcome screen on
 * top, attaches PageClient for page and payment handling, starts one location fix whose result
 * loads the first page, and checks for an app update. The update flow runs through
 * UpdateDialogListener and the DownloadListener callbacks: they show progress in a notification
 * and pass the finished archive to installApk. installApk starts the installer only for a package
 * whose name and signatures match the running app. Back presses walk the history, and at the root
 * a second press within two seconds exits.
 */
package cn.lanveno.tcg.client.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import cn.lanveno.tcg.client.R;
import cn.lanveno.tcg.client.ServerUrls;
import cn.lanveno.tcg.client.bean.UpdateInfo;
import cn.lanveno.tcg.client.listener.DownloadListener;
import cn.lanveno.tcg.client.listener.UpdateListener;
import cn.lanveno.tcg.client.net.UpdateChecker;
import cn.lanveno.tcg.client.web.WebContentView;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.util.Arrays;

public class WebActivity extends BaseActivity implements DownloadListener, UpdateListener {

    private WebContentView contentView;
    /**
     * The package-private fields here (webView, exiting, handler, payTask, pendingUrl, userId) are
     * read and written by the listener classes in this package.
     */
    WebView webView;
    private UpdateChecker updateChecker;
    boolean exiting = false;
    /**
     * Created when the activity is instantiated on the main thread, so payment results and alias
     * retries posted to it run on the main thread.
     */
    Handler handler = new Handler();
    PayTask payTask;
    String pendingUrl;
    /**
     * "0" stands for no logged-in user and matches the alias PageClient sets without a login
     * cookie, so no alias request is made until a login appears.
     */
    String userId = "0";

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Toast toast;

    @Override
    public void onBackPressed() {
        // On the wap root address, back asks to exit even when history remains.
        if (ServerUrls.wapUrl.equals(webView.getUrl()) || !webView.canGoBack()) {
            confirmExit();
        } else {
            webView.goBack();
        }
    }

    /**
     * The first press shows the toast and sets exiting; ExitResetRunnable clears it after 2000 ms,
     * so only a second press within that window finishes. The toast is created once and reused.
     */
    private void confirmExit() {
        if (exiting) {
            // The toast is non-null here because exiting is set only after the toast has been
            // created and shown.
            toast.cancel();
            finish();
        } else {
            if (toast == null) {
                toast = Toast.makeText(context, "再按一下退出", Toast.LENGTH_SHORT);
            }
            toast.show();
            exiting = true;
            new Handler().postDelayed(new ExitResetRunnable(this), 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The welcome screen is started before the WebView is built, so it covers the setup and
        // first load.
        Intent intent = new Intent(context, WelcomeActivity.class);
        startActivity(intent);

        payTask = new PayTask(this);
        contentView = new WebContentView(this);
        setContentView(contentView);

        // Not loaded here; PageClient loads it after the first page finishes.
        pendingUrl = getIntent().getStringExtra("url");
        webView = contentView.getWebView();
        webView.setWebViewClient(new PageClient(this, contentView));

        LocationClient locationClient = new LocationClient(context);
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setCoorType("bd09ll");
        locationOption.setIsNeedAddress(true);
        locationOption.setOpenGps(true);
        locationClient.setLocOption(locationOption);
        locationClient.registerLocationListener(new LocationResultListener(this, locationClient));
        // No URL is loaded directly; the first page comes from LocationResultListener, with or
        // without coordinates.
        locationClient.start();

        updateChecker = new UpdateChecker();
        updateChecker.checkUpdate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent without a "url" extra leaves the current page as it is.
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onNetworkError(int code) {
        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNoUpdate() {
    }

    @Override
    public void onUpdateAvailable(UpdateInfo updateInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        UpdateDialogListener onClickListener = new UpdateDialogListener(this, updateInfo);
        // A forced update warns that the app won't work without it. The dialog can't be cancelled,
        // so the user must choose a button.
        if (updateInfo.getAuto_update() == 1) {
            builder.setMessage("有新的更新包，是否进行更新，不更新将无法正常使用");
        } else {
            builder.setMessage("有新的更新包，是否进行更新");
        }
        builder.setTitle("更新").setCancelable(false).setNegativeButton("取消", onClickListener).setPositiveButton("更新", onClickListener).show();
    }

    @Override
    public void onDownloadStarted() {
        // The builder is set up once per download. Progress and completion both use notification
        // id 0, so each update replaces the same notification.
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("下载更新")
                .setOngoing(true);
    }

    @Override
    public void onDownloadProgress(long current, long total) {
        // The multiplication happens in long before dividing, e.g. 3,000,000 of 12,000,000 bytes
        // gives 25.
        int percent = (int) (current * 100 / total);
        notificationBuilder.setContentText("下载进度：" + percent + "%").setProgress(100, percent, false);
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onDownloadFinished(String filename) {
        // installApk has already started the installer if the archive passed the signature check;
        // either way the returned intent becomes the notification's tap action.
        Intent installIntent = installApk(filename);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent).setContentText("下载完成！").setProgress(100, 100, false).setOngoing(false);
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onDownloadCancelled() {

    }

    /**
     * Builds a view intent for the archive. If the archive fails the signature comparison, the
     * file is deleted and a "verification failed" toast is shown instead of starting the
     * installer. The intent is returned in both cases.
     */
    public Intent installApk(String path) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!isSignedLikeThisApp(path)) {
            new File(path).delete();
            Toast.makeText(context, "更新包校验失败", Toast.LENGTH_SHORT).show();
            return installIntent;
        }
        startActivity(installIntent);
        return installIntent;
    }

    /**
     * True only when the archive parses with signatures, carries this app's package name, and its
     * signature array equals the installed app's, element by element and in order.
     */
    private boolean isSignedLikeThisApp(String path) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return context.getPackageName().equals(archiveInfo.packageName)
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is forwarded to the content view; other codes reach only the
        // superclass.
        switch (requestCode) {
            case 0:
                contentView.onActivityResult(resultCode, data);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
