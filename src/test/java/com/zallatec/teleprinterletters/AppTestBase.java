package com.zallatec.teleprinterletters;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Starts the real MainActivity and reaches its screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ActivityController<MainActivity> app;
    MainActivity activity;

    @Before
    public void startApp() {
        // As on a device, the public Downloads folder lies inside external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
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

    /** The row at position of the screen's list, laid out as on a phone. */
    View item(int list, int position) {
        RecyclerView recycler = view(list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    int rows(int list) {
        return ((RecyclerView) view(list)).getAdapter().getItemCount();
    }

    /** A complete profile, as Profile and Bitmappal leave it. */
    void profile() {
        prefs().edit().putString("imagePath", "/logo.jpg").putString("signPath", "/sign.jpg")
                .putString("orgnameval", "Acme").putString("ownernameval", "Ann Smith").commit();
    }

    /** From a saved profile and draft: submit, "generate offline", then the style at index. */
    void offline(int style) {
        profile();
        activity.findViewById(R.id.fab).performClick();
        ((EditText) view(R.id.recname)).setText("Ann");
        ((EditText) view(R.id.title)).setText("Parcel");
        ((EditText) view(R.id.body)).setText("Thank you for the parcel.");
        view(R.id.submitletter).performClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ((LinearLayout) view(R.id.styles)).getChildAt(style).performClick();
        idle();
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
