/*
 * Tests letter writing: a draft surviving navigation, and a draft saved as a template in
 * SamplesTray with a duplicate title refused. Also covers the two routes offered by the submit
 * dialog, and the search, use and delete actions on the templates screen. submit opens a fresh
 * write screen, fills the title and body, sets the template box and returns the dialog that
 * submitting shows.
 */
package com.zallatec.teleprinterletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WritingTest extends AppTestBase {
    /**
     * Fixes the type of view(id) to EditText for the callers below.
     */
    private EditText field(int id) {
        return view(id);
    }

    private AlertDialog submit(String title, String body, boolean asTemplate) {
        activity.findViewById(R.id.fab).performClick();
        field(R.id.title).setText(title);
        field(R.id.body).setText(body);
        ((CheckBox) view(R.id.checkBox)).setChecked(asTemplate);
        view(R.id.submitletter).performClick();
        // idle lets the click's queued work run so the dialog exists before it is read.
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void draftIsKeptWhenTheScreenIsLeft() {
        activity.findViewById(R.id.fab).performClick();
        // The date field is prefilled with today in dd/MM/yyyy for the default locale.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()),
                field(R.id.date).getText().toString());
        field(R.id.recname).setText("Mr Brown");
        field(R.id.body).setText("Thank you for the parcel.");
        // Leaving for My Letters and coming back through the drawer must not lose the typed text.
        open(R.id.nav_letters);
        open(R.id.nav_write);
        assertEquals("Mr Brown", field(R.id.recname).getText().toString());
        assertEquals("Thank you for the parcel.", field(R.id.body).getText().toString());
    }

    @Test
    public void templateIsSavedOnceAndADuplicateTitleRefused() {
        profile();
        // With the box ticked, the draft is saved under its title; checkdata counts the rows with
        // that title.
        submit("Thanks", "Thank you.", true).dismiss();
        assertEquals(1, new SamplesTray(activity).checkdata("Thanks"));
        // The same title with a different body is refused with a toast, and the tray still holds
        // one row.
        submit("Thanks", "Another body", true).dismiss();
        assertEquals(activity.getString(R.string.title_already_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new SamplesTray(activity).getAll().size());
    }

    @Test
    public void submitOffersTheServerTemplatesOrTheOfflineEditor() {
        profile();
        // Positive goes to Generate, the server templates; negative goes to ChooseHeader, the
        // offline editor.
        submit("Order", "Please send it.", false).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(screen() instanceof Generate);
        submit("Order", "Please send it.", false).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(screen() instanceof ChooseHeader);
    }

    @Test
    public void templatesAreListedFilteredUsedAndDeleted() {
        SamplesTray tray = new SamplesTray(activity);
        // Rows go straight into SamplesTray so the screen has two templates to list.
        tray.insertdata("Dear Sir", "A formal opening");
        tray.insertdata("Invoice", "Please pay by Friday");
        open(R.id.nav_templates);
        assertEquals(2, rows(R.id.recycler));
        // "FRIDAY" matches only the Invoice body, so the search ignores case and looks inside
        // bodies.
        field(R.id.search).setText("FRIDAY");
        assertEquals(1, rows(R.id.recycler));
        field(R.id.search).setText("");
        assertEquals(2, rows(R.id.recycler));

        // Row 1 is Invoice; the dialog's positive button loads its title and body into the write
        // screen.
        item(R.id.recycler, 1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(screen() instanceof Writeletter);
        assertEquals("Invoice", field(R.id.title).getText().toString());
        assertEquals("Please pay by Friday", field(R.id.body).getText().toString());

        open(R.id.nav_templates);
        item(R.id.recycler, 0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(screen() instanceof LetterTemplates);
        assertEquals(1, rows(R.id.recycler));
        assertEquals(0, tray.checkdata("Dear Sir"));
    }
}
