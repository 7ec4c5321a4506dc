/*
 * Runs the game as an Android activity. onCreate stores the instance in selfInstance for static
 * callers. Each lifecycle override calls the framework's version first, then passes the event to
 * the listeners from AddHandler in the order they were added.
 */
package com.beldavel.LLActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldavel.LLActivity.util.LLInterfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity. Every manager reaches it through selfInstance, and each listener given to
 * AddHandler hears its pause, resume, stop, destroy and activity results.
 */
public class LLActivity extends Activity {
    /**
     * Set in onCreate and not cleared anywhere here. It is null before the first onCreate and
     * still holds the activity after onDestroy.
     */
    public static LLActivity selfInstance;

    /**
     * There is no removal and no duplicate check, so a listener added twice hears every event
     * twice.
     */
    private final List<LLInterfaces.ILLActivityListener> _listeners = new ArrayList<>();

    public void AddHandler(LLInterfaces.ILLActivityListener listener) {
        _listeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfInstance = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (LLInterfaces.ILLActivityListener listener : _listeners) listener.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LLInterfaces.ILLActivityListener listener : _listeners) listener.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LLInterfaces.ILLActivityListener listener : _listeners) listener.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LLInterfaces.ILLActivityListener listener : _listeners) listener.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each listener's boolean return is ignored, so all listeners hear the result even when an
        // earlier one handled it.
        for (LLInterfaces.ILLActivityListener listener : _listeners) listener.onActivityResult(requestCode, resultCode, data);
    }
}
