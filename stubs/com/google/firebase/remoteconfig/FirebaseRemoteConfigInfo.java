// Stand-in for the Firebase SDK's FirebaseRemoteConfigInfo, which is not on this build's
// classpath: the state of the remote config client.
package com.google.firebase.remoteconfig;

/**
 * The state of the remote config client, with the settings it runs with.
 */
public class FirebaseRemoteConfigInfo {

    /**
     * Only the settings are kept; the SDK also reports the fetch time and status.
     */
    private final FirebaseRemoteConfigSettings mConfigSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        mConfigSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return mConfigSettings;
    }
}
