/*
 * Stand-in for the Play Billing library (its billing service is the Play Store, which these
 * machines lack): only the members that BillingDataSource calls. See BillingClient.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
