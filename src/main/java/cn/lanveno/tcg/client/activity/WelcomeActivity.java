/*
 * Splash screen that shows a full-screen image and runs WelcomeJumpRunnable two seconds after
 * creation. Leaving it with back clears all stored cookies first.
 */
package cn.lanveno.tcg.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.lanveno.tcg.client.R;
import cn.lanveno.tcg.client.cookie.PersistentCookieHandler;

public class WelcomeActivity extends BaseActivity {

    private Handler handler;
    private Runnable jumpRunnable;

    public WelcomeActivity() {
        handler = new Handler();
        jumpRunnable = new WelcomeJumpRunnable(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.welcome);
        setContentView(imageView);

        handler.postDelayed(jumpRunnable, 2000);
    }

    @Override
    public void onBackPressed() {
        // getInstance returns the static field as is, so getOrCreate must have run earlier in the
        // process.
        PersistentCookieHandler.getInstance().clear();
        super.onBackPressed();
    }
}
