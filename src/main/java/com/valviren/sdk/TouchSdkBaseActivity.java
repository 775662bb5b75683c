/*
 * Base activity for the SDK's screens: onStart, onResume, onPause, onStop and onDestroy call super
 * and then the matching TouchSdk hook with this activity. When the SDK is initialised, onCreate
 * sets the string language from TouchSdk.lang and onPause caches the offer list.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

public class TouchSdkBaseActivity extends Activity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v("onConfigurationChanged");
        // The incoming configuration is replaced by TouchSdk.getNewConfiguration's result before
        // it reaches the framework.
        super.onConfigurationChanged(TouchSdk.getNewConfiguration(this, newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TouchSdk.isInit) {
            StringResources.setSystemLanguage(TouchSdk.lang);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TouchSdk.onActivityDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TouchSdk.onActivityPause(this);
        if (TouchSdk.isInit) {
            TouchSdk.cacheOfferList(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TouchSdk.onActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TouchSdk.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TouchSdk.onActivityStop(this);
    }

}
