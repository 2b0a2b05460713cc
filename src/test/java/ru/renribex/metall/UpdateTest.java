/*
 * Tests the catalogue update end to end against the local update service from
 * stubs/update-service, run in a separate JVM. The service's printed address reaches the app
 * through the metall.update.url system property. Before each of four starts the test saves a
 * launched count, and once the stored database version. It declines the first offer, accepts the
 * second, accepts a third after stopping the service, and expects no offer on a last start with
 * the service gone. Preferences, starting, idling and tapping come from AppTestBase.
 */
package ru.renribex.metall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The catalogue update against the update service's stand-in, started here on a free port.
 */
public class UpdateTest extends AppTestBase {

    /**
     * Throws NullPointerException if the grid has no adapter yet.
     */
    static int sections(MainActivity main) {
        return ((GridView) main.findViewById(R.id.gvCategories)).getAdapter().getCount();
    }

    /**
     * Resetting the shadow's record after the title check makes the next call wait for a new
     * dialog instead of returning this one again.
     */
    static AlertDialog offer() throws InterruptedException {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Новое обновление", shadowOf(offer).getTitle().toString());
        ShadowAlertDialog.reset();
        return offer;
    }

    @Test
    public void aNewerCatalogueIsOfferedAndInstalled() throws Exception {
        // Runs the service's single source file with this JDK's java launcher; no port argument,
        // so it takes a free one.
        Process service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/update-service/UpdateService.java", "stubs/update-service/example").start();
        try {
            // readLine blocks until the service prints its base address, so the app starts only
            // once the server is listening.
            String url = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
            System.setProperty("metall.update.url", url);
            prefs().saveLaunched(19);
            MainActivity main = startMain();
            // Declining is expected to keep 10 sections, database version 2 and two paid ids.
            offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertEquals(10, sections(main));
            assertEquals(2, prefs().getCurrentDBVersion());
            assertEquals("[75003, 75020]", prefs().getPayedList().toString());

            prefs().saveLaunched(29);
            MainActivity updated = startMain();
            offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Accepting installs in the background, so the grid is polled until it shows the new
            // catalogue's 3 sections.
            idleUntil(() -> sections(updated) == 3);
            assertEquals(3, prefs().getCurrentDBVersion());
            tap(updated, R.id.gvCategories, 2);
            GostsActivity gosts = next(updated, GostsActivity.class);
            assertEquals("Полоса", gosts.getActionBar().getTitle());
            tap(gosts, R.id.gvCategories, 0);
            assertEquals("Вам необходимо приобрести подписку", ShadowToast.getTextOfLatestToast());

            ShadowAlertDialog.reset();
            // Setting the version back to 2 lets a third start get the offer again.
            prefs().saveCurrentDBVersion(2);
            prefs().saveLaunched(39);
            MainActivity failing = startMain();
            AlertDialog retry = offer();
            // Stopping the service after the offer appears but before it is accepted makes the
            // download fail; the hidden progress bar marks its end, and the version must stay 2.
            service.destroy();
            service.waitFor();
            retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View bar = failing.findViewById(R.id.progressBar);
            idleUntil(() -> bar.getVisibility() == View.GONE);
            assertEquals(2, prefs().getCurrentDBVersion());
        } finally {
            // Repeated in finally so the child JVM never outlives a failed assertion; destroying
            // an ended process has no effect.
            service.destroy();
            service.waitFor();
        }
        ShadowAlertDialog.reset();
        prefs().saveLaunched(49);
        MainActivity offline = startMain();
        // With the service gone, the sleep gives a background check time to fail before the looper
        // is idled and the absence of any offer is asserted.
        Thread.sleep(500);
        idleUntil(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, sections(offline));
    }
}
