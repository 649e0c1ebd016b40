/*
 * Tests of app start-up: the Application subclass with its version values and ApiClient, and the
 * splash screen that WebActivity starts. They also check that back on the splash clears stored
 * cookies, and that back in WebActivity steps through history before a two-press exit.
 */
package cn.lanveno.tcg.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import cn.lanveno.tcg.client.MyApplication;
import cn.lanveno.tcg.client.R;
import cn.lanveno.tcg.client.TestSupport;
import cn.lanveno.tcg.client.cookie.PersistentCookieHandler;
import cn.lanveno.tcg.client.net.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void reset() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void applicationStartsWithVersionAndApiClient() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(1, MyApplication.versionCode);
        assertEquals("1.0", MyApplication.versionName);
        assertNotNull(ApiClient.getInstance());
    }

    @Test
    public void splashShowsThenLeavesAndBackClearsCookies() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        // WebActivity launches WelcomeActivity during its own setup, so the first started intent
        // is the splash.
        Intent splash = shadowOf(web).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), splash.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, splash).setup().get();
        ImageView image = (ImageView) shadowOf(welcome).getContentView();
        assertEquals(R.mipmap.welcome, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Two seconds of looper time are enough for the splash to finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(welcome.isFinishing());

        // Seeds a login cookie, so the back press can be shown to clear both the in-memory list
        // and the cookies preferences file.
        PersistentCookieHandler.getInstance().saveCookies("login_userid=7");
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, splash).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertTrue(PersistentCookieHandler.getInstance().getCookies().isEmpty());
        assertTrue(web.getSharedPreferences("cookies", 0).getAll().isEmpty());
    }

    @Test
    public void backGoesBackThenAsksTwiceToExit() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        shadowOf(web.webView).pushEntryToHistory("http://127.0.0.1/a");
        shadowOf(web.webView).pushEntryToHistory("http://127.0.0.1/b");
        // With history present, back steps to the previous page instead of exiting.
        web.onBackPressed();
        assertEquals("http://127.0.0.1/a", web.webView.getUrl());

        // The first back press with no history only shows a warning toast and sets exiting.
        web.onBackPressed();
        assertEquals("再按一下退出", ShadowToast.getTextOfLatestToast());
        // After two seconds the exiting flag resets, so the next press warns again and only a
        // second quick press finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(web.exiting);
        web.onBackPressed();
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
