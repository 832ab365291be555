/*
 * Test helpers that poll a condition while idling Robolectric's main looper, so tasks posted to it
 * run on the test thread; an API call is awaited by catching whatever its callback receives.
 */
package testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.daltedex.module_pixelpaint.net.ApiSevice;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Runs the main looper until background work has been delivered to it. */
public class Wait {

    public static void until(BooleanSupplier done) {
        // Fails the test once 20 000 ms pass without the condition holding.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs the tasks queued on the main looper so posted callbacks fire; the 5 ms sleep
            // gives other threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What a call hands its callback: the answer, or the Throwable of onError. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object call(Function<ApiSevice.ObserverCallBack, ?> call) {
        // One-slot array, since the anonymous callback cannot assign a local.
        Object[] out = new Object[1];
        call.apply(new ApiSevice.ObserverCallBack<Object>() {
            @Override
            public void onError(Throwable e) {
                out[0] = e;
            }

            @Override
            public void onNext(Object t) {
                out[0] = t;
            }
        });
        // Waits for a non-null slot, so onNext(null) ends in the timeout; if several callbacks run
        // in one idle, the last value wins.
        until(() -> out[0] != null);
        return out[0];
    }

    public static void goOffline() {
        // With no active network info, getActiveNetworkInfo returns null to the code under test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }
}
