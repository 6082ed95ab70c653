/*
 * Covers the profile screen, signature capture and the check that guards submission. Saving a
 * profile writes names, phone, email and image paths to shared preferences and updates the drawer
 * header. Empty names fall back to defaults. An unticked box puts the path of defaultlogo.jpg in
 * the letters folder in place of the logo or signature path. The signature test drives the Sign
 * activity with synthetic touches. A submit without a stored logo path sends the user to Profile.
 */
package com.zallatec.teleprinterletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ProfileTest extends AppTestBase {
    private void type(int field, String text) {
        ((EditText) view(field)).setText(text);
    }

    @Test
    public void savedProfileIsStoredShownAgainAndInTheDrawer() throws Exception {
        open(R.id.nav_profile);
        type(R.id.name, "Priya Patel");
        type(R.id.orgname, "Northwind Traders");
        type(R.id.phone, "0123");
        type(R.id.email, "ann@acme.example");
        ((CheckBox) view(R.id.checkBox4)).setChecked(false);
        view(R.id.save).performClick();
        assertTrue(screen() instanceof Writeletter);
        // No logo or signature yet: the plain image stands in for both; the typed names are kept.
        waitFor(() -> !prefs().getString("signPath", "").isEmpty());
        // With no logo or signature chosen, both paths point to this one file.
        String plain = new File(letters(), "defaultlogo.jpg").getPath();
        assertTrue(new File(plain).exists());
        assertEquals(plain, prefs().getString("imagePath", ""));
        assertEquals(plain, prefs().getString("signPath", ""));
        assertEquals("Priya Patel", prefs().getString("ownernameval", ""));
        assertEquals("Northwind Traders", prefs().getString("orgnameval", ""));
        assertEquals("0123", prefs().getString("phoneval", ""));
        // getBoolean defaults to true here, so reading false proves a false value was written.
        assertFalse(prefs().getBoolean("logopref", true));
        assertEquals("Northwind Traders", ((TextView) activity.findViewById(R.id.nav_org)).getText().toString());
        assertEquals("Priya Patel", ((TextView) activity.findViewById(R.id.nav_owner)).getText().toString());

        // Names left empty get the defaults.
        open(R.id.nav_profile);
        // Reopening the profile must reload the stored email and the unticked box.
        assertEquals("ann@acme.example", ((EditText) view(R.id.email)).getText().toString());
        assertFalse(((CheckBox) view(R.id.checkBox4)).isChecked());
        type(R.id.orgname, "");
        type(R.id.name, "");
        view(R.id.save).performClick();
        idle();
        // "Company" and "User" replace the empty organisation and owner names, and the drawer
        // header follows.
        assertEquals("Company", prefs().getString("orgnameval", ""));
        assertEquals("User", prefs().getString("ownernameval", ""));
        assertEquals("Company", ((TextView) activity.findViewById(R.id.nav_org)).getText().toString());
    }

    @Test
    public void drawnSignatureIsSavedAndShownOnProfile() {
        open(R.id.nav_profile);
        view(R.id.signature).performClick();
        // Tapping the signature image starts Sign by intent. Robolectric records the intent but
        // does not launch it, so the test builds the activity from it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Sign.class.getName(), started.getComponent().getClassName());
        Sign sign = Robolectric.buildActivity(Sign.class, started).setup().get();
        SignaturePad pad = sign.findViewById(R.id.signature_pad);
        // Event times are based on uptimeMillis, the clock MotionEvent uses.
        long t = SystemClock.uptimeMillis();
        // Down, move and up form one stroke on the pad.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, 20, 0));
        // Clear must empty the pad before the second stroke is drawn.
        sign.findViewById(R.id.clear_button).performClick();
        assertTrue(pad.isEmpty());
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 80, 60, 0));
        sign.findViewById(R.id.save_button).performClick();
        assertTrue(sign.isFinishing());

        File jpg = new File(prefs().getString("signPath", ""));
        // The saved JPEG must lie in a TeleprinterLetter folder under Pictures.
        assertTrue(jpg.getPath(), jpg.exists() && jpg.getParent().endsWith("Pictures/TeleprinterLetter"));
        // Exactly one .svg file must sit in that folder beside the JPEG.
        assertEquals(1, jpg.getParentFile().list((dir, name) -> name.endsWith(".svg")).length);
        // The image view must show a drawable after the screen pauses and resumes.
        app.pause().resume();
        assertNotNull(((ImageView) view(R.id.signature)).getDrawable());
    }

    @Test
    public void submittingWithoutLogoOrSignatureOpensProfile() {
        // Only signPath is set and imagePath is left unset; the submit check catches this and
        // opens Profile with a toast.
        prefs().edit().putString("signPath", "/sign.jpg").commit();
        activity.findViewById(R.id.fab).performClick();
        view(R.id.submitletter).performClick();
        assertTrue(screen() instanceof Profile);
        assertEquals(activity.getString(R.string.please_fill_all_entries), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachTickedBoxPutsThePlainImageInItsOwnPath() throws Exception {
        // profile() stores /logo.jpg and /sign.jpg; the later asserts expect whichever path is not
        // replaced to keep its value.
        profile();
        String plain = new File(letters(), "defaultlogo.jpg").getPath();
        open(R.id.nav_profile);
        ((CheckBox) view(R.id.checkBox3)).setChecked(false);
        view(R.id.save).performClick();
        waitFor(() -> prefs().getString("imagePath", "").equals(plain));
        assertEquals("/sign.jpg", prefs().getString("signPath", ""));

        // profile() runs again so both paths are reset before the second case.
        profile();
        open(R.id.nav_profile);
        ((CheckBox) view(R.id.checkBox4)).setChecked(false);
        ((CheckBox) view(R.id.checkBox3)).setChecked(true);
        view(R.id.save).performClick();
        waitFor(() -> prefs().getString("signPath", "").equals(plain));
        assertEquals("/logo.jpg", prefs().getString("imagePath", ""));
    }
}
