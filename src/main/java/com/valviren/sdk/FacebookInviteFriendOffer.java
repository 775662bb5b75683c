/*
 * Models a Facebook invite-friends offer parsed from server JSON, carrying the invite's app link,
 * preview image and a cooldown between rewarded shares. A positive amount means a reward is ready
 * to collect, which switches button text, color and reward text; otherwise the offer shows its
 * prize tag. Enabling also depends on Facebook being initialized and, for available offers, on the
 * ready time computed when the JSON was parsed.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookInviteFriendOffer extends OfferItem {
    protected static int facebookInviteTypeRes = R.string.offer_facebook_invite_friend_type;
    protected String actionStep = "";
    protected int completeCount = 0;
    protected String prizeTag = "";

    protected String shareTitle = "";
    protected String shareMessage = "";
    protected int rewardedShareCd = 0;
    protected int shareReadyTime = 0;
    protected String appLinkUrl = "";
    protected String previewImageUrl = "";

    public static String getTypeName() {
        return StringResources.getString(facebookInviteTypeRes);
    }

    @Override
    public String getId() {
        // Returns a localized subtitle filled with completeCount, not the id field, which stays
        // empty.
        return StringResources.getStringWithArgs(R.string.offer_facebook_invite_friend_subtitle, new String[]{Integer.toString(getCompleteCount())});
    }

    @Override
    public void onClick(final Activity rootActivity) {
        // Opens the invite screen without passing any extras.
        rootActivity.startActivity(new Intent(rootActivity, OfferWallFacebookInviteFriendOfferActivity.class));
    }

    public String getActionStep() {
        return actionStep;
    }

    @Override
    public String getButtonText(final Activity rootActivity) {
        // Amount above zero shows collect, otherwise do.
        return this.amount > 0 ? StringResources.getString(R.string.btn_collect) : StringResources.getString(R.string.btn_do);
    }

    @Override
    public String getRewardText() {
        // With nothing to collect, the prize tag and unit are joined by a space; e.g. prize tag
        // "50" and unit "coins" give "50 coins".
        return getAmount() > 0 ? super.getRewardText() : prizeTag + " " + TouchSdk.getUnit();
    }

    @Override
    public boolean isEnabled(final Activity rootActivity) {
        // Needs enabled and Facebook initialized, plus status "redeem", or "available" once the
        // current timestamp reaches shareReadyTime; any other status is disabled.
        return enabled && TouchSdk.isFacebookInit && (
                status.equals("redeem") ||
                        (
                                status.equals("available") &&
                                        BrowserLauncher.getTimestamp() >= shareReadyTime
                        ));
    }

    public int getCompleteCount() {
        return completeCount;
    }

    @Override
    public int getButtonColor(final Activity rootActivity) {
        super.getButtonColor(rootActivity);
        // Amount above zero uses 0xff49b3d8, otherwise 0xff11ba00; the inherited color is not
        // used.
        return this.amount > 0 ? 0xff49b3d8 : 0xff11ba00;
    }


    @Override
    public String getDescription() {
        return description;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public int getRewardedShareCd() {
        return rewardedShareCd;
    }

    public int getShareReadyTime() {
        return shareReadyTime;
    }

    public String getAppLinkUrl() {
        return appLinkUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public FacebookInviteFriendOffer(JSONObject offerObject) {
        // A missing or mistyped key stops parsing there; later fields keep their defaults, enabled
        // is not set here and shareReadyTime stays 0.
        try {
            logoUrl = offerObject.getString("logo_url");
            name = offerObject.getString("name");
            shortDescription = offerObject.getString("short_description");
            id = "";
            amount = offerObject.getInt("prize");
            prizeTag = offerObject.getString("prize_tag");
            status = offerObject.getString("status");
            actionStep = offerObject.getString("action_step");
            description = offerObject.getString("description");
            type = offerObject.getString("type");
            highlighted = offerObject.getString("is_highlight").compareTo("true") == 0;
            completeCount = offerObject.getInt("complete_count"); //complete_count

            shareTitle = offerObject.getString("share_title"); //share_title
            shareMessage = offerObject.getString("share_message"); //share_message
            // The cooldown is added to the timestamp at parse time: with getTimestamp 1000 and
            // rewarded_share_cd 60, shareReadyTime becomes 1060 and isEnabled waits until the
            // timestamp reaches 1060.
            rewardedShareCd = offerObject.getInt("rewarded_share_cd"); //rewarded_share_cd
            appLinkUrl = offerObject.getString("app_link_url"); //app_link_url
            previewImageUrl = offerObject.getString("preview_image_url"); //preview_image_url
            // the offer becomes available again once the cooldown has passed
            shareReadyTime = BrowserLauncher.getTimestamp() + rewardedShareCd;

            enabled = true;
        } catch (JSONException ex) {
        }
    }
}
