// Stand-in for the IM SDK's future: the answer goes to its callback on the main thread unless it was aborted.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean aborted;

    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    public boolean abort() {
        aborted = true;
        return true;
    }

    /**
     * Only this stub has answer: code 200 calls onSuccess and any other code calls onFailed, so
     * onException is never called.
     */
    public void answer(final T result, final int failCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (aborted || callback == null) {
                    return;
                }
                if (failCode == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(failCode);
                }
            }
        });
    }
}
