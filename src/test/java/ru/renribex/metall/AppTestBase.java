/*
 * Base for the app's Robolectric tests: gives access to the application and its preferences,
 * starts activities with the intents they would get, taps grid items and follows the activity each
 * step starts. After each test it closes the database helper and clears both singletons, so the
 * next test gets new instances.
 */
package ru.renribex.metall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import ru.renribex.metall.utils.CAAppPreferences;
import ru.renribex.metall.utils.DLHelper;
import ru.renribex.metall.utils.SLConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does; the app's singletons are dropped after each test, as a new
 * process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    CAAppPreferences prefs() {
        return CAAppPreferences.getInstance(app());
    }

    @After
    public void dropSingletons() throws Exception {
        // The helper is closed before its reference is dropped; fetching it after the field is
        // cleared would return a different instance.
        DLHelper.getInstance(app()).close();
        for (Class<?> c : new Class<?>[]{DLHelper.class, CAAppPreferences.class}) {
            // Each class keeps its single instance in a static field named mInstance, which is set
            // to null through reflection.
            Field instance = c.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper, with background work going on, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 20 ms, so a condition gets about six seconds before the assertion
        // below fails with "timed out".
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gvCategories);
        // Waits until the grid gets an adapter, the sign used here that the sections have loaded.
        idleUntil(() -> grid.getAdapter() != null);
        return main;
    }

    static void tap(Activity activity, int gridId, int position) {
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(gridId);
        // performItemClick needs the item's view, so one is built from the adapter; passing the
        // position as the id matches ItemsAdapter.getItemId.
        View item = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(item, position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The activity that from started, as the system would create it. */
    <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps its extras, so the new screen sees the same ids
        // the app sent.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    <T extends Activity> T open(Class<T> activity, long sectionId, long gostId) {
        Intent intent = new Intent(app(), activity).putExtra(SLConstants.SECTION_ID, sectionId)
                .putExtra(SLConstants.GOST_ID, gostId);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
