/*
 * Robolectric tests of the activity's listener relay and of the callback proxy's thread hand-off.
 * The first test launches the game through the manifest's launcher intent. It checks that a
 * listener hears an activity result and then a pause, resume, pause, stop, destroy sequence in
 * order. The other two tests build a proxy on a looper thread and on a plain thread. They check
 * that OnCallback only queues the call, which runs once the target looper is idled.
 */
package com.beldavel.LLActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import com.beldavel.LLActivity.util.BeldaVelCallbackProxy;
import com.beldavel.LLActivity.util.LLInterfaces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LLActivityTest {

    @Test
    public void launcherIntentStartsActivityAndListenersHearItsLifecycle() throws Exception {
        ActivityController<? extends Activity> controller = Launcher.launch();
        // Launcher starts whatever activity the launcher intent names, so this also checks that
        // the manifest points at LLActivity and that onCreate stored it.
        assertSame(controller.get(), LLActivity.selfInstance);

        final List<String> heard = new ArrayList<>();
        LLActivity.selfInstance.AddHandler(new LLInterfaces.ILLActivityListener() {
            public void onPause() { heard.add("pause"); }
            public void onResume() { heard.add("resume"); }
            public void onStop() { heard.add("stop"); }
            public void onDestroy() { heard.add("destroy"); }
            public boolean onActivityResult(int requestCode, int resultCode, Intent i) {
                heard.add("result " + requestCode + " " + resultCode + " " + i.getAction());
                return true;
            }
        });
        // The result is delivered before the lifecycle calls, so it comes first in the heard list.
        // RESULT_OK is -1, hence "-1" in the expected string.
        shadowOf(LLActivity.selfInstance).callOnActivityResult(5, Activity.RESULT_OK, new Intent("picked"));
        // setup() already ran create, start and resume before the listener was added, so the
        // listener hears only these calls.
        controller.pause().resume().pause().stop().destroy();

        assertEquals("[result 5 -1 picked, pause, resume, pause, stop, destroy]", heard.toString());
    }

    @Test
    public void proxiedCallbackRunsLaterOnTheCreatingThreadWithItsArguments() throws Exception {
        HandlerThread unityThread = new HandlerThread("unity");
        unityThread.start();
        final AtomicReference<BeldaVelCallbackProxy> proxy = new AtomicReference<>();
        final AtomicReference<Object[]> args = new AtomicReference<>();
        final AtomicReference<Thread> ranOn = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        final CountDownLatch created = new CountDownLatch(1);
        // The proxy is built inside a post to the unity thread, so Looper.myLooper() there returns
        // the unity looper.
        new android.os.Handler(unityThread.getLooper()).post(new Runnable() {
            public void run() {
                proxy.set(new BeldaVelCallbackProxy(new ILLLibSetCallback() {
                    public void OnCallback(Object... a) {
                        args.set(a);
                        ranOn.set(Thread.currentThread());
                        done.countDown();
                    }
                }, BeldaVelCallbackProxy.HandlerMode.SaveThread));
                created.countDown();
            }
        });
        shadowOf(unityThread.getLooper()).idle();
        // Waiting on the latch makes sure the proxy exists before OnCallback is called on the test
        // thread.
        created.await(5, TimeUnit.SECONDS);

        proxy.get().OnCallback(7, true, "text");
        assertNull("not run inline", args.get());
        shadowOf(unityThread.getLooper()).idle();
        done.await(5, TimeUnit.SECONDS);
        // Thread identity, not only the arguments, shows that the call moved to the creating
        // thread.
        assertSame(unityThread, ranOn.get());
        assertArrayEquals(new Object[] {7, true, "text"}, args.get());
        unityThread.quit();
    }

    @Test
    public void proxyMadeOnAThreadWithoutLooperPostsToTheMainLooper() throws Exception {
        final AtomicReference<BeldaVelCallbackProxy> proxy = new AtomicReference<>();
        final List<Object> heard = new ArrayList<>();
        // A plain Thread has no Looper, so the proxy it creates falls back to the main looper.
        Thread plain = new Thread(new Runnable() {
            public void run() {
                proxy.set(new BeldaVelCallbackProxy(new ILLLibSetCallback() {
                    public void OnCallback(Object... a) {
                        heard.add(Thread.currentThread() == Looper.getMainLooper().getThread());
                    }
                }, BeldaVelCallbackProxy.HandlerMode.SaveThread));
            }
        });
        plain.start();
        // join makes sure the proxy exists before OnCallback is called.
        plain.join();
        proxy.get().OnCallback();
        // Nothing is heard until the main looper is idled, so the call was posted rather than run
        // inline. The recorded true then shows it ran on the main thread.
        assertEquals(0, heard.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true]", heard.toString());
    }
}
