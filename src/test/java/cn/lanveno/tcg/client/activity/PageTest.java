/*
 * Robolectric tests of how WebActivity handles pages. They cover the first URL with and without a
 * location, a URL passed in the intent, tracking the login user through cookies, WeChat and Alipay
 * payment links caught by PageClient, and file uploads. start builds a fresh activity, idles it
 * and drops the intents it started; loaded reads the WebView's last loaded URL; client returns the
 * installed PageClient.
 */
package cn.lanveno.tcg.client.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import cn.lanveno.tcg.client.ServerUrls;
import cn.lanveno.tcg.client.TestSupport;
import cn.lanveno.tcg.client.cookie.PersistentCookieHandler;
import cn.lanveno.tcg.client.wxapi.WXPayEntryActivity;

import com.alipay.sdk.util.H5PayResultModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageTest {

    /**
     * Arbitrary page address. Robolectric's WebView only records the URLs it is asked to load, so
     * no server is needed.
     */
    private static final String PAGE = "http://127.0.0.1/wap.php";

    @After
    public void reset() throws Exception {
        TestSupport.resetSingletons();
    }

    private static WebActivity start() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        // Idling runs the tasks the activity posted during setup before any test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears intents started during setup, such as the splash screen, so later
        // getNextStartedActivity calls see only what the test itself caused.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static String loaded(WebActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private static PageClient client(WebActivity activity) {
        // The cast assumes WebActivity installs a PageClient as its WebViewClient.
        return (PageClient) shadowOf(activity.webView).getWebViewClient();
    }

    @Test
    public void homePageCarriesLocationOrToastsFailure() {
        WebActivity activity = start();
        // With no last known location, the activity shows the location-failed toast and loads
        // appWapUrl unchanged.
        assertTrue(ShadowToast.showedToast("定位失败"));
        assertEquals(ServerUrls.appWapUrl, loaded(activity));

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.5);
        location.setLongitude(121.25);
        // Giving the GPS provider a last known location makes the next start append longitude,
        // then latitude; for example, 121.25 and 31.5 become &longitude=121.25&latitude=31.5.
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        assertEquals(ServerUrls.appWapUrl + "&longitude=121.25&latitude=31.5", loaded(start()));
    }

    @Test
    public void givenUrlLoadsAfterFirstPageOrAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", PAGE + "?id=1");
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The url extra waits until the first page finishes, so faking that finish for appWapUrl
        // makes the activity load the given URL.
        client(activity).onPageFinished(activity.webView, ServerUrls.appWapUrl);
        assertEquals(PAGE + "?id=1", loaded(activity));

        // A new intent arriving at a running activity loads its url at once, with no page finish
        // needed.
        controller.newIntent(new Intent().putExtra("url", PAGE + "?id=2"));
        assertEquals(PAGE + "?id=2", loaded(activity));
    }

    @Test
    public void pushAliasFollowsLoginCookie() {
        WebActivity activity = start();
        // Each round sets a login_userid cookie and fires onPageFinished. The activity is expected
        // to save the cookie and copy its value into userId.
        CookieManager.getInstance().setCookie(PAGE, "login_userid=7");
        client(activity).onPageFinished(activity.webView, PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", activity.userId);
        assertTrue(PersistentCookieHandler.getInstance().getCookies().contains("login_userid=7"));

        CookieManager.getInstance().setCookie(PAGE, "login_userid=9");
        client(activity).onPageFinished(activity.webView, PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9", activity.userId);

        // A user id of 0 is taken as it stands, like any other value.
        CookieManager.getInstance().setCookie(PAGE, "login_userid=0");
        client(activity).onPageFinished(activity.webView, PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", activity.userId);

        // Result 6002 from the alias callback leaves userId unchanged at first. After 60 seconds
        // of looper time a retry has run, and userId becomes the callback's alias, 8.
        new AliasCallback(client(activity)).gotResult(6002, "8", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", activity.userId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("8", activity.userId);
    }

    @Test
    public void weChatPayAnswerLoadsOrder() {
        WebActivity activity = start();
        // An obcj: link carries JSON with the WeChat order fields, plus a relative url to open
        // once payment is answered.
        String link = "obcj:{\"prepay_id\":\"wx1\",\"nonce_str\":\"n1\",\"timeStamp\":\"1700000000\",\"sign\":\"s1\",\"url\":\"?g=Wap&c=My&a=order&id=9\"}";
        assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, link));
        // Under Robolectric the expected toast asks the user to install WeChat first, yet an
        // intent for WXPayEntryActivity is still started, and replaying it below acts as the
        // payment answer.
        assertEquals("需要先安装微信", ShadowToast.getTextOfLatestToast());

        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        ShadowToast.reset();
        // Delivering that intent to WXPayEntryActivity makes the page load wapUrl joined with the
        // link's url, and no toast is shown.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals(ServerUrls.wapUrl + "?g=Wap&c=My&a=order&id=9", loaded(activity));
        assertNull(ShadowToast.getTextOfLatestToast());

        // An answer carrying errCode 0 shows the payment-success toast.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", 0)).setup();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // A link whose payload is not JSON is still reported as handled, but it starts nothing.
        assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, "obcj:pay"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A percent-encoded payload is decoded before parsing and then works like the plain one.
        assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, "obcj:" + Uri.encode(link.substring(5))));
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayH5PayLoadsResultPage() throws Exception {
        WebActivity activity = start();
        PageClient client = client(activity);
        // Two history entries give the handler a page to step back to from the cashier page.
        shadowOf(activity.webView).pushEntryToHistory(PAGE);
        shadowOf(activity.webView).pushEntryToHistory(PAGE + "?pay=1");
        // An Alipay cashier URL is intercepted: the view goes back once, and after background work
        // the shop order list page is loaded.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://mclient.alipay.com/cashier/mobilepay.htm?order=1"));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        TestSupport.waitFor(() -> (ServerUrls.wapUrl + "?g=Wap&c=My&a=shop_order_list").equals(loaded(activity)));

        // Result code 9000 with a return URL gives the success toast and loads that URL; code 6002
        // gives the unstable-network toast instead.
        H5PayResultModel result = new H5PayResultModel();
        result.setResultCode("9000");
        result.setReturnUrl(PAGE + "?paid=1");
        new PayResultRunnable(new PayRunnable(client, "order=1", activity.webView), result).run();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PAGE + "?paid=1", loaded(activity));
        result.setResultCode("6002");
        new PayResultRunnable(new PayRunnable(client, "order=1", activity.webView), result).run();
        assertEquals("网络不稳定", ShadowToast.getTextOfLatestToast());

        // Any other URL is loaded in the same view and reported as handled.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, PAGE + "?other=1"));
        assertEquals(PAGE + "?other=1", loaded(activity));
    }

    @Test
    public void fileChooserHandsChosenFileOrNothingToPage() {
        WebActivity activity = start();
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        // The chooser opens with request code 0, which the test passes back to onActivityResult.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, callback, null));
        assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri file = Uri.parse("content://files/1");
        // An OK result with data answers the page with that single URI.
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, answers.get(0));

        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, callback, null);
        // A cancel with null data answers null. This second answer still arrives, which shows that
        // the first callback was cleared and replaced.
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }
}
