package com.android.billingclient.api;

import java.util.Collections;

/** Test-only: gives the player a purchase that the billing stand-in itself never makes. */
public final class PaidPurchases
{
	public static void own(String productId)
	{
		BillingClient.owned.add(new Purchase(Collections.singletonList(productId), "token-" + productId));
	}
}
