/*
 * Generic envelope that JSON API replies are parsed into: a numeric result code, two remark
 * strings and a typed data payload. The remark getters replace a null field with an empty string
 * and keep it.
 */
package cn.lanveno.tcg.client.bean;

public class BaseBean<T> {

    private T data;

    private String e_remark;

    private String remark;

    /**
     * Callers treat 0 as success; UpdateCallback also gives 2 its own meaning.
     */
    private int result;

    public T getData() {
        return data;
    }

    public String getE_remark() {
        if (e_remark == null) {
            e_remark = "";
        }
        return e_remark;
    }

    public String getRemark() {
        if (remark == null) {
            remark = "";
        }
        return remark;
    }

    public int getResult() {
        return result;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setE_remark(String e_remark) {
        this.e_remark = e_remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
