package com.beldavel.LLActivity.util;

import android.content.Intent;

public class LLInterfaces {
    /**
     * Hears the lifecycle of LLActivity once given to LLActivity.AddHandler.
     */
    public interface ILLActivityListener {
        void onPause();
        void onResume();
        void onStop();
        void onDestroy();
        /**
         * LLActivity does not read the returned value.
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent i);
    }
}
