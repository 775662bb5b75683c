/*
 * Static entry point for Facebook login, invite and share, holding the shared CallbackManager, the
 * image-load target and the progress dialog that the callback classes reach back into. Login,
 * invite and share report false through their callback until init has run once. Invite chains a
 * read-permission login before its runnable, while share chains publish login, which itself first
 * goes through read login. Login and dialog results only arrive if the host activity forwards
 * onActivityResult here.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.squareup.picasso.Target;

import java.util.Arrays;
import java.util.List;

public class FacebookController {

    /**
     * Created in init; the same instance is given to LoginManager and the invite dialog so
     * onActivityResult can route their results.
     */
    static CallbackManager callbackManager;
    /**
     * Holds the image-load target strongly during a photo share, since Picasso keeps targets only
     * weakly; ShareBitmapTarget clears it when loading ends.
     */
    static Target shareTarget;
    static ProgressDialog progressDialog;

    private static List<String> readPermissions = Arrays.asList("public_profile", "email");
    static List<String> publishPermissions = Arrays.asList("publish_actions");
    private static boolean initialized = false;
    private static String appId = "";

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (initialized) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void loginWithReadPermissions(Activity rootActivity, final ResultCallback callback) {
        if (!initialized) {
            if (callback != null)
                callback.onFinished(false);
            return;
        }
        // Skips the login UI when a token and profile already exist and the token holds both read
        // permissions.
        if (FacebookController.isLoggedIn() && FacebookController.hasReadPermissions()) {
            if (callback != null)
                callback.onFinished(true);
        } else {
            // Registers a FacebookLoginCallback wrapping this call's callback before starting the
            // login.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(callback));
            LoginManager.getInstance().logInWithReadPermissions(rootActivity, readPermissions);
        }
    }

    public static void init(Activity rootActivity, String facebookAppId) {
        // Later calls are ignored, so the first app id is the one used.
        if (!initialized) {
            appId = facebookAppId;
            Log.v("Init Facebook: " + facebookAppId);
            // The app id is set before sdkInitialize, and initialized becomes true only after the
            // CallbackManager exists, so no other method sees a null manager.
            FacebookSdk.setApplicationId(facebookAppId);
            FacebookSdk.sdkInitialize(rootActivity);
            AppEventsLogger.activateApp(TouchSdk.rootActivity, facebookAppId);
            AppLinkData.fetchDeferredAppLinkData(rootActivity, facebookAppId, new DeferredLinkHandler());
            callbackManager = CallbackManager.Factory.create();
            initialized = true;
        }
    }

    public static void invite(Activity rootActivity, final String applinkUrl, final String previewImageUrl, final ResultCallback callback) {
        if (!initialized) {
            if (callback != null)
                callback.onFinished(false);
            return;
        }

        InviteRunnable inviteRunner = new InviteRunnable(applinkUrl, previewImageUrl, rootActivity, callback);
        loginWithReadPermissions(rootActivity, new InviteAfterLoginCallback(inviteRunner, callback));
    }

    public static void share(Activity rootActivity, final String title, final String message, final String contentUrl, String imageUrl, final ResultCallback callback) {
        Log.v("Facebook Share");
        if (!initialized) {
            if (callback != null)
                callback.onFinished(false);
            return;
        }
        final ShareRunnable shareRunner = new ShareRunnable(callback, imageUrl, rootActivity, title, message, contentUrl);
        loginWithPublishPermissions(rootActivity, new ShareAfterLoginCallback(rootActivity, shareRunner, callback));
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loginWithPublishPermissions(Activity rootActivity, final ResultCallback callback) {
        if (!initialized) {
            if (callback != null)
                callback.onFinished(false);
            return;
        }
        // Publish login first obtains read permissions, then hands over to
        // PublishAfterLoginCallback with the caller's callback.
        loginWithReadPermissions(rootActivity, new PublishAfterLoginCallback(callback, rootActivity));
    }

    static boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        // Needs both a current access token and a loaded profile; either one alone counts as
        // logged out.
        return accessToken != null && profile != null;
    }

    private static boolean hasReadPermissions() {
        // Reached only after isLoggedIn has found a current token; true when its permissions
        // contain both public_profile and email.
        return AccessToken.getCurrentAccessToken().getPermissions().containsAll(readPermissions);
    }

    /** Closes the share's loading dialog once the share has reported its result. */
    static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    static boolean hasPublishPermissions() {
        return AccessToken.getCurrentAccessToken().getPermissions().containsAll(publishPermissions);
    }
}
