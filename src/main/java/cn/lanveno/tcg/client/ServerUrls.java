/*
 * Every server address derives from baseUrl, which a system property can override. The derived
 * fields are computed once, when the class loads.
 */
package cn.lanveno.tcg.client;

public class ServerUrls {
    public static String baseUrl = System.getProperty("tcg.baseUrl", "http://shop.example");
    public static String apiUrl = baseUrl + "/api.php?g=Api&c=Index";
    public static String wapUrl = baseUrl + "/wap.php";
    public static String appWapUrl = wapUrl + "?fr=android&version=1.0";
}
