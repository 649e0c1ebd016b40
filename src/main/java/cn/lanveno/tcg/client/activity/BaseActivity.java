/*
 * Keeps a Context field that points back at the activity itself, set once onCreate runs.
 */
package cn.lanveno.tcg.client.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }
}
