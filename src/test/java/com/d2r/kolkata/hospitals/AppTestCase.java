package com.d2r.kolkata.hospitals;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.view.HospitalSelectActivity;
import com.d2r.kolkata.hospitals.activity.view.MainActivity;
import com.d2r.kolkatahospitals.R;

import androidx.test.platform.app.InstrumentationRegistry;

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

    /** A new start of the app: MainActivity, with its background work done. */
    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTasks();
        return main;
    }

    /** Taps a tile of a new MainActivity and builds the screen it starts. */
    protected <T extends Activity> T openTile(int tile, Class<T> type) {
        MainActivity main = startMain();
        tap(main, tile);
        return next(main, type);
    }

    /** Taps a hospital tile, then the city row and the hospital row, and builds the screen they start. */
    protected <T extends Activity> T openHospital(MainActivity main, int tile, int city, int hospital, Class<T> type) {
        tap(main, tile);
        HospitalSelectActivity select = next(main, HospitalSelectActivity.class);
        clickRow(select, R.id.list_cities, city);
        clickRow(select, R.id.list_hospitals, hospital);
        return next(select, type);
    }

    /** The activity built anew from the state that it saved, as after a rotation. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T rotate(T activity) {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        T rotated = (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
        waitForTasks();
        return rotated;
    }

    /** Taps a row of a list and waits for what it started. */
    protected void clickRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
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
