// Stand-in for Google Play services' OnCompleteListener (com.google.android.gms.tasks), which is
// not on this build's classpath.
package com.google.android.gms.tasks;

/**
 * Told on the main thread when a Task completes, successfully or not.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
