/*
 * Checks the pricing screen and the billing flow. The first test lists four subscription products
 * on the Manage screen and confirms that pressing Get leaves the app unpaid. The second records a
 * purchase through the billing processor. It checks that the app becomes paid, the purchase lands
 * in responseData, and an offline PDF can be saved with the trial count at 10.
 */
package com.zallatec.teleprinterletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

public class PricingTest extends AppTestBase {
    @Test
    public void productsAreListedAndGetLeavesTheAppUnpaid() {
        // "{}" is stored purchase data that names no product, so the test starts unpaid.
        prefs().edit().putString("responseData", "{}").commit();
        open(R.id.nav_pricing);
        assertEquals(View.VISIBLE, view(R.id.subnotice).getVisibility());
        view(R.id.zallatec).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        view(R.id.sub).performClick();
        assertTrue(screen() instanceof Manage);
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());
        assertEquals(4, rows(R.id.recview));
        View yearly = item(R.id.recview, 3);
        // The title is derived from the product id: underscores become spaces and the first letter
        // is capitalised, so teleprinter_letters_monthly would read "Teleprinter letters monthly".
        assertEquals("Teleprinter letters yearly", ((TextView) yearly.findViewById(R.id.subtitle)).getText().toString());
        // BillingProcessor.subscribe returns false and records nothing, so ispadi must stay false.
        yearly.findViewById(R.id.get).performClick();
        open(R.id.nav_letters);
        assertFalse(MainActivity.ispadi);
    }

    @Test
    public void purchaseMakesTheAppPaidAndLiftsTheTrialGate() {
        prefs().edit().putInt("trial", 10).commit();
        open(R.id.nav_pricing);
        view(R.id.sub).performClick();
        ((Manage) screen()).billingProcessor.recordPurchase("teleprinter_letters_monthly");
        idle();
        // Later calls act on the MainActivity instance held in boss rather than on the one the
        // test built.
        activity = (MainActivity) MainActivity.boss;
        assertTrue(MainActivity.ispadi);
        assertTrue(prefs().getString("responseData", "").contains("teleprinter_letters_monthly"));
        // The purchase leaves the trial counter at 10, so the save below runs with that count.
        assertEquals(10, MainActivity.trial);
        offline(0);
        view(R.id.saveoffline).performClick();
        assertTrue(new File(letters(), "Letter Ann.pdf").exists());
    }
}
