// Stand-in for the WeChat SDK's answer.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
}
