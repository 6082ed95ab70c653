// Stand-in for the billing library's parsed purchase.
package com.anjlab.android.iab.v3;

public class PurchaseData {
    public final String productId;

    public PurchaseData(String productId) {
        this.productId = productId;
    }
}
