/*
 * Turns the screen on and shows over the lock screen, then at once starts F4_CallActivity and
 * finishes itself, so it only relays into the call screen.
 */
package com.renvelor.callbunny1.googlelite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class MainReceiverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive);
        // Passing the same value as flag and mask sets only that bit. It lets touches outside the
        // window reach what lies behind it; the added flags turn the screen on, keep it on, show
        // over the keyguard and dismiss it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent i = new Intent(getApplicationContext(), F4_CallActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on this screen
    }
}
