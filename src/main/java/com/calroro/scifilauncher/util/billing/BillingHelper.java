package com.calroro.scifilauncher.util.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the Play in-app billing service (API 3): sets it up, asks which items are owned and
 * runs the purchase flow, reporting each outcome to a listener on the main thread. One operation
 * runs at a time; starting another meanwhile throws AsyncInProgressException. A purchase the flow
 * returns counts only when the billing service itself lists it as owned.
 */
public class BillingHelper {

    /**
     * Zero is the service's success code, and getResponseCode also yields it when a bundle carries
     * no code.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * The helper's own codes are negative, which keeps them apart from the service's response
     * codes that IabResult also carries.
     */
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int IABHELPER_UNKNOWN_ERROR = -1008;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    /** Told when setup has finished, successfully or not. */
    public interface IabSetupListener {
        void onIabSetupFinished(IabResult result);
    }

    /** Told when an inventory query has finished; the inventory is null on failure. */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /** Told when a purchase flow has finished; the purchase is null on failure. */
    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** Thrown when an operation is started while another is still running. */
    public static class AsyncInProgressException extends Exception {
        public AsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BillingServiceStandIn mService;
    private boolean mSetupDone = false;
    private boolean mAsyncInProgress = false;
    /**
     * This is read only to name the running operation in the AsyncInProgressException message, and
     * it is empty when nothing runs.
     */
    private String mAsyncOperation = "";
    private int mRequestCode;
    private PurchaseFinishedListener mPurchaseListener;

    /**
     * @param base64PublicKey the app's key from the Play console. The stand-in service signs
     *                        nothing, so purchases are confirmed with the service instead.
     */
    public BillingHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, so the helper holds no reference to an activity.
        mContext = ctx.getApplicationContext();
    }

    /**
     * Connects to the billing service and checks that it supports in-app items. The listener is
     * told on the main thread, after this call returns.
     */
    public void startSetup(final IabSetupListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mSetupDone becomes true only in this task on success, so until it has run,
                // queries and purchases throw IllegalStateException.
                mService = BillingServiceStandIn.connect();
                int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                    return;
                }
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Asks the service for the owned in-app items; the listener gets them on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws AsyncInProgressException {
        // Setup is checked before the busy flag is set, so a missing setup leaves no operation
        // marked as running.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    int response = queryPurchases(inv);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The flag is cleared before the listener runs, so the listener may start the next
                // operation at once.
                flagEndAsync();
                // A parse error may leave some entries in inv, but listeners get a null inventory
                // unless the result succeeded.
                listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
            }
        });
    }

    /**
     * Starts buying a SKU. If the service hands out a buy intent, its screen is started for
     * requestCode and the outcome arrives through handleActivityResult; otherwise the listener is
     * told of the failure at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener,
                                   String extraData) throws AsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        int response = getResponseCode(buyIntentBundle);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        // handleActivityResult matches on this code and treats a null listener as meaning no flow
        // is running, so both must be stored before the screen starts.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        try {
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Clearing the listener makes a stray result for this request code get ignored.
            mPurchaseListener = null;
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Takes the result of the purchase screen started by launchPurchaseFlow and tells its
     * listener. Results for other request codes, or with no flow running, are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // An unmatched result changes nothing, so a flow still running keeps the busy flag.
        if (requestCode != mRequestCode || mPurchaseListener == null) return;
        PurchaseFinishedListener listener = mPurchaseListener;
        // The listener is taken and cleared first, so a second result for the same flow is
        // ignored.
        mPurchaseListener = null;
        flagEndAsync();

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return;
        }
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

        // Success needs both the activity's RESULT_OK and an OK service code; RESULT_OK with any
        // other code reports that code.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData"), null);
                return;
            }
            try {
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData);
                // The purchase counts only if the service lists the same purchase as owned.
                Inventory owned = new Inventory();
                // A failed query counts as unconfirmed, because the inventory is read only when
                // the query returns OK.
                Purchase confirmed = queryPurchases(owned) == BILLING_RESPONSE_RESULT_OK
                        ? owned.getPurchase(purchase.getSku()) : null;
                if (confirmed == null || !confirmed.mToken.equals(purchase.mToken)) {
                    // The returned purchase still goes to the listener with the verification
                    // error, so it can see what the flow handed back.
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                            "Purchase not confirmed by the billing service for sku " + purchase.getSku()), purchase);
                    return;
                }
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
    }

    /** Fills inv with the owned in-app items and returns the service's response code. */
    private int queryPurchases(Inventory inv) throws JSONException {
        Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = getResponseCode(ownedItems);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        // An OK reply without the list is a bad response, while an empty list gives an empty
        // inventory.
        if (purchaseDataList == null) return IABHELPER_BAD_RESPONSE;
        for (String purchaseData : purchaseDataList) {
            // One malformed entry throws and stops the loop, leaving the entries added before it
            // in inv.
            inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** A missing response code means OK, as the Play service sometimes leaves it out. */
    private int getResponseCode(Bundle b) {
        return b == null ? BILLING_RESPONSE_RESULT_OK : b.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void flagStartAsync(String operation) throws AsyncInProgressException {
        // Only one operation may run at a time; each path that finishes an operation calls
        // flagEndAsync.
        if (mAsyncInProgress) {
            throw new AsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }
}
