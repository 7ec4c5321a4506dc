package com.beldavel.LLActivity;

/**
 * Implemented on Unity's side (an AndroidJavaProxy) and handed to the managers' static calls.
 */
public interface ILLLibSetCallback {
    /**
     * Each caller chooses how many arguments to pass and of what types; none is required.
     */
    void OnCallback(Object... args);
}
