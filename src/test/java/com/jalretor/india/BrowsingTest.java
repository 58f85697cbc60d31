/*
 * Robolectric tests that start from the splash screen, served by the stub feed server, and walk
 * the browsing screens. The assertions depend on the stub feed: category 0 is "Bollywood" with
 * three stations, category 2 is empty, and a "News" category holds "News FM Live". openCategory
 * clicks a home row and builds the grid from the intent that click started. text reads a text view
 * from a row that has been laid out. Ad checks idle the main looper first, because ads load later.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewIds;

import fm.radios.india.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import storage.AppStorage;

/** Home, grid, search, pages and ads, on the stub feed. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    /**
     * The click goes through MainActivity's item listener, which fills AppStorage's title and
     * category before it starts the grid.
     */
    private static ShowAllActivity openCategory(int position) throws Exception {
        MainActivity main = Host.splashToMain();
        shadowOf((ListView) main.findViewById(R.id.categoryList)).performItemClick(position);
        // getNextStartedActivity both returns the intent and removes it, so the next call sees
        // only later starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowAllActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ShowAllActivity.class, next).setup().get();
    }

    /**
     * getChildAt counts attached rows, so the row index matches the adapter position only while
     * the list has not scrolled.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsTheCategoriesAndOpensOneInTheGrid() throws Exception {
        ShowAllActivity grid = openCategory(0);
        assertEquals("Bollywood", ((TextView) grid.findViewById(ViewIds.titleText)).getText().toString());
        RecyclerView list = grid.findViewById(ViewIds.recyclerView);
        // A three-column grid showing the three stations of category 0.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Mirchi fm 98.3", text(list, 1, R.id.name));
        // Runs pending main-loop work, including the ad's load callback, before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void emptyCategoryShowsTheEmptyImageAndNoList() throws Exception {
        // An empty category hides the list and shows the empty image instead.
        ShowAllActivity grid = openCategory(2);
        assertEquals(View.GONE, grid.findViewById(ViewIds.recyclerView).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewById(ViewIds.emptyImage).getVisibility());
    }

    @Test
    public void homeMenuOpensTheSearchAndThePages() throws Exception {
        MainActivity main = Host.splashToMain();
        // Id 3 is the search item, because MainActivity gives it the id PAGES.length.
        shadowOf(main).clickMenuItem(3);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Same order as MainActivity's PAGES, so the menu id i should open the page named
        // pages[i].
        String[] pages = {"disc", "help", "privacy"};
        for (int i = 0; i < pages.length; i++) {
            shadowOf(main).clickMenuItem(i);
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getStringExtra("page"));
        }
    }

    @Test
    public void searchMatchesNamesInAnyCaseAcrossCategoriesAndClears() throws Exception {
        // Only run so the feed is loaded into AppStorage, where the search looks for stations; the
        // returned screen is not needed.
        Host.splashToMain();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = search.findViewById(ViewIds.searchField);
        // "fm" should match "Mirchi fm 98.3" and "News FM Live" whatever their case, and it finds
        // three stations across categories.
        field.setText("fm");
        // Lets any work that the text change posted run before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = search.findViewById(ViewIds.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Mirchi fm 98.3", text(list, 1, R.id.name));
        assertEquals("News FM Live", text(list, 2, R.id.name));
        // The category column exists only in search rows.
        assertEquals("News", text(list, 2, R.id.category));
        search.findViewById(ViewIds.clearButton).performClick();
        assertEquals("", field.getText().toString());
        // Clearing empties both the field and the results.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void searchBannerShowsOnceLoadedAndBackShowsTheInterstitial() throws Exception {
        // Starts only the server and Picasso, without the splash, since this test checks ads and
        // needs no feed.
        Host.server();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.adView).getVisibility());
        search.onBackPressed();
        // The test reads the interstitial's appearance from the latest toast text, "Ad"; the
        // screen must also finish.
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
    }

    @Test
    public void pagesLoadTheirUrlWithTheirTitleAndTheUpArrowCloses() {
        // Each row holds a page extra, the URL expected to load and the title expected. An unknown
        // page loads nothing, so the last loaded URL is null, and the title falls back to the app
        // name.
        String[][] pages = {
            {"disc", "https://pages.example/docs/disclaimer.html", "Disclaimer"},
            {"help", "https://pages.example/docs/help.html", "Help / FAQ"},
            {"privacy", "https://pages.example/docs/privacypolicy.html", "Privacy Policy"},
            {"other", null, "India FM Radio"}};
        for (String[] page : pages) {
            Intent intent = new Intent().putExtra("page", page[0]);
            WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
            assertEquals(page[1], shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            assertEquals(page[2], web.getSupportActionBar().getTitle().toString());
            // The up arrow arrives as android.R.id.home and must finish the screen.
            shadowOf(web).clickMenuItem(android.R.id.home);
            assertTrue(web.isFinishing());
        }
    }
}
