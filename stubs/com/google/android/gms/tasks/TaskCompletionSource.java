// Stand-in for Google Play services' TaskCompletionSource (com.google.android.gms.tasks), which
// is not on this build's classpath: the producer side of a Task.
package com.google.android.gms.tasks;

/**
 * Creates a Task and completes it. The result itself is not kept, as nobody reads it.
 */
public class TaskCompletionSource<TResult> {

    private final Task<TResult> mTask = new Task<>();

    public Task<TResult> getTask() {
        return mTask;
    }

    public void setResult(TResult result) {
        // Unlike Play services, a second call does not throw.
        mTask.complete();
    }
}
