// Stand-in for the Facebook Audience Network SDK's AdError, which is not on this build's
// classpath: why an ad failed to load.
package com.facebook.ads;

/**
 * The reason an ad request failed.
 */
public class AdError {

    private final String mErrorMessage;

    public AdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
