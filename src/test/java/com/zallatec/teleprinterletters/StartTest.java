/*
 * Checks that the app opens on My Letters with a visible fab, and that each drawer item opens its
 * own screen. Also checks that the write screen carries an AdView banner while its interstitial
 * reports itself not loaded.
 */
package com.zallatec.teleprinterletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void startsOnMyLettersAndTheDrawerReachesEveryScreen() {
        assertTrue(screen() instanceof MyLetters);
        assertEquals(activity.getString(R.string.my_letters), activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());

        activity.findViewById(R.id.fab).performClick();
        assertTrue(screen() instanceof Writeletter);

        // items and screens are parallel: the item at index i must open the screen class at the
        // same index.
        int[] items = {R.id.nav_letters, R.id.nav_templates, R.id.nav_profile, R.id.nav_pricing, R.id.nav_write};
        Class<?>[] screens = {MyLetters.class, LetterTemplates.class, Profile.class, Pricing.class, Writeletter.class};
        for (int i = 0; i < items.length; i++) {
            open(items[i]);
            assertEquals(screens[i], screen().getClass());
        }
    }

    @Test
    public void writeletterShowsTheStandInBannerAndNoInterstitial() {
        activity.findViewById(R.id.fab).performClick();
        assertTrue(view(R.id.adView) instanceof AdView);
        // The InterstitialAd on this classpath always answers false from isLoaded, so no
        // interstitial can be shown.
        assertFalse(((Writeletter) screen()).minterstitialAd.isLoaded());
    }
}
