/*
 * Connects native code to in-app billing: a semicolon-separated product list is split into all
 * products and consumables, and later requests fetch the billing data source with those lists on
 * the UI thread before restoring, buying or consuming. Static fields hold the shared state, and
 * requestInAppInfo does nothing until initGoogleInApp has created the instance.
 */
package org.qtproject.qt.android.bindings;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MyGoogleInApp {
  public static MyGoogleInApp m_instance = null;
  public static BillingDataSource billingDataSource = null;
  public static String [] allProducts = new String[]{};
  public static String [] consumables = new String[]{};


  public static native void setSendPrices(String line);
  public static native void setSendPurchaseResult(String line);
  public static native void setSendRestoreInfo(String line);

  public static void initGoogleInApp() {
    if (null == m_instance) {
      m_instance = new MyGoogleInApp();
    }
    Log.i("FreeCell Solitaire Mobile: Android", "onInitGoogleInApp");
  }

  public static void requestInAppInfo(String myList) {
    Log.i("FreeCell Solitaire Mobile: Android", "requestInAppInfo: " + myList);
    if (null == m_instance) {
      return;
    }
    MyQtActivity.m_instance.runOnUiThread( new Runnable() {
      @Override
      public void run() {
        // For example, "coins_100;gold_50" gives allProducts {coins_100, gold_50} and consumables
        // {gold_50}.
        allProducts = myList.split(";");
        // Products whose id contains "gold" are treated as consumables
        List<String> list = new ArrayList<String>();
        for (String itemId : allProducts) {
          if (itemId.indexOf("gold") >= 0) {
            list.add(itemId);
          }
        }
        consumables = list.toArray(new String[0]);
        Log.i("FreeCell Solitaire Mobile: Android", "GBPL6 requestInAppInfo(consumables): " + String.join(",", consumables));
        refreshBillingDataSource();
      }
    });
  }

  public static void refreshBillingDataSource() {
    MyQtActivity.m_instance.runOnUiThread( new Runnable() {
      @Override
      public void run() {
        Log.i("FreeCell Solitaire Mobile: Android", "refreshBillingDataSource!!!");
        // Uses whatever lists the static fields hold at this moment, so before requestInAppInfo
        // both lists are still empty.
        billingDataSource = BillingDataSource.getInstance(MyQtActivity.m_instance.getApplication(), allProducts, new String [] {}, consumables);
      }
    });
  }

  public static void restorePurchases() {
    MyQtActivity.m_instance.runOnUiThread( new Runnable() {
      @Override
      public void run() {

        // Activity.runOnUiThread runs the action at once when called on the UI thread, so the
        // refresh finishes before the null check below.
        refreshBillingDataSource();

        if (null == billingDataSource) {
          return;
        }
        billingDataSource.restorePurchases();
      }
    });
  }


  public static void purchase(String myProduct) {
    MyQtActivity.m_instance.runOnUiThread( new Runnable() {
      @Override
      public void run() {
        refreshBillingDataSource();
        if (null == billingDataSource) {
          return;
        }
        billingDataSource.launchBillingFlow(MyQtActivity.m_instance, myProduct);
      }
    });
  }

  public static void notifySuccess(String myProduct) {
    MyQtActivity.m_instance.runOnUiThread( new Runnable() {
      @Override
      public void run() {
        refreshBillingDataSource();
        if (null == billingDataSource) {
          return;
        }
        Log.i("FreeCell Solitaire Mobile: Android", "notifySuccess " + myProduct);
        // The product id is passed unchanged to the data source for consumption once the native
        // side reports the purchase as delivered.
        billingDataSource.consumeInappPurchase(myProduct);

      }
    });
  }
}
