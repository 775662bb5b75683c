/*
 * Hosts the game as a Unity player activity. TouchSdk is initialised in onCreate and then gets
 * each start, resume, pause, stop and destroy event, while FacebookController receives activity
 * results.
 */
package com.valviren.btttw;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;
import com.valviren.sdk.FacebookController;
import com.valviren.sdk.R;
import com.valviren.sdk.TouchSdk;
import com.valviren.sdk.TouchSdkListener;

import java.util.Locale;

/**
 * The game's launcher: starts the SDK with the app's key and secret and forwards its lifecycle to it.
 */
public class MainActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The language passed is the default locale's language code, e.g. "en". The listener does
		// nothing with added currency except log the amount.
		TouchSdk.init(this, getString(R.string.touchsdk_app_key), getString(R.string.touchsdk_app_secret),
				Locale.getDefault().getLanguage(), new TouchSdkListener() {
			@Override
			public void onAddCurrency(int amount) {
				android.util.Log.v("TouchSdk", "onAddCurrency " + amount);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		TouchSdk.onActivityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TouchSdk.onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TouchSdk.onActivityPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TouchSdk.onActivityStop(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unlike the other callbacks, the SDK is told before super runs, with the activity-level
		// teardown ahead of the SDK-wide onDestroy.
		TouchSdk.onActivityDestroy(this);
		TouchSdk.onDestroy(this);
		super.onDestroy();
	}
}
