// Stand-in for Play services' Task (needs Google Play services): a result that completes once and
// tells its listeners on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;

    public boolean isComplete() {
        return complete;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) {
            handler.post(() -> listener.onComplete(this));
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /** Completes the task; the listeners run on the main thread. */
    public void setResult(boolean successful) {
        // Here completion also waits for the main thread, so isComplete reads false until then;
        // Play services completes at once and posts only the listeners.
        handler.post(() -> {
            this.complete = true;
            this.successful = successful;
            for (OnCompleteListener<TResult> listener : listeners) {
                listener.onComplete(this);
            }
            listeners.clear();
        });
    }
}
