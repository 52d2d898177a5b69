// Stand-in for Google Play services' Task (com.google.android.gms.tasks), which is not on this
// build's classpath: the result of an asynchronous operation, completed by its
// TaskCompletionSource.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * An operation that completes later, here always successfully. Listeners run on the main looper
 * once it has completed; a listener tied to an activity is dropped if that activity is gone by
 * then.
 */
public class Task<TResult> {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mPending = new ArrayList<>();
    private boolean mComplete = false;

    Task() {
    }

    public boolean isSuccessful() {
        synchronized (this) {
            return mComplete;
        }
    }

    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                // The library drops activity listeners when the activity stops; here only a
                // finishing or destroyed activity skips them.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    listener.onComplete(Task.this);
                }
            }
        };
        synchronized (this) {
            if (!mComplete) {
                mPending.add(call);
                return this;
            }
        }
        mHandler.post(call);
        return this;
    }

    void complete() {
        List<Runnable> calls;
        synchronized (this) {
            mComplete = true;
            calls = new ArrayList<>(mPending);
            mPending.clear();
        }
        for (Runnable call : calls) {
            mHandler.post(call);
        }
    }
}
