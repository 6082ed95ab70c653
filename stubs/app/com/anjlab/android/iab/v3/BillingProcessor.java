// Stand-in for the billing library. There is no store behind it: subscribe buys nothing, products
// come back with what the stand-in can tell from their ids and no price, and a subscription is
// owned only once a test's own call to recordPurchase has put it in this app's preferences.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final SharedPreferences owned;
    private IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.owned = context.getSharedPreferences("billing_standin_owned", Context.MODE_PRIVATE);
        this.handler = handler;
        // Like the real service connection, initialisation is reported after the caller returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (BillingProcessor.this.handler != null) {
                    BillingProcessor.this.handler.onBillingInitialized();
                }
            }
        });
    }

    public List<SkuDetails> getSubscriptionListingDetails(ArrayList<String> productIds) {
        List<SkuDetails> details = new ArrayList<>();
        for (String id : productIds) {
            String name = id.replace('_', ' ');
            details.add(new SkuDetails(id, Character.toUpperCase(name.charAt(0)) + name.substring(1),
                    "Subscription " + id, "No store price"));
        }
        return details;
    }

    /** Starts no purchase: with no store, the subscription stays unpaid. */
    public boolean subscribe(Activity activity, String productId) {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isSubscribed(String productId) {
        return owned.contains(productId);
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        String response = owned.getString(productId, null);
        return response == null ? null
                : new TransactionDetails(new PurchaseInfo(response, "", new PurchaseData(productId)));
    }

    /** Tests only: records a purchase as the store would and tells the handler. */
    public void recordPurchase(String productId) {
        owned.edit().putString(productId, "{\"productId\":\"" + productId + "\"}").commit();
        handler.onProductPurchased(productId, getPurchaseTransactionDetails(productId));
    }

    public void release() {
        handler = null;
    }
}
