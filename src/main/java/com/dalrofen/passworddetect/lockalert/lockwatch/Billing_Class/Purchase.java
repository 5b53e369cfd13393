package com.dalrofen.passworddetect.lockalert.lockwatch.Billing_Class;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the JSON purchase data that the billing service returns.
 */
public class Purchase {
    private final String mSku;

    Purchase(String jsonPurchaseInfo) throws JSONException {
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
