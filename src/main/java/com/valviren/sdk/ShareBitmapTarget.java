/*
 * Receives the image Picasso loads for a photo share, writes it to a JPEG file in the app's files
 * directory and posts it through ShareApi with the runnable's title, description and link, leaving
 * the final outcome to the given FacebookCallback. On load failure, or any exception while writing
 * or sharing, it closes the progress dialog and reports false itself.
 */
package com.valviren.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class ShareBitmapTarget implements Target {
    final FacebookCallback callback;
    final ShareRunnable shareRunnable;

    ShareBitmapTarget(final ShareRunnable runnable, final FacebookCallback fbcallback) {
        callback = fbcallback;
        shareRunnable = runnable;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        Log.v("FacebookController onBitmapFailed");
        // Clearing the static reference lets the target be collected once Picasso is done with it.
        FacebookController.shareTarget = null;
        FacebookController.dismissProgressDialog();
        if (shareRunnable.callback != null)
            shareRunnable.callback.onFinished(false);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Log.v("FacebookController onBitmapLoaded");
        FacebookController.shareTarget = null;

        try {
            // Every photo share writes to the same file name, replacing the previous image.
            File file = new File(shareRunnable.activity.getFilesDir() + "/facebook_share.jpg");
            OutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();

            // The caption puts title and description on separate lines; e.g. "Win" and "Join now"
            // give "Win\nJoin now".
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(new SharePhoto.Builder()
                            .setCaption(shareRunnable.title + "\n" + shareRunnable.description)
                            .setImageUrl(Uri.fromFile(file))
                            .setUserGenerated(true).build())
                    .setContentUrl(Uri.parse(shareRunnable.contentUrl))
                    .build();

            // Results of the post go to the FacebookShareCallback passed in, which dismisses the
            // dialog.
            ShareApi.share(content, callback);
        } catch (Exception e) {
            e.printStackTrace();
            FacebookController.dismissProgressDialog();
            if (shareRunnable.callback != null)
                shareRunnable.callback.onFinished(false);
        }
    }
}
