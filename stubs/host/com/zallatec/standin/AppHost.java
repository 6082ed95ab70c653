// The start command's host (README): runs the real MainActivity under Robolectric, with the letter
// server stand-in listening, and prints the screen it opens on. It is not one of the tests.
package com.zallatec.standin;

import android.os.Environment;

import com.sun.net.httpserver.HttpsServer;
import com.zallatec.teleprinterletters.MainActivity;
import com.zallatec.teleprinterletters.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        // As on a device, the public Downloads folder lies inside external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        HttpsServer server = LetterServer.start();
        try (ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = app.get();
            System.out.println(activity.getString(R.string.app_name) + " started on "
                    + activity.getSupportActionBar().getTitle() + " ("
                    + activity.getFragmentManager().findFragmentById(R.id.framecontent).getClass().getSimpleName() + ")");
        } finally {
            server.stop(0);
        }
    }
}
