// Stand-in for the Firebase SDK's FirebaseRemoteConfigSettings, which is not on this build's
// classpath: the settings of the remote config client.
package com.google.firebase.remoteconfig;

/**
 * Remote config settings; developer mode is what decides whether fetches bypass the cache.
 */
public class FirebaseRemoteConfigSettings {

    private final boolean mDeveloperModeEnabled;

    FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
        mDeveloperModeEnabled = developerModeEnabled;
    }

    public boolean isDeveloperModeEnabled() {
        return mDeveloperModeEnabled;
    }
}
