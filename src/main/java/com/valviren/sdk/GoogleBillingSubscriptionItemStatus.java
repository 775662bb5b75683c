/*
 * Holds the subscription state for one product: its id, whether it is active and how many seconds
 * remain before it expires; the billing activity matches entries by product id and reads the other
 * two to report the result.
 */
package com.valviren.sdk;

public class GoogleBillingSubscriptionItemStatus 
{
    private String productId = "";
    private boolean isActive = false;
    private int secondsToExpiration = 0;    
    
    /**
     * Stores the three values as given, without validation.
     */
    public GoogleBillingSubscriptionItemStatus(String pId, boolean isAct, int tmexp)
    {
        productId = pId;
        isActive = isAct;
        secondsToExpiration = tmexp;
    }
    
    public String getProductId()
    {
        return productId;
    }
    
    public int getSecondsToExpiration()
    {
        return secondsToExpiration;
    }

    /**
     * @return the isActive
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * @param isActive the isActive to set
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * @param productId the productId to set
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * @param secondsToExpiration the secondsToExpiration to set
     */
    public void setSecondsToExpiration(int secondsToExpiration) {
        this.secondsToExpiration = secondsToExpiration;
    }
}
