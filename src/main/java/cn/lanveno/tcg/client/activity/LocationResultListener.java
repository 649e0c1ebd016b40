/*
 * Handles one location result. A usable fix loads the mobile site with the coordinates as query
 * parameters; any other result shows a "location failed" toast and loads the plain page. The
 * client is stopped either way.
 */
package cn.lanveno.tcg.client.activity;

import android.widget.Toast;

import cn.lanveno.tcg.client.ServerUrls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

class LocationResultListener implements BDLocationListener {
    final WebActivity activity;
    final LocationClient client;

    LocationResultListener(WebActivity activity, LocationClient client) {
        this.activity = activity;
        this.client = client;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        switch (bdLocation.getLocType()) {
            // location types that carry usable coordinates
            case 61:
            case 65:
            case 66:
            case 161:
                // appWapUrl already has a query string, so the coordinates are joined with "&",
                // e.g. "...&longitude=116.4&latitude=39.9".
                activity.webView.loadUrl(ServerUrls.appWapUrl + "&longitude=" + bdLocation.getLongitude() + "&latitude=" + bdLocation.getLatitude());
                break;
            default:
                Toast.makeText(activity.context, "定位失败", Toast.LENGTH_SHORT).show();
                activity.webView.loadUrl(ServerUrls.appWapUrl);
                break;
        }
        // Stopping after the first result means each start of the client loads exactly one page.
        client.stop();
    }
}
