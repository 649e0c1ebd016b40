/*
 * Cookie store for java.net connections. It keeps each cookie as a "name=value" string in memory
 * and mirrors it in a private SharedPreferences file keyed by cookie name. get adds every stored
 * cookie to a request's Cookie header. put and saveCookies replace cookies of the same name, from
 * Set-Cookie headers or from a ";"-separated string. getOrCreate must be called before getInstance
 * returns anything.
 */
package cn.lanveno.tcg.client.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersistentCookieHandler extends CookieHandler {

    private static PersistentCookieHandler instance;
    private SharedPreferences prefs;
    private List<String> cookies = new ArrayList<>();

    private PersistentCookieHandler(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        // Each preference value is treated as a cookie string; the writers in this class only ever
        // store strings.
        cookies.addAll((Collection<? extends String>) prefs.getAll().values());
    }

    public static PersistentCookieHandler getInstance() {
        return instance;
    }

    public static PersistentCookieHandler getOrCreate(Context context) {
        if (instance == null) {
            instance = new PersistentCookieHandler(context);
        }
        return instance;
    }

    public synchronized void saveCookies(String setCookiesString) {
        if (setCookiesString != null) {
            List<String> toRemove = new ArrayList<>();
            SharedPreferences.Editor editor = prefs.edit();
            String[] setCookies = setCookiesString.split(";");
            for (String cookieString : setCookies) {
                cookieString = cookieString.trim();
                // The name is everything before the first "=", e.g. " sid=abc" trims to "sid=abc"
                // with name "sid".
                String name = cookieString.substring(0, cookieString.indexOf("="));
                editor.putString(name, cookieString);
                // Matches are collected and removed after the loops, so the list is never changed
                // while it is being iterated.
                for (String cookie : cookies) {
                    if (name.equals(cookie.substring(0, cookie.indexOf("=")))) {
                        toRemove.add(cookie);
                    }
                }
            }
            // commit writes synchronously before the in-memory list changes.
            editor.commit();
            cookies.removeAll(toRemove);
            // New entries are appended, so a replaced cookie moves to the end: [a=1, b=2] with
            // "a=3" becomes [b=2, a=3].
            for (String s : setCookies) {
                cookies.add(s.trim());
            }
        }
    }

    public synchronized void clear() {
        cookies.clear();
        prefs.edit().clear().commit();
    }

    /**
     * Returns the internal list itself, so callers see later changes.
     */
    public List<String> getCookies() {
        return cookies;
    }

    @Override
    public synchronized Map<String, List<String>> get(URI uri, Map<String, List<String>> map) {
        // The uri argument is never consulted, so every stored cookie is added as a separate
        // Cookie value for any address.
        Map<String, List<String>> headers = new HashMap<>();
        headers.putAll(map);
        if (cookies.size() > 0) {
            List<String> cookieList = headers.get("Cookie");
            if (cookieList == null) {
                cookieList = new ArrayList<>();
                headers.put("Cookie", cookieList);
            }
            cookieList.addAll(cookies);
        }
        return headers;
    }

    @Override
    public synchronized void put(URI uri, Map<String, List<String>> map) {
        List<String> setCookies = map.get("Set-Cookie");
        if (setCookies != null) {
            List<String> toRemove = new ArrayList<>();
            SharedPreferences.Editor editor = prefs.edit();
            // Header values are used whole and untrimmed, so "sid=abc; Path=/" is stored entire
            // under the name "sid".
            for (String cookieString : setCookies) {
                String name = cookieString.substring(0, cookieString.indexOf("="));
                editor.putString(name, cookieString);
                for (String s : cookies) {
                    if (name.equals(s.substring(0, s.indexOf("=")))) {
                        toRemove.add(s);
                    }
                }
            }
            editor.commit();
            cookies.removeAll(toRemove);
            // As in saveCookies, replacement cookies end up at the end of the list.
            cookies.addAll(setCookies);
        }
    }


}
