/*
 * Read-only pair of an int result and a date string, with no setters.
 */
package cn.lanveno.tcg.client.bean;

public class Date {

    private int result;

    private String date;

    public int getResult() {
        return result;
    }

    public String getDate() {
        return date;
    }
}
