/*
 * Replacement shop server (see ShopServer): the people scripts (stores finding each other,
 * friend requests, friends, followers, contact sync) and the store locator.
 *
 * Tables (data/people.json): friends {vendor_id, friend_id} (one row a pair, either way round),
 * friend_requests {sender_id, receiver_id, invite_text, date} (pending requests only: accepting
 * turns one into a friends row, declining or cancelling deletes it), follows {follower_id,
 * vendor_id} (follower_id follows vendor_id). Stores are the vendors table, products the products
 * table, categories the categories table.
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class People {

	/** Page size used when the app sends none. */
	private static final int PAGE_SIZE = 12;

	static void register(ShopServer s) {
		Db db = s.db;

		// ---- all stores, store details, stores by country, search ----

		// SelectVendorDialog: every store, page by page.
		s.on("list_all_vendors.php", r -> {
			JSONArray all = new JSONArray();
			for (JSONObject v : vendors(db)) {
				all.put(new JSONObject().put("id", v.optString("id")).put("username", v.optString("username"))
						.put("FirstName", v.optString("firstname")).put("LastName", v.optString("lastname"))
						.put("Country", v.optString("country")));
			}
			return list(all, r, "ListVendors", "No sellers found.");
		});

		// PeopleVendor: the stores of one country (not paged), without the asking store.
		s.on("search_country.php", r -> {
			String vid = r.get("vid");
			String country = r.get("country").trim();
			JSONArray all = new JSONArray();
			for (JSONObject v : vendors(db)) {
				if (v.optString("id").equals(vid) || !v.optString("country").equalsIgnoreCase(country)) {
					continue;
				}
				String id = v.optString("id");
				all.put(new JSONObject().put("id", id).put("FirstName", v.optString("firstname"))
						.put("LastName", v.optString("lastname")).put("phone", v.optString("phone"))
						.put("address", v.optString("address")).put("country", v.optString("country"))
						.put("email", v.optString("email")).put("isFriend", yes(isFriendOrAsked(db, vid, id)))
						.put("isFollow", yes(follows(db, vid, id))));
			}
			if (all.length() == 0) {
				return failList("No sellers found in " + country + ".");
			}
			return ShopServer.ok().put("CountrySearch", all);
		});

		// PeopleTabSearch: every store (the first load sends no country), or those of a country,
		// and whose name contains vendor_name when one is posted; the asking store is left out.
		s.on("list_vendor_by_country.php", r -> {
			String vid = r.get("vid");
			String country = r.get("country").trim();
			String name = r.get("vendor_name").trim().toLowerCase(Locale.US);
			if (country.equals("null")) {
				country = "";
			}
			JSONArray all = new JSONArray();
			for (JSONObject v : vendors(db)) {
				String id = v.optString("id");
				if (id.equals(vid)) {
					continue;
				}
				if (country.length() > 0 && !v.optString("country").equalsIgnoreCase(country)) {
					continue;
				}
				if (name.length() > 0 && !(fullName(v) + " " + v.optString("username") + " " + v.optString("company"))
						.toLowerCase(Locale.US).contains(name)) {
					continue;
				}
				all.put(person(db, vid, v));
			}
			return list(all, r, "ListVendors", "No sellers found.");
		});

		// PeopleDetails: one store, with whether the asking store is its friend and follows it.
		s.on("vendor_detail.php", r -> {
			String vid = r.get("vid");
			JSONObject v = db.byId("vendors", r.get("id"));
			if (v == null) {
				return failList("Seller not found.");
			}
			String id = v.optString("id");
			JSONObject d = new JSONObject().put("id", id).put("FirstName", v.optString("firstname"))
					.put("LastName", v.optString("lastname")).put("email", v.optString("email"))
					.put("company", v.optString("company")).put("Country", v.optString("country"))
					.put("address", v.optString("address")).put("phone", v.optString("phone"))
					.put("website", v.optString("website")).put("isFriend", yes(isFriendOrAsked(db, vid, id)))
					.put("isFollow", yes(follows(db, vid, id)));
			return ShopServer.ok().put("VendorDetail", new JSONArray().put(d));
		});

		// ---- friend requests ----

		s.on("send_request.php", r -> {
			String from = r.get("Sender_User_ID");
			String to = r.get("Receiver_User_ID");
			JSONObject receiver = db.byId("vendors", to);
			if (db.byId("vendors", from) == null || receiver == null) {
				return ShopServer.fail("Seller not found.");
			}
			if (from.equals(to)) {
				return ShopServer.fail("You can not send a friend request to yourself.");
			}
			if (areFriends(db, from, to)) {
				return ShopServer.fail("You are already friends with " + fullName(receiver) + ".");
			}
			if (request(db, from, to) != null) {
				return ShopServer.fail("Friend request already sent to " + fullName(receiver) + ".");
			}
			if (request(db, to, from) != null) {
				return ShopServer.fail(fullName(receiver) + " has already sent you a friend request.");
			}
			db.insert("friend_requests", new JSONObject().put("sender_id", from).put("receiver_id", to)
					.put("invite_text", r.get("Invite_Text")).put("date", now()));
			return ShopServer.ok().put("message", "Friend request sent to " + fullName(receiver) + ".");
		});

		// ReceivedRequest: the asking store accepts (Accepted) or declines (Canceled) a request.
		s.on("request_approve.php", r -> {
			String from = r.get("Sender_User_ID");
			String to = r.get("Receiver_User_ID");
			String status = r.get("Invite_status");
			JSONObject req = request(db, from, to);
			if (req == null) {
				return ShopServer.fail("Friend request not found.");
			}
			if (status.equals("Accepted")) {
				removeRow(db, "friend_requests", req);
				if (!areFriends(db, from, to)) {
					db.insert("friends", new JSONObject().put("vendor_id", from).put("friend_id", to));
				}
				return ShopServer.ok().put("message", "Friend request accepted.");
			}
			if (status.equals("Canceled")) {
				removeRow(db, "friend_requests", req);
				return ShopServer.ok().put("message", "Friend request declined.");
			}
			return ShopServer.fail("Unknown request status.");
		});

		// SentRequest: the asking store takes back a request it sent.
		s.on("cancel_sent_request.php", r -> {
			JSONObject req = request(db, r.get("vid"), r.get("fid"));
			if (req == null) {
				return ShopServer.fail("Friend request not found.");
			}
			removeRow(db, "friend_requests", req);
			return ShopServer.ok().put("message", "Friend request cancelled.");
		});

		// Requests the store sent: id is the receiver's.
		s.on("list_sent_request.php", r -> {
			String vid = r.get("vid");
			JSONArray all = new JSONArray();
			for (JSONObject q : db.where("friend_requests", "sender_id", vid)) {
				JSONObject v = db.byId("vendors", q.optString("receiver_id"));
				if (v != null) {
					all.put(brief(v));
				}
			}
			return list(all, r, "SentRequestList", "No friend requests sent.");
		});

		// Requests the store received: id is the sender's.
		s.on("list_receive_request.php", r -> {
			String vid = r.get("vid");
			JSONArray all = new JSONArray();
			for (JSONObject q : db.where("friend_requests", "receiver_id", vid)) {
				JSONObject v = db.byId("vendors", q.optString("sender_id"));
				if (v != null) {
					all.put(brief(v));
				}
			}
			return list(all, r, "ReceiveRequestList", "No friend requests received.");
		});

		// ---- friends ----

		s.on("list_friend.php", r -> {
			JSONArray all = new JSONArray();
			for (JSONObject v : friendsOf(db, r.get("vid"))) {
				all.put(brief(v));
			}
			return list(all, r, "FriendList", "No friends yet.");
		});

		s.on("unfriend.php", r -> {
			String vid = r.get("vid");
			String id = r.get("id");
			int n = 0;
			for (JSONObject f : friendRows(db, vid, id)) {
				removeRow(db, "friends", f);
				n++;
			}
			if (n == 0) {
				return ShopServer.fail("You are not friends.");
			}
			return ShopServer.ok().put("message", "Friend removed.");
		});

		s.on("mutual_friends.php", r -> {
			String fid = r.get("fid");
			JSONArray all = new JSONArray();
			for (JSONObject v : friendsOf(db, r.get("vid"))) {
				if (areFriends(db, fid, v.optString("id"))) {
					all.put(new JSONObject().put("id", v.optString("id")).put("FirstName", v.optString("firstname"))
							.put("LastName", v.optString("lastname")));
				}
			}
			if (all.length() == 0) {
				return failList("No mutual friends.");
			}
			return ShopServer.ok().put("MutualFriendList", all);
		});

		// ---- follow ----

		s.on("add_follower.php", r -> {
			String from = r.get("Sender_User_ID");
			String to = r.get("Receiver_User_ID");
			JSONObject v = db.byId("vendors", to);
			if (db.byId("vendors", from) == null || v == null) {
				return ShopServer.fail("Seller not found.");
			}
			if (from.equals(to)) {
				return ShopServer.fail("You can not follow yourself.");
			}
			if (follows(db, from, to)) {
				return ShopServer.fail("You already follow " + fullName(v) + ".");
			}
			db.insert("follows", new JSONObject().put("follower_id", from).put("vendor_id", to));
			return ShopServer.ok().put("message", "You now follow " + fullName(v) + ".");
		});

		s.on("unfollow.php", r -> {
			String vid = r.get("vid");
			String id = r.get("id");
			int n = 0;
			for (JSONObject f : db.where("follows", "follower_id", vid)) {
				if (f.optString("vendor_id").equals(id)) {
					removeRow(db, "follows", f);
					n++;
				}
			}
			if (n == 0) {
				return ShopServer.fail("You do not follow this seller.");
			}
			return ShopServer.ok().put("message", "Unfollowed.");
		});

		// Stores the asking store follows.
		s.on("list_following.php", r -> {
			String vid = r.get("vid");
			JSONArray all = new JSONArray();
			for (JSONObject f : db.where("follows", "follower_id", vid)) {
				JSONObject v = db.byId("vendors", f.optString("vendor_id"));
				if (v != null) {
					all.put(person(db, vid, v));
				}
			}
			return list(all, r, "ListFollowing", "You do not follow anyone yet.");
		});

		// Stores that follow the asking store; isFollow tells whether it follows them back.
		s.on("list_followers.php", r -> {
			String vid = r.get("vid");
			JSONArray all = new JSONArray();
			for (JSONObject f : db.where("follows", "vendor_id", vid)) {
				JSONObject v = db.byId("vendors", f.optString("follower_id"));
				if (v != null) {
					all.put(person(db, vid, v));
				}
			}
			return list(all, r, "ListFollowers", "No followers yet.");
		});

		// ---- contact sync ----

		// Contacts = {"contacts":[{"name":..,"phones":[..],"emails":[..]},..]} (SyncContact). A
		// store whose phone, e-mail or name matches a contact gets a friend request from vid,
		// unless they are friends or a request is pending either way.
		s.on("api_add_device_contact_as_friend.php", r -> {
			String vid = r.get("vid");
			if (db.byId("vendors", vid) == null) {
				return ShopServer.fail("Seller not found.");
			}
			JSONArray contacts;
			try {
				contacts = new JSONObject(r.get("Contacts")).optJSONArray("contacts");
			} catch (Exception e) {
				contacts = null;
			}
			if (contacts == null || contacts.length() == 0) {
				return ShopServer.fail("No contacts to sync.");
			}
			List<String> sent = new ArrayList<String>();
			for (JSONObject v : vendors(db)) {
				String id = v.optString("id");
				if (id.equals(vid) || areFriends(db, vid, id) || request(db, vid, id) != null
						|| request(db, id, vid) != null || !matchesAny(v, contacts)) {
					continue;
				}
				db.insert("friend_requests", new JSONObject().put("sender_id", vid).put("receiver_id", id)
						.put("invite_text", "").put("date", now()));
				sent.add(fullName(v));
			}
			if (sent.isEmpty()) {
				return ShopServer.fail("None of your contacts is a new seller to add.");
			}
			return ShopServer.ok().put("message",
					"Friend request sent to " + sent.size() + " contact(s): " + String.join(", ", sent) + ".");
		});

		// ---- store locator ----

		s.on("browse_stores.php", r -> {
			JSONArray all = new JSONArray();
			for (JSONObject v : vendors(db)) {
				all.put(store(db, v));
			}
			JSONArray page = ShopServer.page(all, r.num("cpage", 1), r.num("PerPageRec", 10));
			if (page.length() == 0) {
				return ShopServer.fail(r.num("cpage", 1) > 1 ? "No more stores." : "No stores found.");
			}
			return ShopServer.ok().put("Stores", page);
		});

		// Stores near a zip code. There is no map data here: a store is near when its zip is the
		// same as the one asked for, or starts with the same first three characters (the same
		// postal area); the distance must be a positive number.
		s.on("store_locator.php", r -> {
			String zip = normZip(r.get("zip"));
			double distance;
			try {
				distance = Double.parseDouble(r.get("zip_distance").trim());
			} catch (NumberFormatException e) {
				distance = -1;
			}
			if (zip.isEmpty()) {
				return ShopServer.fail("Please enter a zip code.");
			}
			if (distance <= 0) {
				return ShopServer.fail("Please enter a distance.");
			}
			JSONArray all = new JSONArray();
			for (JSONObject v : vendors(db)) {
				String z = normZip(v.optString("zip"));
				if (z.equals(zip) || (zip.length() >= 3 && z.startsWith(zip.substring(0, 3)))) {
					all.put(store(db, v));
				}
			}
			if (all.length() == 0) {
				return ShopServer.fail("No stores found within " + r.get("zip_distance").trim()
						+ (r.get("zip_type").equals("1") ? " km" : " miles") + " of " + r.get("zip").trim() + ".");
			}
			return ShopServer.ok().put("Stores", all);
		});

		// A store's active categories: without cat_id the top ones, with cat_id that category's
		// products and subcategories.
		s.on("listprodcut_store.php", r -> {
			String vid = r.get("vid");
			if (db.byId("vendors", vid) == null) {
				return new JSONObject().put("message", "Store not found.");
			}
			String parent = r.has("cat_id") ? r.get("cat_id") : "0";
			JSONArray cats = new JSONArray();
			for (JSONObject c : db.where("categories", "vendor_id", vid)) {
				if (c.optString("parent_id", "0").equals(parent) && !c.optString("active", "1").equals("0")) {
					cats.put(c);
				}
			}
			if (!r.has("cat_id")) {
				if (cats.length() == 0) {
					return new JSONObject().put("message", "This store has no categories yet.");
				}
				JSONArray out = new JSONArray();
				for (int i = 0; i < cats.length(); i++) {
					JSONObject c = cats.getJSONObject(i);
					out.put(new JSONObject().put("CategoryId", c.optString("id")).put("Categoryname", c.optString("name")));
				}
				return new JSONObject().put("Products", out);
			}
			JSONArray products = new JSONArray();
			for (JSONObject p : db.where("products", "category_id", parent)) {
				if (p.optString("vendor_id").equals(vid) && !p.optString("active", "1").equals("0")) {
					products.put(new JSONObject().put("ProductId", p.optString("id")).put("Productname", p.optString("name"))
							.put("price", p.optString("price")).put("price_points", p.optString("points"))
							.put("Image", image(s, p)));
				}
			}
			JSONArray subs = new JSONArray();
			for (int i = 0; i < cats.length(); i++) {
				JSONObject c = cats.getJSONObject(i);
				boolean hasSub = false;
				for (JSONObject c2 : db.where("categories", "parent_id", c.optString("id"))) {
					hasSub |= c2.optString("vendor_id").equals(vid) && !c2.optString("active", "1").equals("0");
				}
				subs.put(new JSONObject().put("SubCategoryId", c.optString("id")).put("SubCategoryname", c.optString("name"))
						.put("HasSubCategory", hasSub ? "1" : "0"));
			}
			JSONObject level = new JSONObject().put("HasProduct", products.length() > 0 ? products : (Object) "0");
			if (subs.length() > 0) {
				level.put("HasSubCategory", subs);
			}
			return new JSONObject().put("Products", new JSONArray().put(level));
		});
	}

	// ---- helpers ----

	/** One page of a list as {"status":"ok",key:[..]}; fail with Message when the page is empty. */
	private static JSONObject list(JSONArray all, Req r, String key, String none) throws Exception {
		int page = r.num("cpage", 1);
		JSONArray rows = ShopServer.page(all, page, r.num("PerPageRec", PAGE_SIZE));
		if (rows.length() == 0) {
			return failList(page > 1 ? "No more records." : none);
		}
		return ShopServer.ok().put(key, rows);
	}

	/** The list scripts' fail: {"status":"fail","Message":..} (capital M). */
	private static JSONObject failList(String msg) throws Exception {
		return new JSONObject().put("status", "fail").put("Message", msg);
	}

	private static List<JSONObject> vendors(Db db) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = db.table("vendors");
		for (int i = 0; i < t.length(); i++) {
			out.add(t.getJSONObject(i));
		}
		return out;
	}

	private static JSONObject brief(JSONObject v) throws Exception {
		return new JSONObject().put("id", v.optString("id")).put("FirstName", v.optString("firstname"))
				.put("LastName", v.optString("lastname")).put("Country", v.optString("country"));
	}

	/** A people row seen by vid: brief plus isFriend and isFollow. */
	private static JSONObject person(Db db, String vid, JSONObject v) throws Exception {
		String id = v.optString("id");
		return brief(v).put("isFriend", yes(isFriendOrAsked(db, vid, id))).put("isFollow", yes(follows(db, vid, id)));
	}

	private static JSONObject store(Db db, JSONObject v) throws Exception {
		int count = 0;
		for (JSONObject p : db.where("products", "vendor_id", v.optString("id"))) {
			if (!p.optString("active", "1").equals("0")) {
				count++;
			}
		}
		StringBuilder address = new StringBuilder();
		for (String k : new String[] { "address", "city", "zip", "country" }) {
			if (v.optString(k).length() > 0) {
				address.append(address.length() > 0 ? ", " : "").append(v.optString(k));
			}
		}
		String name = v.optString("company");
		return new JSONObject().put("vid", v.optString("id")).put("storename", name.isEmpty() ? fullName(v) : name)
				.put("product_count", String.valueOf(count)).put("address", address.toString());
	}

	private static String fullName(JSONObject v) {
		return (v.optString("firstname") + " " + v.optString("lastname")).trim();
	}

	private static String yes(boolean b) {
		return b ? "Yes" : "No";
	}

	private static List<JSONObject> friendRows(Db db, String a, String b) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = db.table("friends");
		for (int i = 0; i < t.length(); i++) {
			JSONObject f = t.getJSONObject(i);
			String x = f.optString("vendor_id");
			String y = f.optString("friend_id");
			if ((x.equals(a) && y.equals(b)) || (x.equals(b) && y.equals(a))) {
				out.add(f);
			}
		}
		return out;
	}

	private static boolean areFriends(Db db, String a, String b) throws Exception {
		return !friendRows(db, a, b).isEmpty();
	}

	/** Friends, or a request pending either way (so the app offers no second request). */
	private static boolean isFriendOrAsked(Db db, String a, String b) throws Exception {
		return areFriends(db, a, b) || request(db, a, b) != null || request(db, b, a) != null;
	}

	private static List<JSONObject> friendsOf(Db db, String vid) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = db.table("friends");
		for (int i = 0; i < t.length(); i++) {
			JSONObject f = t.getJSONObject(i);
			String other = f.optString("vendor_id").equals(vid) ? f.optString("friend_id")
					: f.optString("friend_id").equals(vid) ? f.optString("vendor_id") : null;
			JSONObject v = other == null ? null : db.byId("vendors", other);
			if (v != null) {
				out.add(v);
			}
		}
		return out;
	}

	private static JSONObject request(Db db, String from, String to) throws Exception {
		for (JSONObject q : db.where("friend_requests", "sender_id", from)) {
			if (q.optString("receiver_id").equals(to)) {
				return q;
			}
		}
		return null;
	}

	private static boolean follows(Db db, String follower, String vendor) throws Exception {
		for (JSONObject f : db.where("follows", "follower_id", follower)) {
			if (f.optString("vendor_id").equals(vendor)) {
				return true;
			}
		}
		return false;
	}

	private static void removeRow(Db db, String table, JSONObject row) throws Exception {
		db.delete(table, "id", row.optString("id"));
	}

	private static boolean matchesAny(JSONObject v, JSONArray contacts) throws Exception {
		String phone = digits(v.optString("phone"));
		String email = v.optString("email").trim().toLowerCase(Locale.US);
		String name = fullName(v).toLowerCase(Locale.US);
		for (int i = 0; i < contacts.length(); i++) {
			JSONObject c = contacts.optJSONObject(i);
			if (c == null) {
				continue;
			}
			if (name.length() > 0 && c.optString("name").trim().toLowerCase(Locale.US).equals(name)) {
				return true;
			}
			JSONArray emails = c.optJSONArray("emails");
			for (int j = 0; emails != null && j < emails.length(); j++) {
				if (email.length() > 0 && emails.optString(j).trim().toLowerCase(Locale.US).equals(email)) {
					return true;
				}
			}
			JSONArray phones = c.optJSONArray("phones");
			for (int j = 0; phones != null && j < phones.length(); j++) {
				if (samePhone(phone, digits(phones.optString(j)))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same number, allowing a country code or trunk prefix on one side: without leading zeros,
	 * one ends with the other (7 digits or more).
	 */
	private static boolean samePhone(String a, String b) {
		a = a.replaceFirst("^0+", "");
		b = b.replaceFirst("^0+", "");
		if (a.length() < 7 || b.length() < 7) {
			return false;
		}
		return a.equals(b) || (a.length() > b.length() ? a.endsWith(b) : b.endsWith(a));
	}

	private static String digits(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	private static String normZip(String zip) {
		return zip.replace(" ", "").trim().toUpperCase(Locale.US);
	}

	/** The product's first image as a URL the app can load. */
	static String image(ShopServer s, JSONObject p) {
		JSONArray images = p.optJSONArray("images");
		String name = images == null || images.length() == 0 ? "" : images.optString(0);
		// the placeholder when there is none, as the catalogue lists do (the grids cannot load "")
		return name.startsWith("http") ? name : s.fileUrl("images/" + (name.isEmpty() ? "no_image.png" : name));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
