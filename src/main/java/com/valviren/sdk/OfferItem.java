package com.valviren.sdk;

import android.app.Activity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base model for a scout item.
 */
public abstract class OfferItem implements Serializable {
    protected static int offerTypeResId = R.string.offer_type;

    protected String title = "";
    protected String subtitle = "";
    protected String imageUrl = "";
    protected String id = "";
    protected String description = "";
    protected int amount = 0;
    protected String name = "";
    protected String link = "";
    protected boolean hidden = false;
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
    public void setName(String name) {
        this.name = name;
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
        return 0xFF11BA00;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getAmount() {
        return this.amount;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Reads the keys every offer has, as DownloadOffer does: logo_url in title, name in subtitle,
     * short_description in imageUrl, status in name, type in link, is_highlight in hidden.
     */
    protected void readCommonKeys(JSONObject offerObject) throws JSONException {
        title = offerObject.getString("logo_url");
        subtitle = offerObject.getString("name");
        imageUrl = offerObject.getString("short_description");
        description = offerObject.getString("description");
        amount = offerObject.getInt("prize");
        name = offerObject.getString("status");
        link = offerObject.getString("type");
        hidden = offerObject.getString("is_highlight").compareTo("true") == 0;
    }
}
