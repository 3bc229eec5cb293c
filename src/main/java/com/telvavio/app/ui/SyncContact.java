package com.telvavio.app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.telvavio.app.utils.L;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the phone's contacts for the People tab's sync button.
 */
public class SyncContact {

	/**
	 * Returns the device contacts as JSON array text, one object per contact in the order they
	 * are first read: {"name": display name, "phones": [numbers], "emails": [addresses]}. For
	 * example [{"name":"Ann Lee","phones":["555 0100"],"emails":["ann@mail.example"]}]. Returns ""
	 * when there are none. Needs READ_CONTACTS; without it the query throws SecurityException.
	 */
	public static String readContacts(Context context) throws JSONException {
		ContentResolver cr = context.getContentResolver();
		Map<String, Contact> contacts = new LinkedHashMap<String, Contact>();

		read(cr, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				ContactsContract.CommonDataKinds.Phone.NUMBER, contacts, true);
		read(cr, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				ContactsContract.CommonDataKinds.Email.ADDRESS, contacts, false);

		if (contacts.isEmpty()) {
			return "";
		}
		JSONArray jArr = new JSONArray();
		for (Contact c : contacts.values()) {
			JSONObject jObj = new JSONObject();
			jObj.put("name", c.name);
			jObj.put("phones", new JSONArray(c.phones));
			jObj.put("emails", new JSONArray(c.emails));
			jArr.put(jObj);
		}
		L.v("readContacts-->" + jArr.length());
		return jArr.toString();
	}

	/** Adds the value column of each data row to its contact (by CONTACT_ID). */
	private static void read(ContentResolver cr, Uri uri, String valueColumn, Map<String, Contact> contacts,
			boolean isPhone) {
		String[] projection = { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, valueColumn };
		Cursor cur = cr.query(uri, projection, null, null, null);
		if (cur == null) {
			return;
		}
		try {
			while (cur.moveToNext()) {
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Data.CONTACT_ID));
				String name = cur.getString(cur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
				String value = cur.getString(cur.getColumnIndex(valueColumn));
				Contact c = contacts.get(id);
				if (c == null) {
					c = new Contact();
					c.name = name == null ? "" : name;
					contacts.put(id, c);
				}
				if (value != null && value.trim().length() > 0) {
					if (isPhone) {
						c.phones.add(value.trim());
					} else {
						c.emails.add(value.trim());
					}
				}
			}
		} finally {
			cur.close();
		}
	}

	private static class Contact {
		String name;
		List<String> phones = new ArrayList<String>();
		List<String> emails = new ArrayList<String>();
	}
}
