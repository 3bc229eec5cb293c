// Stand-in for Google Play services' GoogleCloudMessaging (GCM push): only the members the app calls,
// with no network and no Play services behind it. It is not the real library.
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

	/** Message type of a message the backend sent. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	/** Message type telling that the server deleted pending messages. */
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	/** Message type of a send error. */
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Returns a registration id made from the package name and the sender ids, so the same app and
	 * senders always get the same id. Nothing is sent anywhere.
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		StringBuilder key = new StringBuilder(context.getPackageName());
		for (String senderId : senderIds) {
			key.append(':').append(senderId);
		}
		return "gcm-" + UUID.nameUUIDFromBytes(key.toString().getBytes("UTF-8")).toString();
	}

	/** Nothing is registered anywhere, so there is nothing to undo. */
	public void unregister() throws IOException {
	}

	/**
	 * The type of a delivered message: the intent's "message_type" extra, or
	 * {@link #MESSAGE_TYPE_MESSAGE} when it has none.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
