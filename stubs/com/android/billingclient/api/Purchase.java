/*
 * Stand-in for the Play Billing library (its billing service is the Play Store, which these
 * machines lack): only the members that BillingDataSource calls. See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

/** A purchase the player owns. This stand-in sells nothing, so none is made here. */
public final class Purchase {
    public static final class PurchaseState { public static final int PURCHASED = 1; }

    private final List<String> products;
    private final String purchaseToken;

    Purchase(List<String> products, String purchaseToken) {
        this.products = products;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() { return products; }
    public String getPurchaseToken() { return purchaseToken; }
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
}
