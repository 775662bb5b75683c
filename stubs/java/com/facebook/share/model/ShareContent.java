// Stand-in for the Facebook SDK's ShareContent (what a share posts).
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    public final Uri contentUrl;

    ShareContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }
}
