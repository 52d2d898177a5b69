// Stand-in for the Firebase SDK's FirebaseRemoteConfig, which is not on this build's classpath.
// Its "server" is in process: the values a test sets with setServerValue are what a fetch gets.
// Defaults come from the app's xml resource, fetched values become visible on activateFetched,
// and a fetch within the cache expiration of the last one keeps the values already fetched.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Remote config client of the default FirebaseApp: string values by key, taken from the last
 * activated fetch, else from the defaults, else "".
 */
public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static final Map<String, String> serverValues = new HashMap<>();
    private static FirebaseRemoteConfig instance;

    private final FirebaseApp mApp;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Developer mode is fixed off here with no way to change it; the SDK sets it through
     * setConfigSettings.
     */
    private final FirebaseRemoteConfigInfo mInfo = new FirebaseRemoteConfigInfo(new FirebaseRemoteConfigSettings(false));
    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mActive = new HashMap<>();
    /** Values fetched but not yet activated, or null. */
    private Map<String, String> mFetched;
    private long mLastFetchTime = -1;

    private FirebaseRemoteConfig(FirebaseApp app) {
        mApp = app;
    }

    /** Returns the client of the default FirebaseApp. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.mApp != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /** Test hook: the server holds value under key from now on, for fetches to get. */
    public static void setServerValue(String key, String value) {
        synchronized (serverValues) {
            serverValues.put(key, value);
        }
    }

    /** Test hook: the server holds no values any more. */
    public static void clearServerValues() {
        synchronized (serverValues) {
            serverValues.clear();
        }
    }

    /**
     * Replaces the defaults with those of an xml resource of the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}.
     */
    public void setDefaults(int resourceId) {
        mDefaults.clear();
        XmlResourceParser parser = mApp.getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            mDefaults.put(key, value);
                        } else {
                            Log.w(TAG, "An entry in the defaults xml has no key or no value.");
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Could not read the defaults xml.", e);
        } finally {
            parser.close();
        }
    }

    /**
     * Fetches the server's values unless the last fetch is younger than cacheExpirationSeconds.
     * The task completes on the main looper.
     */
    public Task<Void> fetch(final long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                long now = SystemClock.elapsedRealtime();
                if (mLastFetchTime < 0 || now - mLastFetchTime >= cacheExpirationSeconds * 1000) {
                    synchronized (serverValues) {
                        mFetched = new HashMap<>(serverValues);
                    }
                    mLastFetchTime = now;
                }
                // The task always succeeds here; the SDK fails it on network errors or throttling.
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    /** Makes the last fetched values the active ones; false if there were none to activate. */
    public boolean activateFetched() {
        if (mFetched == null) return false;
        mActive = mFetched;
        mFetched = null;
        return true;
    }

    public String getString(String key) {
        if (mActive.containsKey(key)) return mActive.get(key);
        if (mDefaults.containsKey(key)) return mDefaults.get(key);
        return "";
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return mInfo;
    }
}
