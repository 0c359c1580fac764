/*
 * Checks askReview, MyNotifier's scheduled notifications and MyGoogleInApp's billing through
 * StartHost lines. Before each test, any BillingDataSource left from an earlier test is destroyed,
 * so getInstance builds a new client, connects and queries again. The billing tests assert the
 * strings Qt receives: prices, purchase results and restore lists.
 */
package org.qtproject.qt.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import com.android.billingclient.api.PaidPurchases;
import com.google.android.play.core.review.ReviewManagerFactory;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReviewNotifyBillingTest
{
	private ActivityController<MyQtActivity> main;

	@Before
	public void launch()
	{
		main = StartHost.launch();
		// billing starts afresh, as in a new process
		if (MyGoogleInApp.billingDataSource != null) MyGoogleInApp.billingDataSource.destroy();
		QtNativeSide.calls.clear();
	}

	@Test
	public void askReviewLaunchesTheFlow() throws Exception
	{
		StartHost.perform("MyQtActivity.askReview");
		// The askReview flow must be launched on the activity itself.
		assertTrue(ReviewManagerFactory.create(main.get()).launches.contains(main.get()));
	}

	@Test
	public void notifyPostsWhenTheAlarmFiresAndCancelRemovesIt() throws Exception
	{
		AlarmManager alarms = (AlarmManager) main.get().getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);
		StartHost.perform("MyNotifier.notify 7 games Title Hello true 1000");
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The test fires the alarm's PendingIntent itself, then idles the looper so that the
		// notification gets posted.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("Hello", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));

		StartHost.perform("MyNotifier.cancelNotification 7");
		// Cancelling id 7 removes its scheduled alarm.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void pricesComeBackAndTheStoreAnswersUnpaid() throws Exception
	{
		StartHost.perform("MyGoogleInApp.initGoogleInApp");
		StartHost.perform("MyGoogleInApp.requestInAppInfo gold_100;remove_ads");
		// Each price arrives as "id;price".
		assertTrue(QtNativeSide.calls.contains("setSendPrices(gold_100;0.99 USD)"));
		assertTrue(QtNativeSide.calls.contains("setSendPrices(remove_ads;2.99 USD)"));
		// remove_ads has details, so the flow is launched, and the store's answer reaches Qt as
		// not_purchased.
		StartHost.perform("MyGoogleInApp.purchase remove_ads");
		// unknown_item has no details, so not_purchased is sent at once without a flow.
		StartHost.perform("MyGoogleInApp.purchase unknown_item");
		StartHost.perform("MyGoogleInApp.restorePurchases");
		assertTrue(QtNativeSide.calls.contains("setSendPurchaseResult(remove_ads;not_purchased)"));
		assertTrue(QtNativeSide.calls.contains("setSendPurchaseResult(unknown_item;not_purchased)"));
		// Nothing is owned, so the restore sends an empty list.
		assertEquals("setSendRestoreInfo()", QtNativeSide.calls.get(QtNativeSide.calls.size() - 1));
	}

	@Test
	public void notifySuccessConsumesOnlyConsumables() throws Exception
	{
		// Purchases are given before init, so the first restore finds both.
		PaidPurchases.own("gold_100");
		PaidPurchases.own("remove_ads");
		StartHost.perform("MyGoogleInApp.initGoogleInApp");
		StartHost.perform("MyGoogleInApp.requestInAppInfo gold_100;remove_ads");
		StartHost.perform("MyGoogleInApp.restorePurchases");
		// gold_100 is consumed. remove_ads is not, because it is outside autoConsume.
		StartHost.perform("MyGoogleInApp.notifySuccess gold_100");
		StartHost.perform("MyGoogleInApp.notifySuccess remove_ads");
		StartHost.perform("MyGoogleInApp.restorePurchases");
		assertTrue(QtNativeSide.calls.contains("setSendRestoreInfo(gold_100;remove_ads)"));
		// The second restore lists only remove_ads, since gold_100 was consumed.
		assertEquals("setSendRestoreInfo(remove_ads)", QtNativeSide.calls.get(QtNativeSide.calls.size() - 1));
		// A repeated notifySuccess on a product that is not consumed must complete without error.
		StartHost.perform("MyGoogleInApp.notifySuccess remove_ads");
	}

	@Test
	public void billingResumesAndIsDestroyedWithTheActivity() throws Exception
	{
		StartHost.perform("MyGoogleInApp.initGoogleInApp");
		StartHost.perform("MyGoogleInApp.requestInAppInfo gold_100");
		BillingDataSource before = MyGoogleInApp.billingDataSource;
		// Pausing and resuming keeps the same data source, because resume only refreshes what is
		// owned.
		main.pause().resume();
		assertEquals(before, MyGoogleInApp.billingDataSource);
		main.pause().stop().destroy();
		MyGoogleInApp.refreshBillingDataSource();
		// Destroying the activity cleared the shared instance, so the refresh builds a new one.
		assertNotSame(before, MyGoogleInApp.billingDataSource);
	}
}
