/*
 * Parses one purchase data JSON string into its SKU, developer payload and token, and keeps the
 * raw string and item type for toString.
 */
package com.calroro.scifilauncher.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned in-app item, read from the purchase data JSON the billing service sends with it.
 */
public class Purchase {

    private final String mItemType;
    private final String mOriginalJson;
    private final String mSku;
    private final String mDeveloperPayload;
    final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        // getString throws JSONException when productId is missing, so the constructor fails for
        // such data.
        mSku = o.getString("productId");
        // optString gives an empty string when developerPayload or purchaseToken is absent, rather
        // than throwing.
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
