/*
 * Drives the app's screens against a CatalogServer through the helpers of AppTestBase. Most tests
 * first sync the catalog into the local database, start MainActivity, then click views and build
 * each activity the click started with next(), so background loads finish before anything is
 * checked. They assert on adapter contents, started intents, fragments in R.id.container, the
 * database and the server's request log. The helpers here only shorten steps the tests repeat:
 * reading adapter rows as strings, opening a browse tab from home, and checking that a product
 * screen was started.
 */
package com.bs23.medicine.incepta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Favorite;
import com.bs23.medicine.incepta.models.Notification;
import com.bs23.medicine.incepta.models.Product;
import com.bs23.medicine.incepta.models.Therapeutic;
import com.bs23.medicine.incepta.webclient.ImageDownloader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

public class CatalogTest extends AppTestBase {

    /**
     * Reads the adapter row by row, so the result follows the adapter's current filtered state,
     * and maps each row through name; an empty adapter gives an empty list.
     */
    private static <T> List<String> names(ListView list, Function<T, String> name) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The cast is unchecked because of erasure, so a wrong T fails with ClassCastException
            // inside name.apply rather than here.
            @SuppressWarnings("unchecked") T item = (T) list.getAdapter().getItem(i);
            names.add(name.apply(item));
        }
        return names;
    }

    /**
     * Syncs first so the lists have rows; the shortcut view id picks which browse tab the started
     * ProductBrowseActivity shows.
     */
    private ProductBrowseActivity browseFromHome(int shortcut) {
        sync();
        MainActivity main = startMain();
        main.findViewById(shortcut).performClick();
        return next(main, ProductBrowseActivity.class);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks one start;
     * getIntExtra's default of 0 means a missing trade_id fails any nonzero expectation.
     */
    private void assertOpensProduct(android.app.Activity from, int tradeId) {
        Intent product = shadowOf(from).getNextStartedActivity();
        assertEquals(ViewProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(tradeId, product.getIntExtra("trade_id", 0));
    }

    @Test
    public void homeOpensFeaturedProductsNewsAndAbout() {
        sync();
        MainActivity main = startMain();
        // The news image is fetched from the server by file name, which the request log records as
        // "products/news.png".
        assertTrue(server.requests.contains("products/news.png"));
        ImageView newsImage = (ImageView) main.findViewById(R.id.newsImageView);
        // A width of 64 shows the view holds a bitmap decoded from the served image.
        assertEquals(64, ((BitmapDrawable) newsImage.getDrawable()).getBitmap().getWidth());
        LinearLayout featured = (LinearLayout) main.findViewById(R.id.featureProductsLinearLayout);
        // Featured child 1 is expected to open trade id 1, while child 0 is Gastrol (id 3) in the
        // favorites test.
        featured.getChildAt(1).performClick();
        assertOpensProduct(main, 1);

        // Global.login is reset to false before each test, so the favorite star shows the sign-in
        // dialog; idle() lets the fragment transaction run on the main looper before the lookup.
        featured.getChildAt(1).findViewById(R.id.viewProductItemFavoriteButtonImageView).performClick();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("signInDialogFragment"));

        main.findViewById(R.id.homeLatestNewsRelativeLayout).performClick();
        DetailsNewsActivity news = next(main, DetailsNewsActivity.class);
        assertEquals("New antacid listed", text(news, R.id.detailsNewsHeadlineTextView));
        assertEquals("12 Feb 2026", text(news, R.id.detailsNewsDateTextView));
        assertEquals("Gastrol joins the catalog.", text(news, R.id.detailsNewsDetailsTextView));

        // The full news list expects two rows, with the headline in text1 and the date in text2 of
        // each row.
        main.findViewById(R.id.readAllNewsRelativeLayout).performClick();
        LatestNewsActivity all = next(main, LatestNewsActivity.class);
        ListView newsList = (ListView) all.findViewById(R.id.latestNewsListView);
        assertEquals(2, newsList.getAdapter().getCount());
        assertEquals("New antacid listed", text(rowView(newsList, 0), android.R.id.text1));
        assertEquals("12 Feb 2026", text(rowView(newsList, 0), android.R.id.text2));
        clickRow(newsList, 1);
        assertEquals("Catalog opened", text(next(all, DetailsNewsActivity.class), R.id.detailsNewsHeadlineTextView));

        // About replaces the fragment in R.id.container instead of starting an activity, so idle()
        // is enough and no next() follows.
        main.findViewById(R.id.aboutRelativeLayout).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);
        assertEquals("About", main.getSupportActionBar().getTitle());
    }

    /**
     * Without sync the tables are empty: no featured rows are built, the progress bar stays
     * visible, and the latest-news row starts nothing.
     */
    @Test
    public void emptyCatalogLeavesHomeAndListsEmpty() {
        MainActivity main = startMain();
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.featureProductsLinearLayout)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.featureProductsProgressBar).getVisibility());
        main.findViewById(R.id.homeLatestNewsRelativeLayout).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.tradeNameRelativeLayout).performClick();
        ProductBrowseActivity browse = next(main, ProductBrowseActivity.class);
        assertEquals(0, ((ListView) browse.findViewById(R.id.productListListView)).getAdapter().getCount());
    }

    @Test
    public void browseByTradeNameFiltersByPrefixAndOpensTheProduct() {
        ProductBrowseActivity browse = browseFromHome(R.id.tradeNameRelativeLayout);
        ListView list = (ListView) browse.findViewById(R.id.productListListView);
        Function<Product, String> trade = p -> p.trade_name;
        // The expected order is alphabetical by trade name.
        assertEquals(Arrays.asList("Amoxa", "Feverol", "Gastrol", "Painex"), names(list, trade));

        EditText box = (EditText) browse.findViewById(R.id.searxhBoxEditText);
        // Feverol and Gastrol both contain "ol" yet nothing matches, so the filter only matches at
        // the start of the name.
        box.setText("ol");
        assertEquals(Arrays.asList(), names(list, trade));
        // "gA" matching Gastrol shows the match ignores case.
        box.setText("gA");
        assertEquals(Arrays.asList("Gastrol"), names(list, trade));
        // Row 0 of the filtered list is Gastrol, so trade_id 3 is expected, not the id of Amoxa,
        // which is row 0 unfiltered.
        clickRow(list, 0);
        assertOpensProduct(browse, 3);

        box.setText("");
        assertEquals(4, list.getAdapter().getCount());
        // While signed out, clicking the icon on row 0 gives the sign-in toast instead of changing
        // anything.
        rowView(list, 0).findViewById(R.id.therapeuticItemsShowHideIconImageView).performClick();
        assertEquals("Please sign in to add to favorites", ShadowToast.getTextOfLatestToast());

        // Built with no intent, the browse activity shows the trade-name fragment.
        ProductBrowseActivity plain = Robolectric.buildActivity(ProductBrowseActivity.class).setup().get();
        assertTrue(plain.getSupportFragmentManager().findFragmentById(R.id.productListContainer) instanceof ProductListByTradeNameFragment);
    }

    @Test
    public void browseByGenericNameShowsOneRowAGenericAndFiltersOnIt() {
        ProductBrowseActivity browse = browseFromHome(R.id.genericNameRelativeLayout);
        ListView list = (ListView) browse.findViewById(R.id.productListListView);
        Function<Product, String> generic = p -> p.generic_name;
        // Three generic rows come from four products, so products that share a generic share one
        // row; the row shows the generic name in its trade-name text view.
        assertEquals(Arrays.asList("Amoxicillin", "Omeprazole", "Paracetamol"), names(list, generic));
        assertEquals("Amoxicillin", text(rowView(list, 0), R.id.itemTradeNameTextView));

        EditText box = (EditText) browse.findViewById(R.id.searxhBoxEditText);
        // A trade name typed here matches nothing, so this tab filters only on the generic name.
        box.setText("feverol");
        assertEquals(Arrays.asList(), names(list, generic));
        box.setText("para");
        assertEquals(Arrays.asList("Paracetamol"), names(list, generic));
        clickRow(list, 0);
        assertEquals(ViewProductActivity.class.getName(), shadowOf(browse).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browseByGroupOpensTheGroupsProducts() {
        ProductBrowseActivity browse = browseFromHome(R.id.groupNameRelativeLayout);
        ListView list = (ListView) browse.findViewById(R.id.productListListView);
        Function<Therapeutic, String> group = t -> t.therapeutic_group_name;
        assertEquals(Arrays.asList("Analgesic", "Antacid", "Antibiotic"), names(list, group));

        EditText box = (EditText) browse.findViewById(R.id.searxhBoxEditText);
        // "acid" lies inside "Antacid" but matches nothing, so group filtering is by prefix too.
        box.setText("acid");
        assertEquals(Arrays.asList(), names(list, group));
        box.setText("anta");
        assertEquals(Arrays.asList("Antacid"), names(list, group));
        clickRow(list, 0);
        // Clicking a group opens a product list titled with the group's name and holding only that
        // group's products.
        ProductListByTherapeuticGroupActivity products = next(browse, ProductListByTherapeuticGroupActivity.class);
        assertEquals("Antacid", products.getSupportActionBar().getTitle());

        ListView productList = (ListView) products.findViewById(R.id.productListListView);
        assertEquals(Arrays.asList("Gastrol"), names(productList, (Product p) -> p.trade_name));
        ((EditText) products.findViewById(R.id.searxhBoxEditText)).setText("fev");
        assertEquals(0, productList.getAdapter().getCount());
        ((EditText) products.findViewById(R.id.searxhBoxEditText)).setText("");
        clickRow(productList, 0);
        assertOpensProduct(products, 3);
    }

    @Test
    public void menuSearchOpensTheSearchTabMatchingTradeGenericOrGroup() {
        sync();
        MainActivity main = startMain();
        // The action bar's search item opens the browse activity on the search tab.
        shadowOf(main).clickMenuItem(R.id.action_search_product);
        ProductBrowseActivity browse = next(main, ProductBrowseActivity.class);
        assertTrue(browse.getSupportFragmentManager().findFragmentById(R.id.productListContainer) instanceof SearchProductFragment);

        ListView list = (ListView) browse.findViewById(R.id.productListListView);
        EditText box = (EditText) browse.findViewById(R.id.searxhBoxEditText);
        Function<Product, String> trade = p -> p.trade_name;
        box.setText("amo");
        assertEquals(Arrays.asList("Amoxa"), names(list, trade));
        // "OMEP" finds Gastrol by its generic name, Omeprazole, and the case of the query does not
        // matter.
        box.setText("OMEP");
        assertEquals(Arrays.asList("Gastrol"), names(list, trade));
        box.setText("analg");
        // "analg" matches the Analgesic group, so both of its products are listed.
        assertEquals(Arrays.asList("Feverol", "Painex"), names(list, trade));
        // "gesic" lies inside "Analgesic" but matches nothing, so search also matches by prefix
        // only.
        box.setText("gesic");
        assertEquals(Arrays.asList(), names(list, trade));
        box.setText("analg");
        // Row 1 of the "analg" result is Painex, so trade_id 2 is expected.
        clickRow(list, 1);
        assertOpensProduct(browse, 2);
    }

    @Test
    public void productDetailsShowTheSectionsAndTheImageFromItsCache() {
        ProductBrowseActivity browse = browseFromHome(R.id.tradeNameRelativeLayout);
        // Row 1 of the unfiltered trade list is Feverol.
        clickRow((ListView) browse.findViewById(R.id.productListListView), 1);
        ViewProductActivity product = next(browse, ViewProductActivity.class);
        assertEquals("Feverol", product.getSupportActionBar().getTitle());
        // The product screen reuses the news detail layout: the headline view shows the trade
        // name, the date view the group and the details view the brief.
        assertEquals("Feverol", text(product, R.id.detailsNewsHeadlineTextView));
        assertEquals("Analgesic", text(product, R.id.detailsNewsDateTextView));
        assertEquals("Feverol tablet", text(product, R.id.detailsNewsDetailsTextView));

        ListView sections = (ListView) product.findViewById(R.id.prductDetailsListView);
        assertEquals(10 + 2, sections.getAdapter().getCount());
        // Row 4 is the dosage section; its description starts hidden and each click on the row
        // toggles it between GONE and VISIBLE.
        View dosage = rowView(sections, 4);
        assertEquals("Dosage and Administration", text(dosage, R.id.productDetailsItemTitleTextView));
        assertEquals("Feverol dosage", text(dosage, R.id.productDetailsItemDescriptionTextView));
        View description = dosage.findViewById(R.id.productDetailsItemDescriptionTextView);
        assertEquals(View.GONE, description.getVisibility());
        dosage.performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        dosage.performClick();
        assertEquals(View.GONE, description.getVisibility());

        assertTrue(server.requests.contains("products/product-red.png"));
        // The downloaded image is written under medicinecatalog in the app's cache directory.
        assertTrue(new File(product.getCacheDir(), "medicinecatalog/product-red.png").isFile());
        assertNotNull(((ImageView) product.findViewById(R.id.detailsNewsImageImageView)).getDrawable());

        // Clearing the log before loading the same name again shows that a file already in the
        // cache is used with no request at all.
        server.requests.clear();
        ImageView cached = new ImageView(product);
        new ImageDownloader(product).setImage(cached, "product-red.png");
        run();
        assertEquals(Arrays.asList(), server.requests);
        assertNotNull(cached.getDrawable());

        // Deleting two cached files forces both to be fetched through one downloader; a name the
        // server answers with 404 leaves no file behind.
        File cache = new File(product.getCacheDir(), "medicinecatalog");
        new File(cache, "product-blue.png").delete();
        new File(cache, "product-green.png").delete();
        ImageDownloader shared = new ImageDownloader(product);
        ImageView blue = new ImageView(product);
        ImageView green = new ImageView(product);
        shared.setImage(blue, "product-blue.png");
        shared.setImage(green, "product-green.png");
        shared.setImage(new ImageView(product), "product-gone.png");
        run();
        assertNotNull(blue.getDrawable());
        assertNotNull(green.getDrawable());
        assertTrue(new File(cache, "product-blue.png").isFile());
        assertTrue(new File(cache, "product-green.png").isFile());
        assertFalse(new File(cache, "product-gone.png").exists());
    }

    @Test
    public void favoritesToggleWhenSignedInAndOpenFromTheirScreen() {
        sync();
        MainActivity main = startMain();
        signInFromDrawer(main);
        DatabaseHandler db = new DatabaseHandler(main);
        // Built after sign-in because sign-in is what sets Global.userId; Gastrol is trade id 3.
        Favorite gastrol = new Favorite(3, Global.userId);

        LinearLayout featured = (LinearLayout) main.findViewById(R.id.featureProductsLinearLayout);
        // Featured child 0 is Gastrol, and each click on its star flips whether the favorite is
        // stored.
        ImageView star = (ImageView) featured.getChildAt(0).findViewById(R.id.viewProductItemFavoriteButtonImageView);
        star.performClick();
        assertTrue(db.isFavorite(gastrol));
        star.performClick();
        assertFalse(db.isFavorite(gastrol));
        star.performClick();
        assertTrue(db.isFavorite(gastrol));

        // Drawer row 2 opens FavoriteFragment, which is expected to list only the stored favorite.
        clickRow((ListView) main.findViewById(R.id.list_slidermenu), 2);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FavoriteFragment);
        ListView favorites = (ListView) main.findViewById(R.id.favoritPrductListView);
        assertEquals(Arrays.asList("Gastrol"), names(favorites, (Product p) -> p.trade_name));
        clickRow(favorites, 0);
        assertOpensProduct(main, 3);
    }

    @Test
    public void notificationsShowTheCacheThenTheServersRowsAndOpen() {
        MainActivity main = startMain();
        signInFromDrawer(main);
        // A notification stored locally before the screen opens, so the test can tell cached rows
        // from fetched ones.
        Notification cached = new Notification();
        cached.notification_id = 9;
        cached.title = "Cached";
        cached.details = "Stored earlier";
        new DatabaseHandler(main).insertNotification(cached);

        clickRow((ListView) main.findViewById(R.id.list_slidermenu), 3);
        idle();
        ListView list = (ListView) main.findViewById(R.id.notificationListView);
        // Before run() only the cached row shows, so the screen first draws what is stored and
        // then loads from the server.
        assertEquals(Arrays.asList("Cached"), names(list, (Notification n) -> n.title));

        run();
        // The list is looked up again so the check reads the view on screen after the server's
        // rows arrive.
        list = (ListView) main.findViewById(R.id.notificationListView);
        assertEquals(Arrays.asList("Cached", "Price update", "Welcome"), names(list, (Notification n) -> n.title));
        String welcomeTime = ((Notification) list.getAdapter().getItem(2)).publish_time;
        // The Welcome row's publish_time is expected to start with today's date in the default
        // time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), welcomeTime.substring(0, 10));

        clickRow(list, 1);
        ViewNotificationActivity view = next(main, ViewNotificationActivity.class);
        assertEquals("Price update", text(view, R.id.viewNotificationTitleTextView));
        assertEquals("2026-03-01 10:00:00", text(view, R.id.viewNotificationTimeTextView));
        assertEquals("Feverol packs have a new price.", text(view, R.id.viewNotificationDetailsTextView));

        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        clickRow(drawer, 6);
        idle();
        signInFromDrawer(main);
        clickRow(drawer, 3);
        idle();
        mainController.pause().stop().destroy();
        run();
        // After the activity is destroyed and pending tasks are drained, two notifications are
        // expected in the database.
        assertEquals(2, new DatabaseHandler(main).getNotificationList().size());
    }

    /** Plays the drawer's slide as frames drawn on the screen would. */
    private static void settle(DrawerLayout drawer) {
        // Sixty frames of 20 ms advance the clock 1.2 seconds; computeScroll moves the drawer one
        // step per frame, and without it the slide never ends.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void backClosesTheDrawerThenGoesHomeThenLeaves() {
        MainActivity main = startMain();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        clickRow((ListView) main.findViewById(R.id.list_slidermenu), 5);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);
        // From About, back returns to HomeFragment without finishing the activity.
        main.onBackPressed();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertFalse(main.isFinishing());
        // Signing in leaves HomeFragment in the container, so the next back press finishes the
        // activity.
        signInFromDrawer(main);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
