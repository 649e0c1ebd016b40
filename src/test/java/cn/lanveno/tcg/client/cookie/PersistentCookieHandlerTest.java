/*
 * Checks PersistentCookieHandler as a cookie handler. A response's Set-Cookie header comes back as
 * the Cookie header for the same URI. The cookie survives clearing the singleton, because it is
 * rebuilt from stored data. A WebView cookie string replaces the saved list.
 */
package cn.lanveno.tcg.client.cookie;

import static org.junit.Assert.assertEquals;

import cn.lanveno.tcg.client.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieHandlerTest {

    @After
    public void reset() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void setCookieIsSentBackAndSurvivesRestartAndPageCookiesReplaceByName() throws Exception {
        URI uri = URI.create("http://127.0.0.1/api.php");
        Map<String, List<String>> answer = Collections.singletonMap("Set-Cookie", Collections.singletonList("sid=1; path=/"));
        // put reads the Set-Cookie list and keeps the full header value, attributes included.
        PersistentCookieHandler.getInstance().put(uri, answer);
        Map<String, List<String>> none = Collections.emptyMap();
        assertEquals(Collections.singletonList("sid=1; path=/"), PersistentCookieHandler.getInstance().get(uri, none).get("Cookie"));

        TestSupport.resetSingletons();
        // getOrCreate rebuilds the handler from the application's stored cookies after the
        // singleton is cleared.
        PersistentCookieHandler restarted = PersistentCookieHandler.getOrCreate(RuntimeEnvironment.getApplication());
        assertEquals(Collections.singletonList("sid=1; path=/"), restarted.get(uri, none).get("Cookie"));

        // The semicolon-separated string becomes one entry per cookie with spaces trimmed, and
        // sid=2 takes the place of sid=1.
        restarted.saveCookies("sid=2; login_userid=7");
        assertEquals(Arrays.asList("sid=2", "login_userid=7"), restarted.getCookies());
    }
}
