// Stand-in for the Facebook SDK's FacebookCallback (how a dialog or sign-in ended).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
