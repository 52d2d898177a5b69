// Stand-in for Google Play's in-app billing service (IInAppBillingService, billing API 3), which
// lives in the Play Store app on a phone and is not on this build's classpath. It keeps Play's
// side of the bargain unpaid: nothing is owned until a test marks a SKU owned with markOwned, and
// a purchase can never be made through it, since no buyer ever pays.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers the billing calls the app makes (support check, buy intent, owned purchases) from the
 * set of SKUs marked owned. One service serves the whole process, as Play serves the device.
 */
public class BillingServiceStandIn {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private static final BillingServiceStandIn SERVICE = new BillingServiceStandIn();

    /** Owned SKUs with the time each was marked owned. */
    private static final Map<String, Long> owned = new LinkedHashMap<>();

    private BillingServiceStandIn() {
    }

    /** Returns the service, as binding to Play's billing service would. */
    public static BillingServiceStandIn connect() {
        return SERVICE;
    }

    /** Test hook: the SKU is owned from now on, as if it had been bought on another device. */
    public static synchronized void markOwned(String sku) {
        owned.put(sku, System.currentTimeMillis());
    }

    /** Test hook: nothing is owned any more. */
    public static synchronized void reset() {
        owned.clear();
    }

    /** Only in-app items on billing API 3 are supported. */
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Play answers OK for "subs" and for API versions above 3, whereas here both give
        // BILLING_UNAVAILABLE.
        return apiVersion == 3 && ITEM_TYPE_INAPP.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * Starts buying a SKU. An owned SKU is refused as already owned; any other ends as cancelled by
     * the user, so no buy intent is ever handed out and nothing becomes owned.
     */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        synchronized (BillingServiceStandIn.class) {
            bundle.putInt("RESPONSE_CODE", owned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED);
        }
        return bundle;
    }

    /**
     * Lists the owned items of the given type: their SKUs, purchase data JSON and signatures (empty,
     * as the stand-in holds no signing key). All items come in one page.
     */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (ITEM_TYPE_INAPP.equals(type)) {
            synchronized (BillingServiceStandIn.class) {
                for (Map.Entry<String, Long> entry : owned.entrySet()) {
                    try {
                        JSONObject o = new JSONObject();
                        o.put("orderId", "GPA.STANDIN-" + entry.getValue());
                        o.put("packageName", packageName);
                        o.put("productId", entry.getKey());
                        o.put("purchaseTime", entry.getValue());
                        o.put("purchaseState", 0);
                        o.put("developerPayload", "");
                        o.put("purchaseToken", packageName + "." + entry.getKey() + "." + entry.getValue());
                        skus.add(entry.getKey());
                        data.add(o.toString());
                        signatures.add("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }
}
