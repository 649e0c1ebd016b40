// Stand-in for the device-id SDK's internal aid client: a server gives the real aid; here it is derived from its inputs.
package com.a.a.a;

import android.content.Context;

import com.ut.device.AidCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class a {

    private static a instance;

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public String a(String appName, String token, String utdid) {
        return UUID.nameUUIDFromBytes((appName + "\n" + token + "\n" + utdid).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public void a(String appName, String token, String utdid, AidCallback callback) {
        callback.onAidReceived(a(appName, token, utdid));
    }
}
