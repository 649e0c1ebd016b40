// Stand-in for the device-id SDK's internal utdid store: a random id made once and kept in SharedPreferences.
package com.a.a.d;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class c {

    public static synchronized String a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String utdid = prefs.getString("utdid", null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString();
            prefs.edit().putString("utdid", utdid).commit();
        }
        return utdid;
    }
}
