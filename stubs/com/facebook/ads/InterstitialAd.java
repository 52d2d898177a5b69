// Stand-in for the Facebook Audience Network SDK's InterstitialAd, which is not on this build's
// classpath. It serves a local full-screen ad: loading fills at once (reported on the main looper)
// unless the placement id is empty, and showing opens a full-screen dialog that reports its
// dismissal. getShowCount lets a test see how many ads were shown.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A full-screen ad for one placement. It is loaded with loadAd, shown once with show, and must be
 * loaded again before it can be shown again.
 */
public class InterstitialAd implements Ad {

    private static int showCount = 0;

    private final Context mContext;
    private final String mPlacementId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener mListener;
    private boolean mLoaded = false;
    private boolean mInvalidated = false;

    public InterstitialAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    /** Test hook: how many interstitials have been shown in this process. */
    public static int getShowCount() {
        return showCount;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    /** Requests a fresh ad; the listener hears onAdLoaded or onError on the main looper. */
    public void loadAd() {
        mLoaded = false;
        mInvalidated = false;
        // Any non-empty placement id fills here; the Audience Network SDK requests an ad over the
        // network and can report no fill through onError.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlacementId == null || mPlacementId.isEmpty()) {
                    mListener.onError(InterstitialAd.this, new AdError("Invalid placement id"));
                    return;
                }
                mLoaded = true;
                mListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    /** An ad that has been shown is used up. */
    public boolean isAdInvalidated() {
        return mInvalidated;
    }

    /**
     * Shows the loaded ad full screen and reports onInterstitialDisplayed; closing it reports
     * onInterstitialDismissed. Returns false when no fresh ad is loaded.
     */
    public boolean show() {
        if (!mLoaded || mInvalidated) return false;
        mInvalidated = true;
        showCount++;

        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView label = new TextView(mContext);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        content.addView(label);
        Button close = new Button(mContext);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(close);
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        dialog.show();
        // Unlike the SDK, onLoggingImpression and onAdClicked are never reported here.
        mListener.onInterstitialDisplayed(this);
        return true;
    }
}
