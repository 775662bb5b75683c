/*
 * Performs the share set up by FacebookController.share, choosing a photo share when an image URL
 * is given and a link share otherwise. Both paths report through FacebookShareCallback, and the
 * photo path first loads the image through Picasso into ShareBitmapTarget. Those callback classes
 * read the fields back from this object.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareLinkContent;
import com.squareup.picasso.Picasso;

final class ShareRunnable implements Runnable {
    final ResultCallback callback;
    final String title;
    final String description;
    final String contentUrl;
    final String imageUrl;
    final Activity activity;

    ShareRunnable(final ResultCallback callback, final String imageUrl, final Activity rootActivity, final String title, final String description, final String contentUrl) {
        this.callback = callback;
        this.imageUrl = imageUrl;
        activity = rootActivity;
        this.title = title;
        this.description = description;
        this.contentUrl = contentUrl;
    }

    @Override
    public void run() {
        FacebookCallback fbcallback = new FacebookShareCallback(this);

        // A null or empty imageUrl takes the link path; e.g. "" shares only title, description and
        // contentUrl.
        if (imageUrl != null && !imageUrl.equals("")) {
            Log.v("Run Picasso");
            // The target stays in FacebookController.shareTarget during the load because Picasso
            // holds targets weakly.
            FacebookController.shareTarget = new ShareBitmapTarget(this, fbcallback);
            Picasso.with(activity)
                    .load(imageUrl)
                    .into(FacebookController.shareTarget);
        } else {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentTitle(title)
                    .setContentDescription(description)
                    .setContentUrl(Uri.parse(contentUrl));
            ShareLinkContent content = builder.build();
            // Exceptions thrown while starting the share close the dialog and report false; later
            // outcomes arrive through fbcallback.
            try {
                ShareApi.share(content, fbcallback);
            } catch (Exception e) {
                e.printStackTrace();
                FacebookController.dismissProgressDialog();
                if (callback != null)
                    callback.onFinished(false);
            }
        }
    }
}
