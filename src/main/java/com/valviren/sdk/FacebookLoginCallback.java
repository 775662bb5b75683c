/*
 * Receives the result of a read-permission login and reports it to the wrapped callback, which may
 * be null. On success it also starts an asynchronous me request whose MeRequestCallback stores
 * profile fields.
 */
package com.valviren.sdk;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

    final class FacebookLoginCallback implements FacebookCallback<LoginResult> {

        final ResultCallback callback;

        FacebookLoginCallback(final ResultCallback cb) {
            callback = cb;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.v("FacebookController loginWithReadPermissions onSuccess");
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new MeRequestCallback(this));
            // The request runs asynchronously, so the callback below reports success before the
            // profile fields are saved.
            request.executeAsync();
            if (callback != null) {
                callback.onFinished(true);
            }

        }

        @Override
        public void onCancel() {
            Log.v("FacebookController loginWithReadPermissions onCancel");
            if (callback != null)
                callback.onFinished(false);
        }

        @Override
        public void onError(FacebookException error) {
            Log.v("FacebookController loginWithReadPermissions onError");
            if (callback != null)
                callback.onFinished(false);
        }
    }
