/*
 * Replacement shop server (see ShopServer): the messages between buyers and sellers, one thread
 * per product and customer.
 *
 * Tables (data/messages.json): threads {product_id, vendor_id, username (the customer's user
 * name, or a guest's name), guest ("1" for a guest), name, email, phone, thread_title, date},
 * thread_messages {thread_id, product_id, sender_flag ("V" the product's seller, "U" the
 * customer), username (who wrote it), message_text, message_date}.
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class Messages {

	static void register(ShopServer s) {
		Db db = s.db;

		// Main.showNameDialog: form {product_id, username ("" for a guest), name, email, phone,
		// message_text}. Starts the customer's thread about the product, or adds to it.
		s.on("api_create_thread_new.php", r -> {
			JSONObject p = db.byId("products", r.get("product_id"));
			if (p == null) {
				return ShopServer.fail("Product not found.");
			}
			String text = r.get("message_text").trim();
			boolean guest = !r.has("username");
			String username = guest ? r.get("name").trim() : r.get("username");
			if (username.isEmpty()) {
				return ShopServer.fail("Please enter your name.");
			}
			if (text.isEmpty()) {
				return ShopServer.fail("Please enter a message.");
			}
			JSONObject t = thread(db, p.optString("id"), username, guest);
			if (t == null) {
				String name = r.get("name").trim();
				t = db.insert("threads", new JSONObject().put("product_id", p.optString("id"))
						.put("vendor_id", p.optString("vendor_id")).put("username", username)
						.put("guest", guest ? "1" : "0").put("name", name.isEmpty() ? username : name)
						.put("email", r.get("email").trim()).put("phone", r.get("phone").trim())
						.put("thread_title", p.optString("name")).put("date", now()));
			}
			db.insert("thread_messages", new JSONObject().put("thread_id", t.optString("id"))
					.put("product_id", p.optString("id")).put("sender_flag", "U").put("username", username)
					.put("message_text", text).put("message_date", now()));
			return ShopServer.ok().put("message", "Your message has been sent to the seller.");
		});

		// CommunicationCustomerList: the viewer's thread about the product, its messages page by
		// page (oldest first); fail when there is no thread yet or past the last page.
		s.on("api_list_customer_message.php", r -> {
			JSONObject p = db.byId("products", r.get("product_id"));
			if (p == null) {
				return ShopServer.fail("Product not found.");
			}
			JSONObject t = thread(db, p.optString("id"), r.get("username"), false);
			if (t == null) {
				return ShopServer.fail("No messages yet. Write to the seller to start a conversation.");
			}
			int page = r.num("cpage", 1);
			JSONArray msgs = ShopServer.page(messages(db, t), page, r.num("pagesize", 20));
			if (msgs.length() == 0) {
				return ShopServer.fail(page > 1 ? "No more messages." : "No messages yet.");
			}
			return header(p).put("data", new JSONArray().put(group(t, msgs)));
		});

		// CommunicationSellerList: every customer's thread about the seller's product, threads
		// page by page, each with all its messages.
		s.on("api_list_vender_message.php", r -> {
			JSONObject p = db.byId("products", r.get("product_id"));
			if (p == null) {
				return ShopServer.fail("Product not found.");
			}
			if (!vendorName(db, p).equals(r.get("username"))) {
				return ShopServer.fail("This is not your product.");
			}
			int page = r.num("cpage", 1);
			JSONArray threads = ShopServer.page(new JSONArray(db.where("threads", "product_id", p.optString("id"))),
					page, r.num("pagesize", 20));
			if (threads.length() == 0) {
				return ShopServer.fail(page > 1 ? "No more messages." : "No customer has written about this product yet.");
			}
			JSONArray data = new JSONArray();
			for (int i = 0; i < threads.length(); i++) {
				JSONObject t = threads.getJSONObject(i);
				data.put(group(t, messages(db, t)));
			}
			return header(p).put("data", data);
		});

		// Both communication screens: form {thread_id, sender "V"|"U", message_text}.
		s.on("api_post_to_thread_new.php", r -> {
			JSONObject t = db.byId("threads", r.get("thread_id"));
			if (t == null) {
				return ShopServer.fail("Conversation not found.");
			}
			String text = r.get("message_text").trim();
			if (text.isEmpty()) {
				return ShopServer.fail("Please enter a message.");
			}
			boolean vendor = r.get("sender").equals("V");
			JSONObject p = db.byId("products", t.optString("product_id"));
			String username = vendor ? (p == null ? "" : vendorName(db, p)) : t.optString("username");
			db.insert("thread_messages", new JSONObject().put("thread_id", t.optString("id"))
					.put("product_id", t.optString("product_id")).put("sender_flag", vendor ? "V" : "U")
					.put("username", username).put("message_text", text).put("message_date", now()));
			return ShopServer.ok().put("message", "Message sent.");
		});
	}

	/** The thread of a product and a customer (registered users and guests kept apart), or null. */
	private static JSONObject thread(Db db, String productId, String username, boolean guest) throws Exception {
		for (JSONObject t : db.where("threads", "product_id", productId)) {
			if (t.optString("username").equals(username) && t.optString("guest").equals(guest ? "1" : "0")) {
				return t;
			}
		}
		return null;
	}

	private static JSONArray messages(Db db, JSONObject t) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject m : db.where("thread_messages", "thread_id", t.optString("id"))) {
			out.put(new JSONObject().put("id", m.optString("id")).put("thread_title", t.optString("thread_title"))
					.put("thread_id", t.optString("id")).put("product_id", t.optString("product_id"))
					.put("message_text", m.optString("message_text")).put("sender_flag", m.optString("sender_flag"))
					.put("message_date", m.optString("message_date")).put("username", m.optString("username")));
		}
		return out;
	}

	private static JSONObject group(JSONObject t, JSONArray msgs) throws Exception {
		return new JSONObject().put("customer", t.optString("username")).put("email", t.optString("email"))
				.put("phone", t.optString("phone")).put("name", t.optString("name")).put("msg", msgs);
	}

	private static JSONObject header(JSONObject p) throws Exception {
		String desc = p.optString("description_long");
		return ShopServer.ok().put("product_name", p.optString("name")).put("product_price", p.optString("price"))
				.put("product_description", desc.isEmpty() ? p.optString("description") : desc);
	}

	/** The user name of the product's seller. */
	private static String vendorName(Db db, JSONObject p) throws Exception {
		JSONObject v = db.byId("vendors", p.optString("vendor_id"));
		return v == null ? "" : v.optString("username");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
