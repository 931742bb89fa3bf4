/*
 * Starts the app against a local backend under Robolectric. It points MyUrl.URL at the backend,
 * starts the manifest's launcher activity, and runs the main looper's pending messages. It then
 * draws the window into a bitmap, saves it as a PNG, and prints every visible TextView.
 */
package com.telribex.reginet.yizhangbyg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this host (README: mvn -B test -Dtest=AppStart): the backend replacement on
 * 127.0.0.1, then the manifest's launcher activity; prints the texts it shows and leaves a picture
 * of the screen in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        // Set before any activity starts, because requests read MyUrl.URL when they build their
        // addresses.
        MyUrl.URL = backend.url();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Takes the launcher from the manifest's launch intent, so the test follows whichever
        // activity is declared there.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and the first layout, so the
        // decor view has a size to draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the main-looper messages queued so far, including network replies that have already
        // arrived through handlers.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // Drawing real pixels relies on the NATIVE graphics mode set on the class.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A quality of 100 is ignored for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + "; its screen is in " + png.getAbsolutePath() + "; it shows:");
        printTexts(screen);
        backend.stop();
    }

    private static void printTexts(View view) {
        // isShown skips views that are hidden themselves or inside a hidden parent.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty view prints its hint in brackets instead, so empty input fields still show
            // in the listing.
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            // Walks the view tree depth first, so the texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
