/*
 * Test helper that starts the game the way Android does. It asks the package manager for the
 * launcher intent, loads the activity class that intent names, and drives it through create, start
 * and resume with Robolectric's setup().
 */
package com.beldavel.LLActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the activity that the manifest's launcher intent names, as Android starts the game. */
public final class Launcher {
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup();
    }
}
