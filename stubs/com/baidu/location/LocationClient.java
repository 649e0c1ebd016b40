// Stand-in for the Baidu location SDK (a device plus a server): answers with Android's last known location.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private BDLocationListener listener;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the Baidu SDK, which runs its own positioning, this reads Android's last known fix
     * once and posts one result; no fix gives type 62 with zero coordinates.
     */
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = manager.getLastKnownLocation(option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        BDLocation location = last == null ? new BDLocation(62, 0, 0) : new BDLocation(61, last.getLatitude(), last.getLongitude());
        handler.post(new Delivery(listener, location));
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    static class Delivery implements Runnable {
        final BDLocationListener listener;
        final BDLocation location;

        Delivery(BDLocationListener listener, BDLocation location) {
            this.listener = listener;
            this.location = location;
        }

        @Override
        public void run() {
            listener.onReceiveLocation(location);
        }
    }
}
