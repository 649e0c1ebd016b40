/*
 * Helpers shared by the Robolectric tests: clearing static singletons between tests, and waiting
 * on the main looper for work done by other threads.
 */
package cn.lanveno.tcg.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.lanveno.tcg.client.cookie.PersistentCookieHandler;
import cn.lanveno.tcg.client.net.ApiClient;
import cn.lanveno.tcg.client.pay.WxPayApi;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The app keeps its singletons static; each test starts from a new app. */
public class TestSupport {

    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{ApiClient.class, PersistentCookieHandler.class, WxPayApi.class}) {
            // Reads the private static field named instance by reflection, so each listed class
            // must keep that exact field name or this throws NoSuchFieldException.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // Uses a null receiver because the field is static; clearing it makes the next lookup
            // start fresh.
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, while network threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 200 rounds of 25 ms, about five seconds, and stops early once the
        // condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
