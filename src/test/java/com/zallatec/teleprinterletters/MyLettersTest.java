package com.zallatec.teleprinterletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

public class MyLettersTest extends AppTestBase {
    private File letter(String name, String date) throws IOException {
        letters().mkdirs();
        File file = new File(letters(), name);
        file.createNewFile();
        new Tray(activity).insertdata(name, file.getAbsolutePath(), "Ann", 2, "Parcel", null, date);
        return file;
    }

    /** Taps the row and picks view (0), send (1) or remove (2). */
    private void choose(int row, int action) {
        item(R.id.recycler, row).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        idle();
    }

    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void lettersAreListedNewestFirstViewedSentAndRemoved() throws Exception {
        letter("Letter Ann.pdf", "01/02/2026");
        File newest = letter("Letter Bob.pdf", "03/02/2026");
        open(R.id.nav_letters);
        View older = item(R.id.recycler, 0);
        View newer = item(R.id.recycler, 1);
        assertTrue(newer.getTop() < older.getTop());
        assertEquals("Letter Bob.pdf", ((TextView) newer.findViewById(R.id.location)).getText().toString());
        assertEquals("Date: 03/02/2026", ((TextView) newer.findViewById(R.id.date)).getText().toString());

        choose(1, 0);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.zallatec.teleprinterletters.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        choose(1, 1);
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zallatec.teleprinterletters.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Letter Bob.pdf"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        choose(1, 2);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.document_deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(newest.exists());
        assertEquals(1, rows(R.id.recycler));
        assertEquals(1, new Tray(activity).getAll().size());
    }

    @Test
    public void emptyListMissingFileAndRemoveAnsweredNo() throws Exception {
        assertEquals(activity.getString(R.string.no_documents), ShadowToast.getTextOfLatestToast());
        File gone = letter("Letter Ann.pdf", "01/02/2026");
        File kept = letter("Letter Bob.pdf", "03/02/2026");
        gone.delete();
        open(R.id.nav_letters);
        choose(0, 0);
        assertNull(started());

        choose(1, 2);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(kept.exists());
        assertEquals(2, new Tray(activity).getAll().size());
    }
}
