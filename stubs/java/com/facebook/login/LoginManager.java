// Stand-in for the Facebook SDK's LoginManager (sign-in): the local user accepts unless a test says otherwise.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    /** Test switch: how sign-ins end (FacebookSdk.ACCEPT, CANCEL or FAIL). */
    public static int outcome = FacebookSdk.ACCEPT;
    /** The local user who signs in; a test may change it. */
    public static Profile user = new Profile("100000000000001", "Local User", "local.user@example.com", "male");

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callbackManager is ignored: sign-in ends through FacebookSdk.finish, not through an
        // activity result as in the SDK.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    /** A user who accepts is signed in with the permissions asked plus those granted before. */
    private void logIn(Collection<String> permissions) {
        LoginResult result = null;
        if (outcome == FacebookSdk.ACCEPT) {
            Set<String> granted = new HashSet<String>(permissions);
            if (AccessToken.getCurrentAccessToken() != null)
                granted.addAll(AccessToken.getCurrentAccessToken().getPermissions());
            AccessToken.setCurrentAccessToken(new AccessToken(user.getId(), granted));
            Profile.setCurrentProfile(user);
            result = new LoginResult(AccessToken.getCurrentAccessToken());
        }
        FacebookSdk.finish(callback, outcome, result);
    }
}
