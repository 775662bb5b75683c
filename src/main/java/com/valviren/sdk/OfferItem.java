package com.valviren.sdk;

import android.app.Activity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base model for a scout item.
 */
public abstract class OfferItem implements Serializable {
    /**
     * Static, so it is shared by every subclass.
     */
    protected static int offerTypeResId = R.string.offer_type;

    protected String logoUrl = "";
    protected String name = "";
    protected String shortDescription = "";
    protected String id = "";
    protected String description = "";
    protected int amount = 0;
    protected String status = "";
    protected String type = "";
    protected boolean highlighted = false;
    /**
     * readCommonKeys does not set this, so the button stays disabled unless a subclass enables it.
     */
    protected boolean enabled = false;

    /**
     * Gets the id string for the given offer.
     * @return Unique offer id string.
     */
    public String getId() {
        return id;
    }

    /**
     * Handler for when the item on the dashboards is clicked.
     * Default implementation does nothing.
     * @param activity Activity that the view is being used in.
     */
    public void onClick(Activity activity) {}

    /**
     * Sets the name of the scout item.
     * @param name The name of the scout item.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Gets the text to display on the button to the right of the scout item.
     * @param activity Activity that the view is being used in.
     * @return The text to display.
     */
    public String getButtonText(Activity activity) {
        return StringResources.getString(R.string.btn_scout);
    }

    /**
     * Gets the reward text of this offer, built from the 'amount' field.
     * Override this function to display other than 'amount' field
     * @return Reward text
     */
    public String getRewardText() {
        // The formatted amount and the unit are joined by a single space.
        return BrowserLauncher.formatNumber(getAmount()) + " " + TouchSdk.getUnit();
    }

    /**
     * Checks to see if the button to the right should be enabled or disabled.
     * @param activity Activity that the view is being used in.
     * @return Whether the button is enabled or not.
     */
    public boolean isEnabled(Activity activity) {
        return this.enabled;
    }

    /**
     * The color of the button based on the current state of the scout item.
     * @param activity Activity that the view is being used in.
     * @return The color value of button to draw.
     */
    public int getButtonColor(Activity activity) {
        // The same color for every state unless a subclass overrides this.
        return 0xFF11BA00;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getShortDescription() {
        return this.shortDescription;
    }

    public int getAmount() {
        return this.amount;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Reads the keys every offer has, as DownloadOffer does.
     */
    protected void readCommonKeys(JSONObject offerObject) throws JSONException {
        // A missing key throws JSONException part way through, leaving the fields read before it
        // already overwritten. id and enabled are not read here.
        logoUrl = offerObject.getString("logo_url");
        name = offerObject.getString("name");
        shortDescription = offerObject.getString("short_description");
        description = offerObject.getString("description");
        // "prize" is read as an int and stored as amount, which drives getRewardText.
        amount = offerObject.getInt("prize");
        status = offerObject.getString("status");
        type = offerObject.getString("type");
        // Only the exact text "true" marks an offer highlighted. Any other value clears the flag.
        highlighted = offerObject.getString("is_highlight").compareTo("true") == 0;
    }
}
