/*
 * Tests the online route for a letter. A saved profile and a draft are submitted, the dialog's
 * positive button opens the server templates, and choosing a row sends the letter. One test runs a
 * local HTTPS server from LetterServer and checks the PDF text, the Tray record and the letters
 * list. One runs with no server and expects a failure toast and nothing stored. One turns Wi-Fi
 * off and expects a network prompt instead of a request.
 */
package com.zallatec.teleprinterletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.sun.net.httpserver.HttpsServer;
import com.zallatec.standin.LetterServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class OnlinePdfTest extends AppTestBase {
    private HttpsServer server;

    @After
    public void stopServer() {
        // Null in the tests that never start a server.
        if (server != null) {
            server.stop(0);
        }
    }

    /** From a saved profile and draft: submit, "use template", then the server's template in row. */
    private void useTemplate(int row) {
        profile();
        activity.findViewById(R.id.fab).performClick();
        ((EditText) view(R.id.recname)).setText("Ann");
        ((EditText) view(R.id.body)).setText("Thank you for the parcel.");
        view(R.id.submitletter).performClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        item(R.id.recycler, row).findViewById(R.id.choose).performClick();
    }

    /** A Wi-Fi-only tablet: no mobile network at all, Wi-Fi in the given state. */
    private void wifiOnly(NetworkInfo.State wifi) {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no mobile network info, Wi-Fi alone decides whether the app sees a network.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // The DetailedState is looked up by the State's name, so CONNECTED maps to CONNECTED; a
        // State with no DetailedState of that name makes valueOf throw.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(wifi.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, wifi));
    }

    @Test
    public void serverTemplateLetterIsSavedAndListed() throws Exception {
        server = LetterServer.start();
        wifiOnly(NetworkInfo.State.CONNECTED);
        useTemplate(0);
        // The PDF arrives asynchronously, so the test polls until Tray holds exactly one letter.
        waitFor(() -> new Tray(activity).getAll().size() == 1);
        try (var document = Loader.loadPDF(new File(letters(), "Letter Ann.pdf"))) {
            String text = new PDFTextStripper().getText(document);
            // "Template: SIMPLE" is the last line LetterServer writes for the
            // /recfiles/plaincover.php address, so it shows which template address the request
            // reached.
            assertTrue(text, text.contains("Thank you for the parcel.") && text.contains("Template: SIMPLE")
                    && text.contains("Acme"));
        }
        open(R.id.nav_letters);
        assertEquals(1, rows(R.id.recycler));
    }

    @Test
    public void failedRequestStoresNothing() throws Exception {
        // No server is started here, so the request to the template address gets no answer.
        useTemplate(1);
        waitFor(() -> activity.getString(R.string.letter_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new Tray(activity).getAll().size());
        // The letters folder must hold no PDF, so a failed request leaves no file behind.
        assertEquals(0, letters().list((dir, name) -> name.endsWith(".pdf")).length);
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        wifiOnly(NetworkInfo.State.DISCONNECTED);
        useTemplate(0);
        assertEquals("Please switch on network", ShadowToast.getTextOfLatestToast());
    }
}
