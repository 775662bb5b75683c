// Stand-in for the Facebook SDK's ShareApi (posts a share): it posts unless a test says otherwise.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    /** Test switch: how shares end (FacebookSdk.ACCEPT, CANCEL or FAIL). */
    public static int outcome = FacebookSdk.ACCEPT;
    private static int posts;

    /** Posts the content; the callback gets the new post's id. */
    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        FacebookSdk.finish(callback, outcome, new Sharer.Result("post-" + (++posts)));
    }
}
