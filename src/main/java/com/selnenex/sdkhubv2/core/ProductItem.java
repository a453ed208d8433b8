/*
 * Parses a pay request's JSON into its order id, pass-back text and product id.
 */
package com.selnenex.sdkhubv2.core;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductItem {
    private final String orderUniqueId;
    private final String passBackParams;
    private final String productId;

    public ProductItem(String json) throws JSONException {
        // Malformed JSON throws JSONException from here; SdkHubTest sees it come out of pay as a
        // RuntimeException.
        JSONObject obj = new JSONObject(json);
        // A missing key gives optString's default instead of an exception.
        orderUniqueId = obj.optString("orderUniqueId");
        passBackParams = obj.optString("passBackParams");
        productId = obj.optString("productId");
    }

    public String get_orderUniqueId() {
        return orderUniqueId;
    }

    public String get_passBackParams() {
        return passBackParams;
    }

    public String get_productId() {
        return productId;
    }
}
