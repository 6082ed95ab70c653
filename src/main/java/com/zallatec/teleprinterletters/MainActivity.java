package com.zallatec.teleprinterletters;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

/**
 * Hosts every screen in framecontent, with the drawer and the write button around them. The paid
 * state comes from billing alone; the trial count is read back from the "cupboard" preferences.
 */
public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    /** The running activity, which the screens use as their context. */
    public static Activity boss;
    public static int trial;
    public static Boolean ispadi = false;

    /** The products Manage lists; owning any one of them makes the app paid. */
    static final String[] SUBSCRIPTIONS = {"teleprinter_letters_monthly", "teleprinter_letters_quarterly",
            "teleprinter_letters_biannual", "teleprinter_letters_yearly"};

    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    FloatingActionButton fab;
    BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boss = this;
        trial = getSharedPreferences("cupboard", Context.MODE_PRIVATE).getInt("trial", 0);
        setContentView(R.layout.activity_main);

        drawer = findViewById(R.id.drawer);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.open_drawer, R.string.close_drawer);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_write:
                        show(new Writeletter());
                        break;
                    case R.id.nav_letters:
                        show(new MyLetters());
                        break;
                    case R.id.nav_templates:
                        show(new LetterTemplates());
                        break;
                    case R.id.nav_profile:
                        show(new Profile());
                        break;
                    case R.id.nav_pricing:
                        show(new Pricing());
                        break;
                }
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new Writeletter());
            }
        });
        changeDrawer();

        // A recreated activity gets its screen back from the fragment manager.
        if (savedInstanceState == null) {
            show(new MyLetters());
        }
        billingProcessor = new BillingProcessor(this, "YOUR_PLAY_LICENSE_KEY", this);
    }

    private void show(Fragment screen) {
        getFragmentManager().beginTransaction().replace(R.id.framecontent, screen).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        billingProcessor.release();
        super.onDestroy();
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void fabHide() {
        fab.hide();
    }

    public void fabShow() {
        fab.show();
    }

    public void hidekeyboardfrom(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows the saved organisation and owner name in the drawer header. */
    public void changeDrawer() {
        SharedPreferences cup = getSharedPreferences("cupboard", Context.MODE_PRIVATE);
        NavigationView navigationView = findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        ((TextView) header.findViewById(R.id.nav_org)).setText(cup.getString("orgnameval", ""));
        ((TextView) header.findViewById(R.id.nav_owner)).setText(cup.getString("ownernameval", ""));
    }

    /** Keeps the purchase that billing reported. */
    public static void setPayment(String responseData, String signature) {
        SharedPreferences.Editor editor = boss.getSharedPreferences("cupboard", Context.MODE_PRIVATE).edit();
        editor.putString("responseData", responseData);
        editor.putString("signature", signature);
        editor.apply();
    }

    /** Asks billing whether one of the subscriptions is owned, and sets the paid state from it. */
    public void checksubformanage() {
        boolean owned = false;
        for (String product : SUBSCRIPTIONS) {
            owned = owned || billingProcessor.isSubscribed(product);
        }
        ispadi = owned;
    }

    @Override
    public void onBillingInitialized() {
        checksubformanage();
    }

    @Override
    public void onProductPurchased(@NonNull String productId, TransactionDetails details) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }
}
