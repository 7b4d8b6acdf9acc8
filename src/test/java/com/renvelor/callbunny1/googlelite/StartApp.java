/*
 * Launches MainActivity through the package's launcher intent under Robolectric, runs the main
 * looper until idle, and prints the launcher intent, the navigation page and the premium status.
 * It then draws the window's decor view into a bitmap and writes it as a PNG.
 */
package com.renvelor.callbunny1.googlelite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as the launcher does and saves a picture of the home screen to
 * target/start-screen.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the activity the manifest marks as the launch entry, so the app starts as the
        // home screen would start it; Android gives null when no such activity exists.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("StartApp: launcher intent " + launcher);
        // Robolectric's setup() drives create, start, postCreate, resume and visible, and
        // visible() attaches the window so the decor view gets a size.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Runs everything startup posted to the main looper, so the page and status printed next
        // include work finished after resume.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("StartApp: MainActivity created, started and resumed; page "
                + NavigationState.getInstance().getPage() + ", purchase status "
                + ConsentManager.getInstance().getPremiumStatus());

        View screen = activity.getWindow().getDecorView();
        // Android's createBitmap throws IllegalArgumentException for a zero width or height, so
        // this needs the decor view laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or FileOutputStream throws FileNotFoundException.
        File picture = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: saved the screen (" + bitmap.getWidth() + "x" + bitmap.getHeight()
                + ") to " + picture.getAbsolutePath());
    }
}
