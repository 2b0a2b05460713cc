/*
 * Checks the launcher screen. Its grid lists every seeded section in sorting order with a readable
 * picture, and tapping a section opens its standards. The launch counter in preferences rises only
 * while ads are on.
 */
package ru.renribex.metall;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ru.renribex.metall.models.Section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherShowsEverySeededSectionWithItsPicture() throws Exception {
        MainActivity main = startMain();
        assertEquals("Калькулятор металлопроката", main.getActionBar().getTitle());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        GridView grid = (GridView) main.findViewById(R.id.gvCategories);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Section section = (Section) grid.getAdapter().getItem(i);
            names.add(section.getName());
            // Opening an asset throws if the picture file is missing, which fails the test; the
            // stream is closed at once.
            main.getAssets().open("signs/" + section.getPicture()).close();
        }
        assertEquals(List.of("Круг", "Полоса", "Лист", "Лента", "Уголок", "Труба электросварная",
                "Труба бесшовная", "Труба водогазопроводная", "Труба профильная", "Болты"), names);
        View first = grid.getAdapter().getView(0, null, grid);
        // getView decodes the first section's picture from assets, so the cell holds a drawable.
        assertNotNull(((android.widget.ImageView) first.findViewById(R.id.ivSign)).getDrawable());
    }

    @Test
    public void sectionTapOpensItsStandardsAfterTheInterstitial() throws Exception {
        prefs().saveLaunched(5);
        MainActivity main = startMain();
        // Starting the launcher raises the saved count by one, from 5 to 6.
        assertEquals(6, prefs().getLaunched());
        tap(main, R.id.gvCategories, 1);
        GostsActivity gosts = next(main, GostsActivity.class);
        assertEquals("Полоса", gosts.getActionBar().getTitle());
        // The section at position 1, Полоса, has two standards.
        assertEquals(2, ((GridView) gosts.findViewById(R.id.gvCategories)).getAdapter().getCount());
    }

    @Test
    public void launchesAreCountedOnlyWithAdsOn() throws Exception {
        startMain();
        assertEquals(1, prefs().getLaunched());
        prefs().saveAdv(false);
        MainActivity main = startMain();
        // With ads off, the second start leaves the count at 1, and sections still open.
        assertEquals(1, prefs().getLaunched());
        tap(main, R.id.gvCategories, 0);
        assertEquals("Круг", next(main, GostsActivity.class).getActionBar().getTitle());
    }
}
