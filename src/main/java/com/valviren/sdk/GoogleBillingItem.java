package com.valviren.sdk;

/**
 * One product's details as Google Play billing reports them (its SKU-details JSON values).
 */
public class GoogleBillingItem {
    private final String productId;
    private final String type;
    private final String price;
    /**
     * Price in millionths of the currency unit, as a string, e.g. "990000" for 0.99.
     */
    private final String priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    /**
     * The parameter names keep the SKU-details JSON keys, e.g. price_amount_micros.
     */
    public GoogleBillingItem(String productId, String type, String price, String price_amount_micros,
                             String price_currency_code, String title, String description) {
        this.productId = productId;
        this.type = type;
        this.price = price;
        this.priceAmountMicros = price_amount_micros;
        this.priceCurrencyCode = price_currency_code;
        this.title = title;
        this.description = description;
    }

    /** The formatted price with its currency, e.g. "$0.99". */
    public String getPrice() {
        return price;
    }
}
