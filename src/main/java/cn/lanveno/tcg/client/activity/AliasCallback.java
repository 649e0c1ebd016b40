/*
 * Answers a push alias request. On success it records the alias as the activity's user id. On
 * failure it posts itself on the activity handler to retry the same alias a minute later, and it
 * passes itself again on each retry.
 */
package cn.lanveno.tcg.client.activity;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class AliasCallback implements TagAliasCallback, Runnable {
    final PageClient client;
    String alias;

    AliasCallback(PageClient client) {
        this.client = client;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        if (code == 0) {
            // PageClient compares against this value before asking for an alias, so once it is set
            // the same user id is not requested again.
            client.activity.userId = alias;
        } else {
            // The push service asks for a failed call to be tried again after a minute
            this.alias = alias;
            client.activity.handler.postDelayed(this, 60000);
        }
    }

    @Override
    public void run() {
        JPushInterface.setAlias(client.activity.context, alias, this);
    }
}
