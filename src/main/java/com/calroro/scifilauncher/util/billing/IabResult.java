package com.calroro.scifilauncher.util.billing;

/**
 * Outcome of a billing operation: the response code (0 is success; the billing service's codes
 * are positive, the helper's own are negative) and a message saying what happened.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        // Only the helper's OK code is success; every other code, positive from the service or
        // negative from the helper, is a failure.
        return mResponse == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
