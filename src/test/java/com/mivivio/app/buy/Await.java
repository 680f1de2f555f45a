package com.mivivio.app.buy;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work the app does on real background threads (AsyncTaskUtils, AsyncTask, OkHttp)
 * to come back to the paused main looper.
 */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        // Counts sleeps, not clock time: Robolectric's clock stands still while the test waits.
        for (int tries = 0; ; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (tries > 750) {
                throw new AssertionError("condition not met within 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the AsyncTasks queued so far have run and delivered their results: AsyncTask runs
     * them one after the other, so a marker queued last finishes last. Rows of recycled holders are
     * filled by such tasks, an earlier binding's result before the current one's.
     */
    public static void asyncTasks() {
        AsyncTask<Void, Void, Void> marker = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        };
        marker.execute();
        until(() -> marker.getStatus() == AsyncTask.Status.FINISHED);
    }

    /**
     * Lets the calls a test left under way (row loads queued in AsyncTask, tab loads on
     * AsyncTaskUtils' threads) come back before the next test signs in: one carrying a token the
     * stand-in no longer knows would sign that test's user out.
     */
    public static void settle() {
        asyncTasks();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        asyncTasks();
    }
}
