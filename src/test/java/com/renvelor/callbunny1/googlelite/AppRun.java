package com.renvelor.callbunny1.googlelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the tests share: the host's set-up (media info for every sound, since Robolectric decodes
 * none; the app's singletons back to a fresh process), and the user's start, the launcher intent.
 */
final class AppRun {

    private AppRun() {
    }

    /** A fresh process: Robolectric keeps static fields from one test to the next. */
    static void freshProcess() throws ReflectiveOperationException {
        ConsentManager.getInstance().setPremiumStatus(null);
        NavigationState.getInstance().setPage(0);
        ParentalControl.getInstance().setRecordEnabled(false);
        ParentalControl.getInstance().setDontShow(false);
        clearStatic(GoogleLiteDatabaseHelper.class, "instance");
        clearStatic(EnablePrefs.class, "prefs");
        ShadowMediaPlayer.setMediaInfoProvider(AppRun::mediaInfo);
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        return new ShadowMediaPlayer.MediaInfo(3000, 0);
    }

    private static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent to MainActivity, through create, start and resume. */
    static MainActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page fragment that MainActivity shows now. */
    static BaseFragment page(MainActivity activity) {
        return (BaseFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    static void click(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
