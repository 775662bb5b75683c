/*
 * Represents a rate-the-app offer that is filled from a JSON object and picks its button label and
 * colour from its status. The constructor reads one field after another; a missing or mistyped key
 * stops parsing at that field and leaves the rest unset. Button text and colour replace the
 * parent's values for the "accept" and "available" statuses and keep the parent's result for any
 * other status. The static redeemMode, shared by all rate offers, switches the accepted state
 * between rate and redeem.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class RateOfferItem extends OfferItem
{

    public RateOfferItem(JSONObject offerObject)
    {
        // Set before parsing, so these two are empty strings rather than null if parsing stops
        // before they are read.
        packageId = "";
        actionStep = "";
        try
        {
            logoUrl = offerObject.getString("logo_url");
            name = offerObject.getString("name");
            shortDescription = offerObject.getString("short_description");
            // The id is always empty for rate offers, so the list adapter hides their id line.
            id = "";
            amount = offerObject.getInt("prize");
            actionStep = offerObject.getString("action_step");
            status = offerObject.getString("status");
            type = offerObject.getString("type");
            // Only the exact string "true" marks the offer as highlighted; for example, "True" or
            // "yes" leave it unhighlighted.
            highlighted = offerObject.getString("is_highlight").compareTo("true") == 0;
            packageId = offerObject.getString("package_id");
            // Reached only when every key parsed; on an exception, enabled is not set here.
            enabled = true;
            return;
        }
        catch(JSONException e) {
        }
    }

    public static String getRateTypeLabel()
    {
        return StringResources.getString(rateTypeLabelRes);
    }

    /**
     * Starts the rate activity with no extras, so this offer is not passed in the intent.
     */
    public void onClick(Activity activity)
    {
        activity.startActivity(new Intent(activity, OfferWallRateOfferActivity.class));
    }

    public String getActionStep()
    {
        return actionStep;
    }

    public String getButtonText(Activity activity)
    {
        String text = super.getButtonText(activity);
        // A null status would throw here.
        if(getStatus().compareTo("accept") == 0)
            if(redeemMode)
                text = StringResources.getString(R.string.btn_redeem);
            else
                text = StringResources.getString(R.string.btn_rate);
        else
        if(getStatus().compareTo("available") == 0)
            text = StringResources.getString(R.string.btn_do);
        return text;
    }

    public int getButtonColor(Activity activity)
    {
        int color = super.getButtonColor(activity);
        // For status "accept" the colour is 0xff11ba00, or 0xff49b3d8 once redeemMode is set;
        // "available" also gives 0xff11ba00; any other status keeps the parent's colour.
        if(getStatus().compareTo("accept") == 0)
        {
            color = 0xff11ba00;
            if(redeemMode)
                color = 0xff49b3d8;
        }
        else
        if(getStatus().compareTo("available") == 0)
            color = 0xff11ba00;
        return color;
    }

    public String getPackageId()
    {
        return packageId;
    }

    /**
     * Shared by every rate offer, not kept per item; the store confirm dialog sets it to true,
     * after which accepted offers show the redeem label and colour.
     */
    static boolean redeemMode;

    protected static int rateTypeLabelRes;


    protected String packageId;
    protected String actionStep;

    static
    {
        rateTypeLabelRes = R.string.offer_rate_type;
        redeemMode = false;
    }

}
