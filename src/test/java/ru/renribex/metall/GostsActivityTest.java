/*
 * Checks a section's standards screen and the favourites screen. Standards whose ids are in the
 * paid list are labelled and blocked while ads are on and open once ads are off, and favourites
 * from different sections each open their own calculator.
 */
package ru.renribex.metall;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ru.renribex.metall.utils.SLConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GostsActivityTest extends AppTestBase {

    GostsActivity section(long sectionId) {
        Intent intent = new Intent(app(), GostsActivity.class).putExtra(SLConstants.SECTION_ID, sectionId);
        return Robolectric.buildActivity(GostsActivity.class, intent).setup().get();
    }

    @Test
    public void paidStandardIsLockedWhileAdsAreOn() {
        // The paid list is stored as ids joined by semicolons.
        prefs().savePayedList("75003;75010");
        GostsActivity gosts = section(25678);
        GridView grid = (GridView) gosts.findViewById(R.id.gvCategories);
        // Standard 75003 comes first in section 25678, so its label gets the paid mark.
        assertEquals("ГОСТ 103-2006 (по подписке)", ((TextView) grid.getAdapter().getView(0, null, grid)).getText());
        tap(gosts, R.id.gvCategories, 0);
        assertEquals("Вам необходимо приобрести подписку", ShadowToast.getTextOfLatestToast());
        // A blocked tap shows a toast and starts no activity.
        assertNull(shadowOf(gosts).getNextStartedActivity());
        tap(gosts, R.id.gvCategories, 1);
        CalculatorActivity calc = next(gosts, CalculatorActivity.class);
        assertEquals("Полоса: ГОСТ 4405-75", calc.getActionBar().getTitle());
    }

    @Test
    public void paidStandardOpensWithAdsOff() {
        prefs().savePayedList("75003");
        prefs().saveAdv(false);
        GostsActivity gosts = section(25678);
        tap(gosts, R.id.gvCategories, 0);
        assertEquals("Полоса: ГОСТ 103-2006", next(gosts, CalculatorActivity.class).getActionBar().getTitle());
    }

    @Test
    public void favouritesOfAnySectionOpenTheirCalculator() {
        FavActivity empty = Robolectric.buildActivity(FavActivity.class).setup().get();
        assertEquals("Вы ничего не добавили в избранное", ((TextView) empty.findViewById(R.id.tvFav)).getText());
        // Pressing each calculator's favourite button stores that standard; the bolt standard is
        // added first.
        open(CalculatorActivity.class, 74892, 75019).findViewById(R.id.btFav).performClick();
        open(CalculatorActivity.class, 25678, 75004).findViewById(R.id.btFav).performClick();
        FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        // Once favourites exist, the empty-message text is blank.
        assertEquals("", ((TextView) fav.findViewById(R.id.tvFav)).getText());
        assertEquals(2, ((GridView) fav.findViewById(R.id.gvCategories)).getAdapter().getCount());
        // The bolt favourite, though added first, sits at position 1, so the grid order is not the
        // order of adding.
        tap(fav, R.id.gvCategories, 1);
        assertEquals("Болты: ГОСТ 7805-70", next(fav, CalculatorActivity.class).getActionBar().getTitle());
    }
}
