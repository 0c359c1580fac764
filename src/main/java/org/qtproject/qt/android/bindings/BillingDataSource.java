/*
 * Connects MyGoogleInApp to Play Billing. One instance serves the app: getInstance hands it out and
 * re-queries the products when the lists change. It reports back to Qt through MyGoogleInApp's
 * natives: "id;price" per product found (setSendPrices), "id;purchased" or "id;not_purchased"
 * after a purchase (setSendPurchaseResult), and the owned ids joined by ';' (setSendRestoreInfo).
 * Only the ids in autoConsume are consumed, when Qt reports them applied.
 */
package org.qtproject.qt.android.bindings;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One object takes both the connection callbacks and the purchase callbacks, so connected,
 * pendingProduct and the maps are all updated by the client's own callbacks.
 */
public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener
{
	/**
	 * Shared by getInstance. destroy sets it back to null, so the next getInstance builds a new
	 * client and opens a new connection.
	 */
	private static BillingDataSource instance = null;

	private final BillingClient billingClient;
	/**
	 * Starts empty, so queryProductDetails does nothing until getInstance supplies ids.
	 */
	private String[] inapp = new String[] {};
	/**
	 * Replaced on every getInstance call. consumeInappPurchase consumes only ids found here.
	 */
	private String[] autoConsume = new String[] {};
	/**
	 * Filled only by the details query callback, keyed by product id, and never pruned.
	 * launchBillingFlow can start a purchase only for ids that have an entry here.
	 */
	private final Map<String, ProductDetails> productDetails = new HashMap<>();
	/**
	 * Maps product id to purchase. A purchase that covers several products is stored under each of
	 * its ids.
	 */
	private final Map<String, Purchase> ownedPurchases = new HashMap<>();
	/**
	 * True only after setup answers OK. It gates queryProductDetails and resume.
	 */
	private boolean connected = false;
	/**
	 * Id of the last flow launched. A callback without usable purchases still needs it to report
	 * the failure by id.
	 */
	private String pendingProduct = null;

	private BillingDataSource(Application application)
	{
		billingClient = BillingClient.newBuilder(application).setListener(this).build();
		// The connection result arrives later in onBillingSetupFinished. A product query asked for
		// before then is skipped and is run again there.
		billingClient.startConnection(this);
	}

	/**
	 * subs is accepted for the caller's sake: the app sells no subscriptions.
	 */
	public static BillingDataSource getInstance(Application application, String[] inapp, String[] subs, String[] autoConsume)
	{
		// The application argument is used only on this first call. Later calls reuse the existing
		// client.
		if (instance == null)
		{
			instance = new BillingDataSource(application);
		}
		instance.autoConsume = autoConsume;
		// Compares contents in order. {"a","b"} against {"a","b"} skips the query, while {"b","a"}
		// triggers a new one.
		if (!Arrays.equals(instance.inapp, inapp))
		{
			instance.inapp = inapp;
			instance.queryProductDetails();
		}
		return instance;
	}

	@Override
	public void onBillingSetupFinished(BillingResult result)
	{
		Log.i("FreeCell Solitaire Mobile: Android", "onBillingSetupFinished " + result.getResponseCode());
		// Any code other than OK leaves the data source disconnected, and queries are skipped
		// until a later setup succeeds.
		connected = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
		// Runs even on failure. The connected check inside returns early.
		queryProductDetails();
	}

	@Override
	public void onBillingServiceDisconnected()
	{
		// Only clears the flag. The shown code makes no attempt to reconnect.
		connected = false;
	}

	private void queryProductDetails()
	{
		if (!connected || inapp.length == 0)
		{
			return;
		}
		List<QueryProductDetailsParams.Product> products = new ArrayList<>();
		for (String productId : inapp)
		{
			// Every id is asked for as a one-time (INAPP) product.
			products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
		}
		billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (result, detailsList) -> {
			// The result code is not checked. Prices are sent for whatever details the list holds.
			for (ProductDetails details : detailsList)
			{
				productDetails.put(details.getProductId(), details);
				// Sends one message per product, e.g. "gold_100;0.99 USD".
				MyGoogleInApp.setSendPrices(details.getProductId() + ";" + details.getOneTimePurchaseOfferDetails().getFormattedPrice());
			}
		});
	}

	/**
	 * Asks the store what the player owns and reports those ids to Qt.
	 */
	public void restorePurchases()
	{
		queryPurchases(true);
	}

	private void queryPurchases(boolean report)
	{
		billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (result, purchases) -> {
			// Cleared first, so purchases consumed since the last query drop out. The callback
			// then rebuilds the whole map.
			ownedPurchases.clear();
			List<String> owned = new ArrayList<>();
			for (Purchase purchase : purchases)
			{
				// Only completed purchases count. Purchases in any other state are neither stored
				// nor reported.
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
				{
					for (String productId : purchase.getProducts())
					{
						ownedPurchases.put(productId, purchase);
						owned.add(productId);
					}
				}
			}
			if (report)
			{
				// Ids are joined by ';', and an empty string is sent when nothing is owned.
				MyGoogleInApp.setSendRestoreInfo(String.join(";", owned));
			}
		});
	}

	public void launchBillingFlow(Activity activity, String productId)
	{
		ProductDetails details = productDetails.get(productId);
		// Details exist only after a successful query for this id.
		if (details == null)
		{
			Log.i("FreeCell Solitaire Mobile: Android", "launchBillingFlow: no details for " + productId);
			// No flow is launched, and Qt hears at once that nothing was bought.
			MyGoogleInApp.setSendPurchaseResult(productId + ";not_purchased");
			return;
		}
		pendingProduct = productId;
		BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build();
		// The launch result is ignored. The outcome comes back through onPurchasesUpdated.
		billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params)).build());
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases)
	{
		Log.i("FreeCell Solitaire Mobile: Android", "onPurchasesUpdated " + result.getResponseCode());
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
		{
			for (Purchase purchase : purchases)
			{
				for (String productId : purchase.getProducts())
				{
					// Checked per purchase. A purchase in any other state is reported as
					// not_purchased and is not stored.
					boolean bought = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
					if (bought)
					{
						ownedPurchases.put(productId, purchase);
					}
					MyGoogleInApp.setSendPurchaseResult(productId + (bought ? ";purchased" : ";not_purchased"));
				}
			}
		}
		else if (pendingProduct != null)
		{
			// Covers a cancelled or failed flow, which brings no purchase list. The id remembered
			// at launch is used.
			MyGoogleInApp.setSendPurchaseResult(pendingProduct + ";not_purchased");
		}
		// Cleared on every callback, so a later error with no flow pending reports nothing.
		pendingProduct = null;
	}

	/**
	 * Consumes the owned purchase of productId, when productId is one of the autoConsume ids, so
	 * that it can be bought again.
	 */
	public void consumeInappPurchase(String productId)
	{
		Purchase purchase = ownedPurchases.get(productId);
		// Both checks must pass. A product outside autoConsume, such as remove_ads in the tests,
		// stays owned.
		if (purchase == null || !Arrays.asList(autoConsume).contains(productId))
		{
			return;
		}
		billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (result, token) -> {
			Log.i("FreeCell Solitaire Mobile: Android", "consumeInappPurchase " + productId + " " + result.getResponseCode());
			if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
			{
				// Removed only on OK. After a failed consume the purchase stays in the map, and a
				// later call tries again.
				ownedPurchases.remove(productId);
			}
		});
	}

	/**
	 * Refreshes what the player owns when the app comes back, without reporting it.
	 */
	public void resume()
	{
		if (connected)
		{
			// Passes false, so the map is refreshed for consumeInappPurchase without sending
			// anything to Qt.
			queryPurchases(false);
		}
	}

	public void destroy()
	{
		billingClient.endConnection();
		connected = false;
		// Clearing the shared instance forces getInstance to build a fresh client. The connection
		// has already been ended above.
		instance = null;
	}
}
