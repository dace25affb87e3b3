package com.bs23.medicine.incepta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import catalogserver.CatalogServer;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.webclient.HttpClient;
import com.bs23.medicine.incepta.webclient.ImageDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * Starts the replacement server in stubs/ and points the app at it; AsyncTasks run when run() is
 * called, as on a device where the background work finishes before the user looks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected CatalogServer server;
    /** The controller of the MainActivity that startMain() built, to recreate it as a rotation does. */
    protected ActivityController<MainActivity> mainController;
    private PausedExecutorService executor;

    @Before
    public void startServer() throws Exception {
        server = new CatalogServer(new File("stubs"), 0);
        HttpClient.BASE_URL = server.baseUrl();
        ImageDownloader.IMAGE_URL = server.imageUrl();
        Global.login = false;
        Global.userId = 0;
        Global.loginStatusChanged = false;
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs every pending background task and delivers its result on the main looper. */
    protected void run() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    protected MainActivity startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        run();
        return mainController.get();
    }

    /** Syncs the catalog through WebDataSyncActivity, as the menu's "Sync data" does. */
    protected void sync() {
        Robolectric.buildActivity(WebDataSyncActivity.class).setup();
        run();
    }

    /** Builds the activity that the given activity last started. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        run();
        return activity;
    }

    /** Fills in and sends the sign-in dialog that host is showing, and lets the request finish. */
    protected SignInFragment signIn(FragmentActivity host, String email, String password) {
        SignInFragment dialog = sendSignIn(host, email, password);
        run();
        return dialog;
    }

    /** Fills in and sends the sign-in dialog that host is showing; the request is left pending. */
    protected SignInFragment sendSignIn(FragmentActivity host, String email, String password) {
        SignInFragment dialog = (SignInFragment) host.getSupportFragmentManager().findFragmentByTag("signInDialogFragment");
        View form = dialog.getView();
        ((EditText) form.findViewById(R.id.signInEmailEditText)).setText(email);
        ((EditText) form.findViewById(R.id.signInPasswordEditText)).setText(password);
        form.findViewById(R.id.signInButton).performClick();
        return dialog;
    }

    /** Signs the seed user in through drawer row 0, as a user would. */
    protected void signInFromDrawer(MainActivity main) {
        clickRow((ListView) main.findViewById(R.id.list_slidermenu), 0);
        run();
        signIn(main, "doctor@example.com", "secret1");
    }

    protected static void clickRow(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
