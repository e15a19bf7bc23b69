package com.d2r.kolkata.hospitals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.d2r.kolkata.hospitals.activity.view.HospitalSelectActivity;
import com.d2r.kolkata.hospitals.activity.view.MainActivity;
import com.d2r.kolkatahospitals.R;

import org.robolectric.Robolectric;

/** The user's path from MainActivity through a hospital tile, a city row and a hospital row. */
public abstract class UserPathTestCase extends AppTestCase {

    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTasks();
        return main;
    }

    /** Taps a hospital tile, then the city row and the hospital row, and builds the screen they start. */
    protected <T extends Activity> T openHospital(MainActivity main, int tile, int city, int hospital, Class<T> type) {
        tap(main, tile);
        HospitalSelectActivity select = next(main, HospitalSelectActivity.class);
        clickRow(select, R.id.list_cities, city);
        clickRow(select, R.id.list_hospitals, hospital);
        return next(select, type);
    }

    protected void clickRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        waitForTasks();
    }
}
