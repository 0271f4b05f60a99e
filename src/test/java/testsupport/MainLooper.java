package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Bounded waits on the main looper, which Robolectric keeps paused until idled: Volley, Glide and
 * the app's background tasks deliver there.
 */
public final class MainLooper {

    private static final long BOUND_MILLIS = 15000;

    private MainLooper() {
    }

    /** Runs what is due on the main looper until done holds, for 15 seconds at the most; the clock stands. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        waitUntil(done, Duration.ZERO);
    }

    /** The same, moving the clock on 100 ms a round, for the timers and animations on the way. */
    public static void advanceClockUntil(BooleanSupplier done) throws InterruptedException {
        waitUntil(done, Duration.ofMillis(100));
    }

    private static void waitUntil(BooleanSupplier done, Duration clockStep) throws InterruptedException {
        long deadline = System.currentTimeMillis() + BOUND_MILLIS;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            if (clockStep.isZero()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            }
            Thread.sleep(10);
        }
    }
}
