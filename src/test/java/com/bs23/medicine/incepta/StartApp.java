/*
 * Launches whatever activity the manifest names as launcher against a CatalogServer, draws its
 * window into a bitmap and writes it as a PNG. Unlike AppTestBase it leaves Global and the
 * AsyncTask executor as they are and idles the main looper only once, so the image shows the first
 * frame after posted main-thread work.
 */
package com.bs23.medicine.incepta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import catalogserver.CatalogServer;
import com.bs23.medicine.incepta.webclient.HttpClient;
import com.bs23.medicine.incepta.webclient.ImageDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would: the manifest's launcher activity, against the replacement
 * server in stubs/, then writes a PNG of its window to target/. Not part of the default test run:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        CatalogServer server = new CatalogServer(new File("stubs"), 0);
        HttpClient.BASE_URL = server.baseUrl();
        ImageDownloader.IMAGE_URL = server.imageUrl();

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class comes from the manifest's launch intent at run time, which is why the
        // method suppresses unchecked warnings.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // The window size comes from the qualifiers: 360dp by 640dp at xhdpi's scale of 2 gives
        // 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cast holds only while the launcher activity extends ActionBarActivity.
        System.out.println("Title: " + ((ActionBarActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Screen: " + png.getAbsolutePath());
        server.stop();
    }
}
