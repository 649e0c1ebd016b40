/*
 * Static entry points that look up a device id through getUtdid and pass it, with app name and
 * token, to one helper object.
 */
package com.ut.device;

import android.content.Context;

import com.a.a.d.c;

public class UTDevice
{

    public UTDevice()
    {
    }

    public static String getAid(String appName, String token, Context context)
    {
        // Returns the helper's result directly; getAidAsync makes the same call but hands over
        // aidcallback and returns nothing.
        return com.a.a.a.a.a(context).a(appName, token, getUtdid(context));
    }

    public static void getAidAsync(String appName, String token, Context context, AidCallback aidcallback)
    {
        com.a.a.a.a.a(context).a(appName, token, getUtdid(context), aidcallback);
    }

    public static String getUtdid(Context context)
    {
        return c.a(context);
    }
}
