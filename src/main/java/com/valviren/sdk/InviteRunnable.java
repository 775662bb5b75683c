/*
 * Shows the Facebook app invite dialog for a given app link and preview image, or reports false to
 * the callback when the dialog cannot be shown on this device. The fields hold what run needs once
 * login has finished, and InviteCallback reads callback from here.
 */
package com.valviren.sdk;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

final class InviteRunnable implements Runnable {

        final String appLinkUrl;
        final String imageUrl;
        final Activity activity;
        final ResultCallback callback;

        InviteRunnable(final String appLinkUrl, final String imageUrl, final Activity activity, final ResultCallback callback) {
            this.appLinkUrl = appLinkUrl;
            this.imageUrl = imageUrl;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean canShowDialog = AppInviteDialog.canShow();
            if (canShowDialog) {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl(appLinkUrl)
                        .setPreviewImageUrl(imageUrl)
                        .build();
                AppInviteDialog inviteDialog = new AppInviteDialog(activity);
                // The result handler goes on the shared CallbackManager, which only receives
                // results when onActivityResult is forwarded through FacebookController.
                inviteDialog.registerCallback(FacebookController.callbackManager, new InviteCallback(this));
                AppInviteDialog.show(activity, content);
            } else {
                if (callback != null)
                    callback.onFinished(false);
            }
        }
    }
