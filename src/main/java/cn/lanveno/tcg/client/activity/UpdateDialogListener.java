/*
 * Handles the update dialog's buttons. Cancel closes the activity only when the update is forced
 * (auto_update is 1). Update installs an archive already in the external cache if its versionCode
 * matches the offered version. Otherwise it starts a download into the cache, passing the
 * activity, which implements DownloadListener.
 */
package cn.lanveno.tcg.client.activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import cn.lanveno.tcg.client.bean.UpdateInfo;
import cn.lanveno.tcg.client.net.ApiClient;

class UpdateDialogListener implements DialogInterface.OnClickListener {
    final WebActivity activity;
    final UpdateInfo updateInfo;

    UpdateDialogListener(WebActivity activity, UpdateInfo updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                if (updateInfo.getAuto_update() == 1) {
                    activity.finish();
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                String downloadPath = activity.context.getExternalCacheDir().getPath() + "/download";
                PackageInfo packageInfo = activity.context.getPackageManager().getPackageArchiveInfo(downloadPath + "/tcg_client.apk", 0);
                // A missing or unparsable file yields null, and an older file a different
                // versionCode; both lead to a fresh download. For example, a cached 12 against an
                // offered 13 downloads again.
                if (packageInfo != null && packageInfo.versionCode == updateInfo.getApp_version()) {
                    activity.installApk(downloadPath + "/tcg_client.apk");
                } else {
                    ApiClient.getInstance().download(activity, updateInfo.getDownload_url(), downloadPath, "tcg_client.apk");
                }
                break;
        }
    }
}
