// Stand-in for the Tapdaq SDK, an ad service that is not here: only the members the plug-in calls.
package com.tapdaq.sdk.common;

public class TMAdError {
    private final int code;
    private final String message;

    public TMAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
