package com.zallatec.teleprinterletters;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Starts the real MainActivity and reaches its screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    MainActivity activity;

    @Before
    public void startApp() {
        // As on a device, the public Downloads folder lies inside external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment screen() {
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.framecontent);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) screen().getView().findViewById(id);
    }

    void open(int drawerItem) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(drawerItem, 0);
        idle();
    }

    SharedPreferences prefs() {
        return activity.getSharedPreferences("cupboard", 0);
    }

    File letters() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Teleprinter Letter");
    }

    /** Lets background tasks finish and their results reach the main thread. */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
