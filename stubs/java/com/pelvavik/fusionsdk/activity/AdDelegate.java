// Stand-in for the host SDK (com.pelvavik.fusionsdk): what a plug-in puts behind a host ad activity; the activity forwards its lifecycle to it.
package com.pelvavik.fusionsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface AdDelegate {

    void setActivity(Activity activity);

    /** Called before the activity's own onCreate, so window features can still be requested. */
    void onBeforeCreate(Bundle savedInstanceState, Intent intent);

    void onAfterCreate(Bundle savedInstanceState, Intent intent);

    /** True when the delegate has handled the back press. */
    boolean onBackPressed();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();
}
