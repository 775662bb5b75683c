// Stand-in for the Facebook SDK's SharePhoto (a photo to share).
package com.facebook.share.model;

import android.net.Uri;

/**
 * No Bitmap here, and public fields; the SDK's SharePhoto also accepts a Bitmap and uses getters.
 */
public final class SharePhoto {
    public final String caption;
    public final Uri imageUrl;
    public final boolean userGenerated;

    private SharePhoto(Builder builder) {
        caption = builder.caption;
        imageUrl = builder.imageUrl;
        userGenerated = builder.userGenerated;
    }

    public static final class Builder {
        private String caption;
        private Uri imageUrl;
        private boolean userGenerated;

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated) {
            this.userGenerated = userGenerated;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
