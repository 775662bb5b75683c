/*
 * Models one download offer parsed from a server JSON object and decides how its offer-wall button
 * looks and behaves. The status string drives most of it: "accept" and "available" each get their
 * own text, color and enabled rule, with the install state of packageId checked through
 * BrowserLauncher on every call, and any other status falls back to OfferItem's behaviour. A click
 * opens the download offer screen keyed by offerId.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadOffer extends OfferItem implements Serializable {
    protected static int downloadTypeRes = R.string.offer_download_type;
    protected String packageId = "";
    protected int timeLeft = 0;
    protected int completeCount = 0;
    protected String actionStep = "";
    protected int offerId = 0;
    protected String downloadAlert = "";
    protected boolean recommended = false;

    public static String getDownloadTypeName() {
        return StringResources.getString(downloadTypeRes);
    }

    @Override
    public String getId() {
        // Returns a localized subtitle filled with completeCount rather than the id field, which
        // the constructor leaves empty; e.g. completeCount 3 passes "3" as the only argument.
        return StringResources.getStringWithArgs(R.string.offer_download_subtitle, new String[]{Integer.toString(getCompleteCount())});
    }

    public void setTimeLeft(int tl) {
        timeLeft = tl;
    }

    @Override
    public void onClick(final Activity rootActivity) {
        Intent intent = new Intent(rootActivity, OfferWallDownloadOfferActivity.class);
        // The detail screen receives the offer by this numeric id under the "wall_id" extra.
        intent.putExtra("wall_id", getOfferId());
        rootActivity.startActivity(intent);
    }

    public int getOfferId() {
        return offerId;
    }

    @Override
    public String getButtonText(final Activity rootActivity) {
        String text = super.getButtonText(rootActivity);

        // For "accept" the text is redeem once the app is installed and install before that;
        // "available" shows start.
        if (getStatus().compareTo("accept") == 0)
            text = BrowserLauncher.isAppInstalled(rootActivity, getPackageId()) ? StringResources.getString(R.string.btn_redeem) : StringResources.getString(R.string.btn_install);
        else if (getStatus().compareTo("available") == 0)
            text = StringResources.getString(R.string.btn_start);

        return text;
    }

    @Override
    public boolean isEnabled(final Activity rootActivity) {
        // Clickable only when enabled and either accepted, or available with the app not yet
        // installed; e.g. an available offer whose package is already installed is disabled.
        return enabled && (
                status.compareTo("accept") == 0 || (
                        status.compareTo("available") == 0 &&
                                !BrowserLauncher.isAppInstalled(rootActivity, packageId))
        );
    }

    @Override
    public int getButtonColor(final Activity rootActivity) {
        int color = super.getButtonColor(rootActivity);
        if (getStatus().compareTo("accept") == 0) {
            // Accepted and installed uses 0xff49b3d8; accepted but not installed, or available,
            // uses 0xff11ba00.
            color = BrowserLauncher.isAppInstalled(rootActivity, getPackageId()) ? 0xff49b3d8 : 0xff11ba00;
        } else if (getStatus().compareTo("available") == 0) {
            color = 0xff11ba00;
        }

        return color;
    }

    public String getPackageId() {
        return packageId;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public String getActionStep() {
        return actionStep;
    }

    public String getDownloadAlert() {
        return downloadAlert;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public DownloadOffer(JSONObject offerObject) {
        // If a key is missing or has the wrong type, the getter throws, the exception is dropped,
        // fields after that point keep their defaults and enabled is not set to true here.
        try {
            offerId = offerObject.getInt("id");
            logoUrl = offerObject.getString("logo_url");
            name = offerObject.getString("name");
            shortDescription = offerObject.getString("short_description");
            id = "";
            actionStep = offerObject.getString("action_step");
            description = offerObject.getString("description");
            amount = offerObject.getInt("prize");
            status = offerObject.getString("status");
            type = offerObject.getString("type");
            // True only when the value's string form is exactly "true", so both a JSON boolean
            // true and the string "true" count.
            highlighted = offerObject.getString("is_highlight").compareTo("true") == 0;
            packageId = offerObject.getString("package_id"); //package_id
            timeLeft = offerObject.getInt("time_left"); //time_left
            completeCount = offerObject.getInt("complete_count"); //complete_count
            downloadAlert = offerObject.getString("download_alert");
            recommended = offerObject.getString("is_recommend").compareTo("true") == 0;
            enabled = true;
        } catch (JSONException ex) {
        }
    }
}
