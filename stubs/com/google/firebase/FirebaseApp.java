// Stand-in for the Firebase SDK's FirebaseApp (com.google.firebase), which is not on this build's
// classpath: the default Firebase app of the process, holding its application context.
package com.google.firebase;

import android.content.Context;

/**
 * The process's default Firebase app. It must be initialised with a context before Firebase
 * services are used; one app is kept per application context.
 */
public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context mApplicationContext;

    private FirebaseApp(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    /** Creates the default app for the context's application, or returns the one there is. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        // A different application context replaces the default app here; Firebase returns the
        // existing default app instead.
        if (defaultApp == null || defaultApp.mApplicationContext != applicationContext) {
            defaultApp = new FirebaseApp(applicationContext);
        }
        return defaultApp;
    }

    /** Returns the default app; initializeApp must have been called first. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }
}
