package com.beldavel.LLActivity.util;

import android.os.Handler;
import android.os.Looper;

import com.beldavel.LLActivity.ILLLibSetCallback;

/**
 * Wraps a callback from Unity so that, whatever thread calls OnCallback, the wrapped callback runs
 * on the thread that created the proxy (SaveThread), posted to that thread's Looper, or to the main
 * Looper when that thread has none.
 */
public class BeldaVelCallbackProxy implements ILLLibSetCallback {
    public enum HandlerMode {
        SaveThread
    }

    private final ILLLibSetCallback _callback;
    private final Handler _handler;

    public BeldaVelCallbackProxy(ILLLibSetCallback callback, HandlerMode mode) {
        _callback = callback;
        // Construct this on the thread that should run the callback. A thread without a Looper
        // falls back to the main thread.
        Looper looper = Looper.myLooper();
        _handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void OnCallback(final Object... args) {
        // The callback is always posted, even from the saved thread, so it never runs inline. The
        // args array is passed on as received.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _callback.OnCallback(args);
            }
        });
    }
}
