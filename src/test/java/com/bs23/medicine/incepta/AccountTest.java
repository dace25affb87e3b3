/*
 * Drives the sign-in, subscribe, profile, logout and password-reset flows through real activities
 * under Robolectric, using the server, controller and helpers inherited from AppTestBase. Each
 * test types into forms and clicks, then checks toasts, drawer rows, the fragment in
 * R.id.container, stored rows and the server's request log. Several tests recreate the activity
 * while a web call is pending, finish the call, and carry on with the new instance.
 */
package com.bs23.medicine.incepta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Favorite;
import com.bs23.medicine.incepta.models.Notification;
import com.bs23.medicine.incepta.models.User;
import com.bs23.medicine.incepta.webclient.HttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    private static ListView drawer(MainActivity main) {
        return (ListView) main.findViewById(R.id.list_slidermenu);
    }

    /**
     * Reads the title text of one drawer row: "Sign In" or the user's name at row 0, and "Logout"
     * at row 6 once signed in.
     */
    private static String drawerRow(MainActivity main, int row) {
        return text(rowView(drawer(main), row), R.id.navDrawerTitleTextView);
    }

    /**
     * Returns whatever fragment fills R.id.container, or null when none was placed, as with the
     * "tab" extra below.
     */
    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Finds the sign-in dialog by its tag, so null means it is not showing or has been dismissed.
     */
    private static Fragment signInDialog(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("signInDialogFragment");
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Types all six subscribe fields in form order and then presses subscribe, so every call is
     * also a submission.
     */
    private static void fillSubscribe(View form, String email, String password, String confirm, String name,
                                      String mobile, String specialization) {
        type(form, R.id.subscribeEmailEditText, email);
        type(form, R.id.subscribePasswordEditText, password);
        type(form, R.id.subscribeConfirmPasswordEditText, confirm);
        type(form, R.id.subscribeFullNameEditText, name);
        type(form, R.id.subscribeMobileNoEditText, mobile);
        type(form, R.id.subscribeSpecializationEditText, specialization);
        form.findViewById(R.id.subscribeSubscribeButton).performClick();
    }

    /**
     * Walks sign-in from the drawer through each kind of failure before a success: bad form, wrong
     * password, no network, an unexpected server reply, and a reply arriving after recreation.
     */
    @Test
    public void signInRefusesBadFormsAndWrongPasswordsThenShowsTheUser() {
        MainActivity main = startMain();
        clickRow(drawer(main), 0);
        idle();
        // Both form errors are reported together, and check-login.php is never requested.
        signIn(main, "not-an-email", "12345");
        assertEquals("Invalid email\nPassword must contain 6 or more characters\n", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("check-login.php"));

        signIn(main, "doctor@example.com", "wrong-password");
        assertEquals("Invalid email or password. try again", ShadowToast.getTextOfLatestToast());
        assertFalse(Global.login);

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the sign-in reports a connection problem. The saved NetworkInfo
        // is put back so later sign-ins reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        signIn(main, "doctor@example.com", "secret1");
        assertEquals("Problem connecting to internet. Please try again later.", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // With the static BASE_URL pointed at server.imageUrl(), check-login is not answered as a
        // login, and the dialog reports wrong credentials. The URL is restored at once because
        // every later call shares it.
        HttpClient.BASE_URL = server.imageUrl();
        signIn(main, "doctor@example.com", "secret1");
        assertEquals("Invalid email or password. try again", ShadowToast.getTextOfLatestToast());
        HttpClient.BASE_URL = server.baseUrl();

        // The sign-in is sent, but the activity is recreated before its task finishes. run() then
        // completes the task, and the test continues with the new MainActivity.
        sendSignIn(main, "doctor@example.com", "wrong-password");
        mainController.recreate();
        run();
        main = mainController.get();

        signIn(main, "doctor@example.com", "secret1");
        // Success closes the dialog, stores the user, and grows the drawer to seven rows with the
        // name first and Logout last. It also returns to home and hides the subscribe bar.
        assertNull(signInDialog(main));
        assertEquals("doctor@example.com", new DatabaseHandler(main).getUser().email);
        assertEquals(7, drawer(main).getAdapter().getCount());
        assertEquals("Dr Rahman", drawerRow(main, 0));
        assertEquals("Logout", drawerRow(main, 6));
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(View.GONE, main.findViewById(R.id.subscribeRelativeLayout).getVisibility());
    }

    /**
     * Signs in from a ProductBrowseActivity while MainActivity is stopped behind it. It then
     * checks that MainActivity shows the user when it comes back and that
     * Global.loginStatusChanged is cleared.
     */
    @Test
    public void signInFromTheProductListHidesItsBarAndMainShowsTheUserOnReturn() {
        sync();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.action_search_product);
        ProductBrowseActivity search = next(main, ProductBrowseActivity.class);
        // This first search screen is used only to check that the bar opens the sign-in dialog
        // while signed out.
        search.findViewById(R.id.productListVerticalLine1).performClick();
        idle();
        assertNotNull(signInDialog(search));

        main.findViewById(R.id.tradeNameRelativeLayout).performClick();
        ProductBrowseActivity browse = next(main, ProductBrowseActivity.class);
        // Pausing and stopping main mirrors it being covered by the browse screen, so the drawer
        // update must wait for restart and resume.
        controller.pause().stop();

        browse.findViewById(R.id.productListVerticalLine1).performClick();
        idle();
        signIn(browse, "doctor@example.com", "secret1");
        // This screen's success toast ends with a period, unlike the one after the subscribe
        // confirmation.
        assertEquals("Signed in successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, browse.findViewById(R.id.productListVerticalLine1).getVisibility());

        controller.restart().resume();
        idle();
        assertEquals("Dr Rahman", drawerRow(main, 0));
        assertFalse(Global.loginStatusChanged);
    }

    /**
     * Tapping the star while signed out brings up sign-in. Afterwards the same star stores
     * Favorite(1, 1), and the activity's result carries "logedin" under "result" for its caller.
     */
    @Test
    public void signInFromProductDetailsMakesTheStarLiveAndReportsIt() {
        sync();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewProductActivity.class).putExtra("trade_id", 1);
        ViewProductActivity product = Robolectric.buildActivity(ViewProductActivity.class, intent).setup().get();
        run();
        ImageView star = (ImageView) product.findViewById(R.id.viewProductItemFavoriteButtonImageView);
        star.performClick();
        idle();
        signIn(product, "doctor@example.com", "secret1");

        star.performClick();
        assertTrue(new DatabaseHandler(product).isFavorite(new Favorite(1, 1)));
        assertEquals("logedin", shadowOf(product).getResultIntent().getStringExtra("result"));
    }

    /**
     * Same as the product details case, but for a group's product list. The bar hides after
     * sign-in, and the first row's therapeuticItemsShowHideIconImageView then stores Favorite(1,
     * 1).
     */
    @Test
    public void signInFromAGroupsProductsHidesItsBar() {
        sync();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListByTherapeuticGroupActivity.class)
                .putExtra("therapeutic_group_id", 1).putExtra("therapeutic_group_name", "Analgesic");
        ProductListByTherapeuticGroupActivity group = Robolectric.buildActivity(ProductListByTherapeuticGroupActivity.class, intent).setup().get();
        group.findViewById(R.id.productListVerticalLine1).performClick();
        idle();
        signIn(group, "doctor@example.com", "secret1");
        assertEquals(View.GONE, group.findViewById(R.id.productListVerticalLine1).getVisibility());

        ListView list = (ListView) group.findViewById(R.id.productListListView);
        rowView(list, 0).findViewById(R.id.therapeuticItemsShowHideIconImageView).performClick();
        assertTrue(new DatabaseHandler(group).isFavorite(new Favorite(1, 1)));
    }

    /**
     * Covers local validation, a taken email, and a reply arriving after recreation. It then
     * confirms a new account, first with a wrong password and then with the right one.
     */
    @Test
    public void subscribeChecksTheFormRefusesATakenEmailThenSignsTheNewUserIn() {
        MainActivity main = startMain();
        main.findViewById(R.id.subscribeRelativeLayout).performClick();
        idle();
        assertTrue(shown(main) instanceof SubscribeFragment);
        View form = shown(main).getView();

        // Every field is bad, so all six messages appear in form order, the last without a
        // trailing newline. check-email.php is never requested.
        fillSubscribe(form, "nobody", "12345", "", "Al", "12a", "");
        assertEquals("Invalid email\nPassword must contain 6 or more characters\nPassword didn't match\n"
                + "Full name must contain 3 or more characters\nValid mobile number required\n"
                + "Please Enter a specialization field", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("check-email.php"));

        fillSubscribe(form, "doctor@example.com", "secret2", "secret2", "Dr Karim", "0199999999", "Surgery");
        run();
        assertEquals("Email address already in use. Try another.", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("subscribe.php"));
        User taken = new User();
        taken.email = "doctor@example.com";
        assertFalse(new HttpClient().Subscribe(taken));

        // The form is submitted again and the activity recreated before the answer arrives, so the
        // form is then fetched from the new activity's fragment.
        fillSubscribe(form, "doctor@example.com", "secret2", "secret2", "Dr Karim", "0199999999", "Surgery");
        mainController.recreate();
        run();
        main = mainController.get();
        form = shown(main).getView();

        // A fresh email reaches SubscribeConfirmedFragment. Its own sign-in form is tried first
        // with a wrong password across a recreation, then with the right one.
        fillSubscribe(form, "karim@example.com", "secret2", "secret2", "Dr Karim", "0199999999", "Surgery");
        run();
        assertTrue(shown(main) instanceof SubscribeConfirmedFragment);
        View confirm = shown(main).getView();
        type(confirm, R.id.subsConfirmEmailEditText2, "karim@example.com");
        type(confirm, R.id.subsConfirmPasswordEditText2, "wrong-password");
        confirm.findViewById(R.id.subsConfirmSignInButton2).performClick();
        mainController.recreate();
        run();
        main = mainController.get();
        confirm = shown(main).getView();
        type(confirm, R.id.subsConfirmEmailEditText2, "karim@example.com");
        type(confirm, R.id.subsConfirmPasswordEditText2, "secret2");
        confirm.findViewById(R.id.subsConfirmSignInButton2).performClick();
        run();
        // Success here lands on home, with the new name in the drawer.
        assertEquals("Signed in successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("Dr Karim", drawerRow(main, 0));
    }

    /**
     * The "subscription" extra set to "confirm" goes straight to the confirmation screen, while a
     * "tab" extra of 1 leaves the container empty.
     */
    @Test
    public void confirmExtraOpensTheConfirmationScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("subscription", "confirm");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shown(main) instanceof SubscribeConfirmedFragment);

        intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 1);
        assertNull(shown(Robolectric.buildActivity(MainActivity.class, intent).setup().get()));
    }

    /**
     * In MainActivity, the sign-in dialog's subscribe link opens SubscribeFragment directly. From
     * a product list, it finishes that activity with RESULT_OK, and MainActivity opens the
     * subscribe screen on receiving the result.
     */
    @Test
    public void signInSubscribeLinkOpensSubscribeFromMainAndFromTheProductList() {
        MainActivity main = startMain();
        clickRow(drawer(main), 0);
        idle();
        signInDialog(main).getView().findViewById(R.id.signInSubscribeTextView).performClick();
        idle();
        assertTrue(shown(main) instanceof SubscribeFragment);

        main.onBackPressed();
        idle();
        main.findViewById(R.id.tradeNameRelativeLayout).performClick();
        // The request is kept so the browse screen's result can be delivered back to main with
        // receiveResult below.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        ProductBrowseActivity browse = next(main, ProductBrowseActivity.class);
        browse.findViewById(R.id.productListVerticalLine1).performClick();
        idle();
        signInDialog(browse).getView().findViewById(R.id.signInSubscribeTextView).performClick();
        idle();
        assertTrue(browse.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browse).getResultCode());

        shadowOf(main).receiveResult(request, shadowOf(browse).getResultCode(), shadowOf(browse).getResultIntent());
        idle();
        assertTrue(shown(main) instanceof SubscribeFragment);
    }

    /**
     * Once signed in, row 0 opens the profile, which shows the stored user's fields with the
     * Email, Mobile No and Address labels.
     */
    @Test
    public void profileShowsTheStoredUser() {
        MainActivity main = startMain();
        signInFromDrawer(main);
        clickRow(drawer(main), 0);
        idle();
        assertTrue(shown(main) instanceof UserProfileFragment);
        View profile = shown(main).getView();
        assertEquals("Dr Rahman", text(profile, R.id.therapeuticGroupNameTextView));
        assertEquals("Medicine", text(profile, R.id.userProfileSpecializationTextView));
        assertEquals("Email: doctor@example.com", text(profile, R.id.userProfileEmailTextView));
        assertEquals("Mobile No: 0123456789", text(profile, R.id.userProfileContactTextView));
        assertEquals("Address: 12 Lake Road", text(profile, R.id.userProfileAddressTextView));
    }

    /**
     * Row 4 reuses the subscribe form to edit the profile, with email locked and password hidden.
     * Saving updates the server copy, the local user and the drawer name.
     */
    @Test
    public void editProfileChecksTheFormThenSavesOnTheServerAndLocally() {
        MainActivity main = startMain();
        signInFromDrawer(main);
        clickRow(drawer(main), 4);
        idle();
        View form = shown(main).getView();
        assertFalse(form.findViewById(R.id.subscribeEmailEditText).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.subscribePasswordEditText).getVisibility());

        type(form, R.id.subscribeFullNameEditText, "Al");
        type(form, R.id.subscribeMobileNoEditText, "12-34");
        type(form, R.id.subscribeSpecializationEditText, "");
        form.findViewById(R.id.subscribeSubscribeButton).performClick();
        // Unlike the subscribe form, there are no email or password checks here, and the last
        // message reads "Please enter" with a lowercase e.
        assertEquals("Full name must contain 3 or more characters\nValid mobile number required\n"
                + "Please enter a specialization field", ShadowToast.getTextOfLatestToast());

        type(form, R.id.subscribeFullNameEditText, "Dr Rahman Khan");
        type(form, R.id.subscribeMobileNoEditText, "0188888888");
        type(form, R.id.subscribeSpecializationEditText, "Cardiology");
        form.findViewById(R.id.subscribeSubscribeButton).performClick();
        run();
        assertEquals("Profile updated Sucsessfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Cardiology", new DatabaseHandler(main).getUser().specialization);
        assertTrue(new HttpClient().getUserJsonById(1).contains("\"full_name\":\"Dr Rahman Khan\""));
        assertEquals("Dr Rahman Khan", drawerRow(main, 0));
        // updateProfile reports true when given the user already stored.
        assertTrue(new DatabaseHandler(main).updateProfile(new DatabaseHandler(main).getUser()));

        // The last save is still pending across a recreation and still reaches the local database.
        type(form, R.id.subscribeSpecializationEditText, "Neurology");
        form.findViewById(R.id.subscribeSubscribeButton).performClick();
        mainController.recreate();
        run();
        assertEquals("Neurology", new DatabaseHandler(main).getUser().specialization);
    }

    /**
     * Logout removes the user, favorites and notifications and returns to a six-row drawer. Rows
     * 0, 2, 3 and 4 then open sign-in again.
     */
    @Test
    public void logoutClearsTheUserAndGatesTheRowsAgain() {
        MainActivity main = startMain();
        signInFromDrawer(main);
        DatabaseHandler db = new DatabaseHandler(main);
        db.addToFavorite(new Favorite(1, 1));
        // Row 3 loads notifications, so the test can then see logout empty them.
        clickRow(drawer(main), 3);
        run();
        assertFalse(db.getNotificationList().isEmpty());

        clickRow(drawer(main), 6);
        idle();
        assertNull(db.getUser());
        assertFalse(db.isFavorite(new Favorite(1, 1)));
        assertTrue(db.getNotificationList().isEmpty());
        assertEquals(6, drawer(main).getAdapter().getCount());
        assertEquals("Sign In", drawerRow(main, 0));
        assertTrue(shown(main) instanceof HomeFragment);

        // Each dialog is dismissed before the next row so the lookup by tag cannot find an earlier
        // one, and the row number labels any failure.
        for (int row : new int[]{0, 2, 3, 4}) {
            clickRow(drawer(main), row);
            idle();
            assertNotNull("row " + row, signInDialog(main));
            ((DialogFragment) signInDialog(main)).dismiss();
            idle();
        }
    }

    /**
     * The reset request uses the email as typed and shows the server's reply word for word.
     */
    @Test
    public void forgotPasswordSendsTheTypedEmailAndShowsTheAnswer() {
        MainActivity main = startMain();
        clickRow(drawer(main), 0);
        idle();
        View form = signInDialog(main).getView();
        type(form, R.id.signInEmailEditText, "doctor@example.com");
        form.findViewById(R.id.signInForgotPasswordTextView).performClick();
        run();
        assertEquals("A new password has been sent to doctor@example.com", ShadowToast.getTextOfLatestToast());
    }
}
