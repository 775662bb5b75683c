/*
 * Ends a share. On success it posts an empty share_log request and ignores the reply, then passes
 * the outcome to ShareHelper.callback if one is set.
 */
package com.valviren.sdk;

import org.json.JSONObject;

class ShareResultListener implements ResultCallback {

    final ShareSession session;

    ShareResultListener(ShareSession session) {
        this.session = session;
    }

    @Override
    public void onFinished(Object... results) {
        boolean isSuccess = (Boolean) results[0];
        if (isSuccess) {
            JSONObject postData = new JSONObject();
            new ApiClient().post("share_log", postData, new APICallback() {

                @Override
                public void onFinished(Object... results) {
                }
            });
            if (ShareHelper.callback != null) ShareHelper.callback.onFinished(true);
        } else {
            if (ShareHelper.callback != null) ShareHelper.callback.onFinished(false);
        }
        // The shared ShareHelper state is cleared after the callback runs and before the session's
        // activity finishes, so the next share starts empty.
        ShareHelper.callback = null;
        ShareHelper.isSharing = false;
        ShareHelper.shareText = "";
        session.activity.finish();
    }

}
