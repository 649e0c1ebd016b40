package cn.lanveno.tcg.client.activity;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class AliasCallback implements TagAliasCallback {
    final PageClient client;

    AliasCallback(PageClient client) {
        this.client = client;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        if (code == 0) {
            client.activity.userId = alias;
        } else {
            JPushInterface.setAlias(client.activity.context, alias, this);
        }
    }
}
