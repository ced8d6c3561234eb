/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** The result of one SDK call: listeners run on the main looper, also when added after completion. */
public class Task<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) {
            MAIN.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            MAIN.post(() -> listener.onFailure(exception));
        }
        return this;
    }

    /** Completes the task once; a later call is ignored. */
    public void complete(T value, Exception error) {
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            exception = error;
        }
        if (error == null) {
            for (OnSuccessListener<? super T> listener : successListeners) {
                MAIN.post(() -> listener.onSuccess(value));
            }
        } else {
            for (OnFailureListener listener : failureListeners) {
                MAIN.post(() -> listener.onFailure(error));
            }
        }
    }
}
