/*
 * Tests the update check end to end against a local ShopServer, which serves a 4096-byte file as
 * the update package with a chosen version and autoUpdate value. serve starts the server and
 * points ServerUrls.apiUrl at it, so WebActivity's start-up check reaches it. awaitDialog waits
 * for the update dialog while network threads run. The cases cover the offer, a forced update, no
 * update for the same version, error results, a stopped server, download and install, and a
 * foreign signature.
 */
package cn.lanveno.tcg.client.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import cn.lanveno.tcg.client.ServerUrls;
import cn.lanveno.tcg.client.TestSupport;
import cn.lanveno.tcg.client.activity.WebActivity;
import cn.lanveno.tcg.client.bean.UpdateInfo;
import cn.lanveno.tcg.client.listener.UpdateListener;

import com.android.volley.NetworkResponse;
import com.sun.net.httpserver.HttpServer;

import shop.ShopServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private HttpServer server;

    private void serve(int version, int autoUpdate) throws Exception {
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[4096]);
        // Port 0 lets the system pick a free port, which is read back to build apiUrl.
        server = ShopServer.start(0, new ShopServer(apk.getPath(), version, version + ".0", autoUpdate));
        ServerUrls.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php?g=Api&c=Index";
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @After
    public void reset() throws Exception {
        // Stopping the server after each test frees its port and threads before the singletons are
        // reset.
        server.stop(0);
        TestSupport.resetSingletons();
    }

    @Test
    public void newerVersionOffersUpdate() throws Exception {
        // Version 2 is newer than the app's version 1, so the dialog offers update and cancel.
        serve(2, 0);
        Robolectric.buildActivity(WebActivity.class).setup();
        AlertDialog dialog = awaitDialog();
        assertEquals("有新的更新包，是否进行更新", shadowOf(dialog).getMessage());
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void expiredDateForcedUpdateSameVersionAndServerDown() throws Exception {
        // autoUpdate 1 makes the update forced, so the message adds that the app cannot be used
        // without it.
        serve(2, 1);
        // Setting serverDate to 123 should lead to a date request; the assertion below checks that
        // prefs then hold a different value.
        ApiClient.getInstance().serverDate = "123";
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        AlertDialog dialog = awaitDialog();
        assertEquals("有新的更新包，是否进行更新，不更新将无法正常使用", shadowOf(dialog).getMessage());
        assertNotEquals("123", ApiClient.getInstance().prefs.getString("serverDate", "123"));
        // Cancelling a forced update finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        server.stop(0);
        serve(1, 0);
        RecordingListener listener = new RecordingListener();
        // The same version 1 as the app reports no update.
        new UpdateChecker().checkUpdate(listener);
        TestSupport.waitFor(() -> listener.noUpdate);
        // A JSON result that is not success is passed on as the error code: result 1 gives error
        // 1, and a date reply with result 3, passed through a pending request, gives 3.
        new UpdateCallback(new UpdateChecker(), listener).onSuccess("{\"result\":1}");
        assertEquals(1, listener.error);
        new DateCallback(ApiClient.getInstance(), new PendingRequest(ApiClient.getInstance(), null, new UpdateCallback(null, listener))).onSuccess("{\"result\":3}");
        assertEquals(3, listener.error);

        server.stop(0);
        // With the server stopped, start-up shows the network-error toast.
        Robolectric.buildActivity(WebActivity.class).setup();
        TestSupport.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateDownloadsInstallsCachedAndRejectsBadSignature() throws Exception {
        serve(2, 0);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        AlertDialog dialog = awaitDialog();
        // Download target under the external cache dir, which the install checks read.
        String path = activity.getExternalCacheDir().getPath() + "/download/tcg_client.apk";
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        Signature[] signatures = {new Signature("0a0b")};
        // The installed app and the archive get the same signature, and the archive reports
        // version 1, so the first install goes ahead.
        packageManager.getInternalMutablePackageInfo(activity.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.versionCode = 1;
        archive.signatures = signatures;
        packageManager.setPackageArchiveInfo(path, archive);
        shadowOf(activity).clearNextStartedActivities();

        // Accepting starts the download. When it finishes, notification 0 shows the done text and
        // a view intent is started for the file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(WebActivity.NOTIFICATION_SERVICE);
        TestSupport.waitFor(() -> shadowOf(notifications).getNotification(0) != null
                && "下载完成！".equals(shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(4096, new File(path).length());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(path)), install.getData());

        // With the server down and the cached file now reporting version 2, accepting again starts
        // an install right away.
        server.stop(0);
        archive.versionCode = 2;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // A signature unlike the installed app's makes installApk delete the file, show the
        // check-failed toast and start nothing.
        archive.signatures = new Signature[]{new Signature("0c0d")};
        activity.installApk(path);
        assertFalse(new File(path).exists());
        assertEquals("更新包校验失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void requestEncodesValuesAndReadsUtf8ByDefault() throws Exception {
        serve(1, 0);
        Map<String, String> params = new HashMap<>();
        // The value contains & and =, so it must be URL-encoded to come back unchanged as one
        // query parameter.
        params.put("tm", "2026-12-16 10:00&sign=1");
        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, ServerUrls.apiUrl, params, null);
        assertEquals(params.get("tm"), Uri.parse(request.getUrl()).getQueryParameter("tm"));
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The Content-Type has no charset, and the body is expected to be read as UTF-8 so the
        // Chinese text survives.
        NetworkResponse response = new NetworkResponse("{\"remark\":\"更新\"}".getBytes(StandardCharsets.UTF_8), headers);
        assertEquals("{\"remark\":\"更新\"}", request.parseNetworkResponse(response).result);
    }

    /**
     * Records whether no update was reported and the last error code, for the assertions;
     * available updates are ignored.
     */
    static class RecordingListener implements UpdateListener {
        boolean noUpdate;
        int error;

        @Override
        public void onUpdateAvailable(UpdateInfo updateInfo) {
        }

        @Override
        public void onNoUpdate() {
            noUpdate = true;
        }

        @Override
        public void onNetworkError(int code) {
            error = code;
        }
    }
}
