/*
 * Lazily created shared wrapper around one Gson instance, offering fromJson into either a plain
 * class or a generic Type.
 */
package cn.lanveno.tcg.client.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonHelper {

    private static JsonHelper instance;

    private Gson gson = new Gson();

    public static JsonHelper getInstance() {
        if (instance == null) {
            instance = new JsonHelper();
        }
        return instance;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * Use this overload for targets with type arguments, such as a list of beans, because a Class
     * object cannot carry them.
     */
    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
