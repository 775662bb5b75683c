// Stand-in for the Facebook SDK's AppLinkData (deferred app links of an install).
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    /** Test switch: the deferred app link of this install; null means there is none. */
    public static Uri deferredLink;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    /** Hands the handler the deferred link later on the main looper, or null when there is none. */
    public static void fetchDeferredAppLinkData(Context context, String applicationId, final CompletionHandler handler) {
        final AppLinkData data = deferredLink == null ? null : new AppLinkData(deferredLink);
        new Handler(Looper.getMainLooper()).post(() -> handler.onDeferredAppLinkDataFetched(data));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
