// Stand-in for the host SDK (com.pelvavik.fusionsdk): the host's reward-video activity, which drives an AdDelegate.
package com.pelvavik.fusionsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Creates the delegate named by the intent extra EXTRA_DELEGATE (a class name), or the plug-in's
 * reward-video delegate when the extra is absent, and forwards the lifecycle to it. Without a
 * delegate the activity finishes.
 */
public class RewardVideoAdActivity extends Activity {

    public static final String EXTRA_DELEGATE = "fusion_ad_delegate";

    private static final String PLUGIN_DELEGATE = "com.pelvavik.plugin.AdActivityDelegate";

    private AdDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String name = intent != null ? intent.getStringExtra(EXTRA_DELEGATE) : null;
        if (TextUtils.isEmpty(name)) {
            name = PLUGIN_DELEGATE;
        }
        try {
            delegate = (AdDelegate) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            delegate = null;
        }
        if (delegate != null) {
            delegate.setActivity(this);
            delegate.onBeforeCreate(savedInstanceState, intent);
        }
        super.onCreate(savedInstanceState);
        if (delegate != null) {
            delegate.onAfterCreate(savedInstanceState, intent);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (delegate != null && delegate.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
