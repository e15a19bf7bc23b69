package com.d2r.kolkata.hospitals;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.d2r.kolkatahospitals.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

import stub.server.DataServer;

/**
 * Base of the tests: the data server stand-in runs, and AsyncTask work runs on a real background thread
 * whose end the tests can wait for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private final AtomicInteger pendingTasks = new AtomicInteger();

    @Before
    public void startServerAndCountTasks() throws Exception {
        DataServer.start(DataServer.PORT);
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            pendingTasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    command.run();
                } finally {
                    pendingTasks.decrementAndGet();
                }
            });
        });
    }

    /** Waits until no AsyncTask runs in the background and the main looper has nothing left to do. */
    protected void waitForTasks() {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (pendingTasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        fail("background tasks still running");
    }

    /** Taps a view of the activity and waits for what it started. */
    protected void tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        waitForTasks();
    }

    /** The activity that the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + ", started " + intent);
        }
        T started = Robolectric.buildActivity(type, intent).setup().get();
        waitForTasks();
        return started;
    }

    /** The message of the latest dialog that UtilService showed. */
    protected String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.text_view_message)).getText().toString();
    }
}
