/*
 * Checks the catalog sync: from the menu it fills the six local tables from CatalogServer, reports
 * success, starts a new home screen and can be repeated without adding rows. Without the server or
 * without a network it shows the failure toast, stays open and writes nothing. It also sends a
 * sync report and checks that the server kept it. rowCounts() reads the app's database directly
 * rather than going through any screen.
 */
package com.bs23.medicine.incepta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.webclient.HttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class SyncTest extends AppTestBase {

    private static final List<String> TABLES =
            Arrays.asList("trade", "generic", "therapeutic", "drug", "featured_products", "news_feed");

    /**
     * Builds one "table=count" string in TABLES order, such as "trade=4 generic=3", so a single
     * equality checks all six tables; trim drops the trailing space.
     */
    private String rowCounts() {
        SQLiteDatabase db = new DatabaseHandler(RuntimeEnvironment.getApplication()).getReadableDatabase();
        StringBuilder counts = new StringBuilder();
        for (String table : TABLES) {
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
            c.moveToFirst();
            counts.append(table).append('=').append(c.getInt(0)).append(' ');
            c.close();
        }
        return counts.toString().trim();
    }

    @Test
    public void syncFromTheMenuFillsTheTablesAndHomeOnce() {
        MainActivity main = startMain();
        // The settings item finishes MainActivity and starts the sync activity, which next()
        // builds and runs.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertTrue(main.isFinishing());
        WebDataSyncActivity sync = next(main, WebDataSyncActivity.class);

        assertEquals("trade=4 generic=3 therapeutic=3 drug=4 featured_products=2 news_feed=2", rowCounts());
        assertEquals("Acid control", new DatabaseHandler(sync).getFeaturedProductList().get(0).brief);
        assertEquals("Antacid", new DatabaseHandler(sync).getFeaturedProductList().get(0).therapeutic_group_name);
        // Sync success is recorded as "complete" under syncStatus in the "Incepta" preferences.
        assertEquals("complete", sync.getSharedPreferences("Incepta", Context.MODE_PRIVATE).getString("syncStatus", ""));
        assertEquals("Data sync complete", ShadowToast.getTextOfLatestToast());
        assertTrue(sync.isFinishing());

        // The sync activity finishes after starting a fresh MainActivity, which shows the synced
        // featured products and news.
        MainActivity home = next(sync, MainActivity.class);
        LinearLayout featured = (LinearLayout) home.findViewById(R.id.featureProductsLinearLayout);
        assertEquals(2, featured.getChildCount());
        assertEquals("Gastrol", ((TextView) featured.getChildAt(0).findViewById(R.id.featureProductTradeNameTextView)).getText().toString());
        assertEquals("New antacid listed", ((TextView) home.findViewById(R.id.newsBriefTextView)).getText().toString());

        // A second sync leaves the same counts, so syncing replaces rows rather than adding to
        // them.
        sync();
        assertEquals("trade=4 generic=3 therapeutic=3 drug=4 featured_products=2 news_feed=2", rowCounts());
    }

    @Test
    public void withoutServerOrNetworkTheSyncFailsAndStays() {
        String failure = "Your internet connection is having problems. Please try again later.";
        // With the server stopped, connections fail.
        server.stop();
        WebDataSyncActivity noServer = Robolectric.buildActivity(WebDataSyncActivity.class).setup().get();
        run();
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        assertFalse(noServer.isFinishing());
        assertNull(shadowOf(noServer).getNextStartedActivity());

        // The toast is reset so the offline check cannot pass on the toast left by the first
        // activity.
        ShadowToast.reset();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebDataSyncActivity offline = Robolectric.buildActivity(WebDataSyncActivity.class).setup().get();
        run();
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
        // The database starts empty in each test and no sync succeeded here, so every count stays
        // zero.
        assertEquals("trade=0 generic=0 therapeutic=0 drug=0 featured_products=0 news_feed=0", rowCounts());
    }

    @Test
    public void syncReportIsKeptByTheServer() {
        // Called on the test thread, so the answer comes back before the server's reports are
        // checked.
        assertEquals("report saved", new HttpClient().sendSyncReportToServer("6 tables synced"));
        assertEquals(Arrays.asList("6 tables synced"), server.reports);
    }
}
