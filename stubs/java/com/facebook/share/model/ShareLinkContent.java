// Stand-in for the Facebook SDK's ShareLinkContent (a link to share).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Fields are public here; the SDK reads them through getContentTitle(), getContentDescription()
 * and getContentUrl().
 */
public final class ShareLinkContent extends ShareContent {
    public final String contentTitle;
    public final String contentDescription;

    private ShareLinkContent(Builder builder) {
        super(builder.contentUrl);
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
    }

    public static final class Builder {
        private String contentTitle;
        private String contentDescription;
        private Uri contentUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
