/*
 * Checks that the options menu and grid tiles lead where expected: each of the menu's four items
 * navigates to the destination of its own id, each section grid has a fixed tile count, and a tile
 * opens a viewer with its language and category as arguments. The "ru" qualifier moves English and
 * Dutch tiles from nav_images_other to nav_images; the Russian grids open nav_images without it.
 */
package ru.velveria.fiesta_images;

import static org.junit.Assert.assertEquals;
import static ru.velveria.fiesta_images.AppTest.*;

import android.os.Bundle;
import android.widget.GridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    @Test
    public void launchShowsEnglishTilesAndMenuOpensEverySection() {
        MainActivity activity = launch();
        // The app starts on the English grid, 18 tiles long.
        assertEquals(18, tiles(activity, R.id.gridMainLayoutEn));
        RoboMenu menu = new RoboMenu(activity);
        // Inflating into a RoboMenu lets the item count be checked against exactly these four
        // destinations.
        activity.onCreateOptionsMenu(menu);
        int[] sections = {R.id.nav_dutch, R.id.nav_russian, R.id.nav_favorite, R.id.nav_english};
        assertEquals(sections.length, menu.size());
        for (int id : sections) {
            // MainActivity navigates to the item's own id, so once the looper idles the current
            // destination must equal it.
            activity.onOptionsItemSelected(menu.findItem(id));
            idle();
            assertEquals(id, currentDestination(activity));
        }
    }

    @Test
    public void englishTileOpensOtherViewer() {
        MainActivity activity = launch();
        // Default locale: English tile 1 passes category married and opens nav_images_other.
        assertViewer(activity, tap(activity, R.id.gridMainLayoutEn, 1), R.id.nav_images_other, "english", "married");
    }

    /**
     * The ru qualifier gives the device Russian resources; the same grid's tile 0 now opens
     * nav_images.
     */
    @Test
    @Config(qualifiers = "ru")
    public void englishTileOpensRussianViewerOnRussianDevice() {
        MainActivity activity = launch();
        assertViewer(activity, tap(activity, R.id.gridMainLayoutEn, 0), R.id.nav_images, "english", "birthday");
    }

    @Test
    public void dutchTileOpensOtherViewer() {
        MainActivity activity = launch();
        open(activity, R.id.nav_dutch);
        assertEquals(18, tiles(activity, R.id.gridMainLayoutDe));
        // Dutch tile 1 passes language dutch and category born.
        assertViewer(activity, tap(activity, R.id.gridMainLayoutDe, 1), R.id.nav_images_other, "dutch", "born");
    }

    @Test
    @Config(qualifiers = "ru")
    public void dutchTileOpensRussianViewerOnRussianDevice() {
        MainActivity activity = launch();
        open(activity, R.id.nav_dutch);
        assertViewer(activity, tap(activity, R.id.gridMainLayoutDe, 16), R.id.nav_images, "dutch", "thanks");
    }

    @Test
    public void russianMenuOpensFourGridsWhoseTilesOpenViewer() {
        MainActivity activity = launch();
        // Each row holds the destination a Russian tile opens, the grid id shown there and its
        // tile count; row 0, for tile 0, expects nav_russian_sobytya with 9 tiles.
        int[][] grids = {{R.id.nav_russian_sobytya, R.id.gridMainLayoutRuSobytia, 9},
                {R.id.nav_russian_pojelanya, R.id.gridMainLayoutRuPojelanya, 18},
                {R.id.nav_russian_calendar, R.id.gridMainLayoutRuCalendar, 22},
                {R.id.nav_russian_proffi, R.id.gridMainLayoutRuProffi, 19}};
        String[] secondCategory = {"born", "good_day", "marry_cristmas", "rvia"};
        for (int i = 0; i < grids.length; i++) {
            // The section is reopened on every pass, since the previous pass left a viewer
            // showing.
            open(activity, R.id.nav_russian);
            assertEquals(4, tiles(activity, R.id.gridMainLayoutRu));
            tap(activity, R.id.gridMainLayoutRu, i);
            assertEquals(grids[i][0], currentDestination(activity));
            assertEquals(grids[i][2], tiles(activity, grids[i][1]));
            // Tile 1 of each subgrid opens nav_images without any qualifier, passing category
            // secondCategory[i].
            assertViewer(activity, tap(activity, grids[i][1], 1), R.id.nav_images, "russian", secondCategory[i]);
        }
    }

    /**
     * Each tile is one child of the GridLayout, the same child tap clicks by index.
     */
    private static int tiles(MainActivity activity, int gridId) {
        return ((GridLayout) activity.findViewById(gridId)).getChildCount();
    }

    private static void assertViewer(MainActivity activity, Bundle args, int destination, String language, String category) {
        assertEquals(destination, currentDestination(activity));
        assertEquals(language, args.getString("language"));
        assertEquals(category, args.getString("category"));
    }
}
