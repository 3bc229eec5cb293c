/*
 * Receives push messages delivered through Google Cloud Messaging on a background worker thread
 * and turns each regular message into a system notification. onHandleIntent filters by message
 * type and passes the "Message" extra to sendNotification, which parses it as JSON and picks one
 * of four builders by its NotificationFor field. Each builder makes a tap open either the tab
 * screen or the product details screen, with is_notify and notification_type extras. All
 * notifications share one ID, so a new one replaces the one already shown. The wake lock taken by
 * GcmBroadcastReceiver is released at the end of each call.
 */
package com.telvavio.app;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.telvavio.app.ui.ContainFragmentTab;
import com.telvavio.app.ui.main.ProductDetailsActivity;
import com.telvavio.app.utils.L;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
	/**
	 * Every notify call below passes this ID, so any new notification from this service replaces
	 * the previous one instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;

	/**
	 * IntentService needs a name for its worker thread. It runs onHandleIntent for each queued
	 * intent one at a time, off the main thread.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	public static final String TAG = "GCM Demo";

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type and ignore any message
			 * types that are not handled here.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				// Send errors and server-side deletions are only logged. No notification is shown
				// for them.
				L.v("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				L.v("Deleted messages on server: " + extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

				Log.i(TAG, "Received: " + extras.toString());
				L.v("JSON-->" + extras.getString("Message"));
				// The payload is a JSON string stored under the "Message" key, and
				// sendNotification parses it.
				sendNotification(extras.getString("Message"));

			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * NotificationFor is compared without case, so "add product" matches "Add Product". If any key
	 * a branch reads is missing, getString throws JSONException, which is caught here, and that
	 * message shows nothing. An unrecognised NotificationFor also shows nothing. For example,
	 * {"NotificationFor":"Approve Friend Request","message":"..."} needs only message, while Add
	 * Product needs all five of its keys before a notification is built.
	 */
	private void sendNotification(String msg) {
		try {
			JSONObject jsonObj = new JSONObject(msg);
			String notificationFor = jsonObj.getString("NotificationFor");
			if (notificationFor.equalsIgnoreCase("Send Friend Request")) {
				String message = jsonObj.getString("message");
				String name = jsonObj.getString("Name");
				notifForFriendRequest(name, message);
			} else if (notificationFor.equalsIgnoreCase("Send Follower Request")) {
				String message = jsonObj.getString("message");
				String name = jsonObj.getString("Name");
				notifForFollower(name, message);
			} else if (notificationFor.equalsIgnoreCase("Add Product")) {

				String message = jsonObj.getString("message");
				String name = jsonObj.getString("username");
				String productId = jsonObj.getString("product_id");
				String product_name = jsonObj.getString("product_name");
				String vId = jsonObj.getString("vid");
				notifForProductDetails(name, message, productId, product_name, vId);
			} else if (notificationFor.equalsIgnoreCase("Approve Friend Request")) {
				String message = jsonObj.getString("message");

				notifForAcceptFriendRequest(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each builder fetches this from getSystemService before using it, so no builder depends on an
	 * earlier call having set it.
	 */
	private NotificationManager mNotificationManager;

	/**
	 * Opens the tab screen with notification_type friend. CLEAR_TOP together with SINGLE_TOP
	 * reuses a running instance of that screen: activities above it are closed and the intent is
	 * delivered to the existing instance rather than to a new copy.
	 */
	private void notifForFriendRequest(String name, String msg) {

		String title = "Anchor Mall";

		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, ContainFragmentTab.class);
		intent.putExtra("is_notify", true);
		intent.putExtra("notification_type", "friend");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means pending intents for the same activity
		// class are shared, and the newest extras replace the older ones. The three tab-screen
		// builders target one class, so the latest notification_type is the one that reaches that
		// screen.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// When expanded, the big text style shows the whole message, and setContentText supplies
		// the collapsed one-line form. Auto-cancel removes the notification once it is tapped.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)

		.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg).setContentIntent(contentIntent).setAutoCancel(true);

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private void notifForFollower(String name, String msg) {

		String title = "Anchor Mall";

		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, ContainFragmentTab.class);
		intent.putExtra("is_notify", true);
		intent.putExtra("notification_type", "follow");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)

		.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg).setContentIntent(contentIntent).setAutoCancel(true);

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private void notifForProductDetails(String name, String msg, String productId, String product_name, String vId) {

		String title = "Anchor Mall";

		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// This is the only builder that targets the product details screen, and it adds product_id
		// from the payload.
		Intent intent = new Intent(this, ProductDetailsActivity.class);
		intent.putExtra("is_notify", true);
		intent.putExtra("notification_type", "product");
		intent.putExtra("product_id", productId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)

		.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg).setContentIntent(contentIntent).setAutoCancel(true);

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
	private void notifForAcceptFriendRequest(String msg) {

		String title = "Anchor Mall";

		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, ContainFragmentTab.class);
		intent.putExtra("is_notify", true);
		intent.putExtra("notification_type", "accept_friend_request");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)

		.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg).setContentIntent(contentIntent).setAutoCancel(true);

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

}
