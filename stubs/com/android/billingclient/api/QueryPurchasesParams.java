/*
 * Stand-in for the Play Billing library (its billing service is the Play Store, which these
 * machines lack): only the members that BillingDataSource calls. See BillingClient.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public Builder setProductType(String productType) { return this; }
        public QueryPurchasesParams build() { return new QueryPurchasesParams(); }
    }
}
