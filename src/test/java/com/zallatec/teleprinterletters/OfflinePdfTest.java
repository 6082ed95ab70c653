package com.zallatec.teleprinterletters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import net.dankito.richtexteditor.android.RichTextEditor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

public class OfflinePdfTest extends AppTestBase {
    private String editorHtml() {
        return ((RichTextEditor) view(R.id.editor)).getCachedHtml();
    }

    @Test
    public void chosenStyleIsStoredAndTheEditorShowsTheLetter() {
        prefs().edit().putString("addressval", "1 High Street").commit();
        offline(9);
        assertEquals("Simple Blue", prefs().getString("style", ""));
        String letterhead = prefs().getString("letterhead", "");
        assertTrue(letterhead, letterhead.contains("Acme") && letterhead.contains("1 High Street")
                && letterhead.contains("/logo.jpg"));
        assertTrue(editorHtml().startsWith(letterhead));
        assertTrue(editorHtml().contains("Thank you for the parcel."));
    }

    @Test
    public void savedPdfIsListedAndCounted() throws Exception {
        offline(0);
        view(R.id.saveoffline).performClick();
        File pdf = new File(letters(), "Letter Ann.pdf");
        try (var document = Loader.loadPDF(pdf)) {
            assertTrue(new PDFTextStripper().getText(document).contains("Thank you for the parcel."));
        }
        assertEquals(1, MainActivity.trial);
        assertEquals(1, prefs().getInt("trial", 0));
        String[] row = new Tray(activity).getAll().get(0);
        assertEquals("Letter Ann.pdf", row[0]);
        assertEquals("Parcel", row[4]);

        idle();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(screen() instanceof MyLetters);
        assertEquals(1, rows(R.id.recycler));
    }

    @Test
    public void takenNameGetsTheNextFreeNumber() throws Exception {
        letters().mkdirs();
        new File(letters(), "Letter Ann.pdf").createNewFile();
        offline(0);
        view(R.id.saveoffline).performClick();
        assertTrue(new File(letters(), "Letter Ann(1).pdf").exists());
        assertEquals("Letter Ann(1).pdf", new Tray(activity).getAll().get(0)[0]);
    }

    @Test
    public void tenUnpaidSavesOfferPricingInsteadOfWriting() {
        prefs().edit().putInt("trial", 10).commit();
        activity.recreate();
        idle();
        activity = (MainActivity) MainActivity.boss;
        offline(0);
        view(R.id.saveoffline).performClick();
        assertFalse(new File(letters(), "Letter Ann.pdf").exists());
        idle();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(screen() instanceof Pricing);
    }

    @Test
    public void signatureImageIsAddedOnlyWhenSignprefIsFalse() {
        offline(0);
        assertFalse(editorHtml().contains("/sign.jpg"));
        prefs().edit().putBoolean("signpref", false).commit();
        view(R.id.prev).performClick();
        assertTrue(screen() instanceof Writeletter);
        offline(0);
        assertTrue(editorHtml().contains("src=\"/sign.jpg\""));
    }

    @Test
    public void customStyleUsesThePickedImage() throws Exception {
        File picked = new File(activity.getCacheDir(), "paper.png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        offline(12);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(screen() instanceof Localpdfmaker);
        assertEquals("Custom", prefs().getString("style", ""));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(prefs().getString("cbgPath", "")).toPath()));
    }
}
