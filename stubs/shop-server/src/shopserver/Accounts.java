/*
 * Replacement shop server (see ShopServer): the account scripts. Store and customer logins,
 * devices for push, passwords, new stores and customers, profiles, store plans, the lists of
 * countries, states and currencies, contact us, help and terms of service.
 * Tables: vendors, customers, devices, countries, states, currencies, plans (data/accounts.json).
 * Mail (forgotten password, contact us) is written to the server's log, not sent.
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers one handler per script name on the server; each reads its request parameters and looks
 * up rows in the server's tables through user() or the table lookups. Updates change the returned
 * row object in place, with no separate save call: change_password.php, for example, only puts the
 * new password on the vendors row. Handlers answer with ShopServer.ok() or fail() objects, plain
 * JSON arrays for the picker lists, or HTML strings from page(). User names match
 * case-insensitively and never as empty text, while passwords must match exactly. Store creation
 * and plan changes refuse any plan whose price is above zero.
 */
class Accounts {

	static void register(ShopServer s) {
		// ---- logins and devices ----
		s.on("login.php", r -> {
			JSONObject v = user(s, "vendors", r.get("username").trim());
			if (v == null || !v.optString("password").equals(r.get("password"))) {
				return ShopServer.fail("Invalid username or password.");
			}
			return ShopServer.ok().put("id", v.getString("id")).put("username", v.optString("username"))
					.put("country", v.optString("country")).put("phone", v.optString("phone")).put("email", v.optString("email"))
					.put("firstname", v.optString("firstname")).put("lastname", v.optString("lastname"));
		});
		s.on("customer_login.php", r -> {
			JSONObject c = user(s, "customers", r.get("username").trim());
			if (c == null || !c.optString("password").equals(r.get("password"))) {
				return ShopServer.fail("Invalid username or password.");
			}
			return ShopServer.ok().put("id", c.getString("id")).put("username", c.optString("username"))
					.put("phone", c.optString("phone")).put("email", c.optString("email"))
					.put("firstname", c.optString("firstname")).put("lastname", c.optString("lastname"));
		});
		s.on("register_device.php", r -> {
			if (s.db.byId("vendors", r.get("Vendor_Id")) == null) {
				return ShopServer.fail("Store not found.");
			}
			if (!r.has("Device_Id")) {
				return ShopServer.fail("No device id.");
			}
			s.db.delete("devices", "device_id", r.get("Device_Id"));
			s.db.insert("devices", new JSONObject().put("vendor_id", r.get("Vendor_Id")).put("device_type", r.get("Device_Type"))
					.put("device_id", r.get("Device_Id")));
			return ShopServer.ok().put("message", "Device registered.");
		});
		s.on("delete_device.php", r -> {
			int n = r.has("Device_Id") ? s.db.delete("devices", "device_id", r.get("Device_Id")) : 0;
			return ShopServer.ok().put("message", n > 0 ? "Device removed." : "No device to remove.");
		});

		// ---- passwords ----
		s.on("forgotpass.php", r -> {
			String table = "customer".equalsIgnoreCase(r.get("type")) ? "customers" : "vendors";
			JSONObject u = user(s, table, r.get("user_name").trim());
			if (u == null || !u.optString("email").equalsIgnoreCase(r.get("user_email").trim())) {
				return ShopServer.fail("No account with this user name and email address.");
			}
			mail(u.optString("email"), "Your password",
					"Hello " + u.optString("firstname") + ",\nyour user name is " + u.optString("username")
							+ " and your password is " + u.optString("password") + ".");
			return ShopServer.ok().put("message", "Your password has been sent to your email address.");
		});
		s.on("change_password.php", r -> {
			JSONObject v = s.db.byId("vendors", r.get("vid"));
			if (v == null) {
				return ShopServer.fail("Store not found.");
			}
			if (!v.optString("password").equals(r.get("Current_Password").trim())) {
				return ShopServer.fail("The current password is wrong.");
			}
			if (r.get("New_Password").isEmpty()) {
				return ShopServer.fail("Please enter a new password.");
			}
			if (!r.get("New_Password").equals(r.get("Confirm_Password"))) {
				return ShopServer.fail("The new passwords do not match.");
			}
			v.put("password", r.get("New_Password"));
			return ShopServer.ok().put("message", "Your password has been changed.");
		});

		// ---- new accounts ----
		s.on("create_store.php", r -> {
			String username = r.get("username").trim();
			if (username.isEmpty() || r.get("password").trim().isEmpty()) {
				return ShopServer.fail("Please enter a user name and a password.");
			}
			if (user(s, "vendors", username) != null) {
				return ShopServer.fail("This user name is already taken.");
			}
			if (r.get("email").trim().isEmpty() || s.db.find("vendors", "email", r.get("email").trim()) != null) {
				return ShopServer.fail("This email address is already registered.");
			}
			String plan = r.has("plan_id") ? r.get("plan_id").trim() : "6";
			JSONObject chosen = s.db.byId("plans", plan);
			if (chosen == null) {
				return ShopServer.fail("Please select a valid package.");
			}
			if (!free(chosen)) {
				return ShopServer.fail(unpaid(chosen));
			}
			JSONObject v = new JSONObject();
			v.put("username", username).put("password", r.get("password").trim()).put("company", r.get("company").trim())
					.put("firstname", r.get("first_name").trim()).put("lastname", r.get("last_name").trim())
					.put("address", r.get("address").trim()).put("zip", r.get("zip").trim()).put("country", r.get("country").trim())
					.put("email", r.get("email").trim()).put("notificationemail", r.get("email").trim()).put("phone", r.get("phone").trim())
					.put("website", r.get("website").trim()).put("plan_id", plan).put("currency", "USD")
					.put("state", "").put("city", "").put("logo", "").put("date_added", Catalog.now());
			s.db.insert("vendors", v);
			mail(v.optString("email"), "Welcome", "Your store " + v.optString("company") + " has been created. User name: " + username);
			return ShopServer.ok().put("message", "Your store has been created. You can now log in.").put("id", v.getString("id"));
		});
		s.on("customer_profile.php", r -> {
			String action = r.get("action");
			if ("register".equals(action)) {
				String username = r.get("UserName").trim();
				if (username.isEmpty() || r.get("Password").trim().isEmpty()) {
					return ShopServer.fail("Please enter a user name and a password.");
				}
				if (user(s, "customers", username) != null) {
					return ShopServer.fail("This user name is already taken.");
				}
				if (r.get("Email").trim().isEmpty() || s.db.find("customers", "email", r.get("Email").trim()) != null) {
					return ShopServer.fail("This email address is already registered.");
				}
				JSONObject c = new JSONObject();
				c.put("username", username).put("password", r.get("Password").trim()).put("fax", "").put("newsletter", "0")
						.put("username_vendor", r.get("username_vendor").trim());
				customerFields(r, c, "Phone");
				s.db.insert("customers", c);
				return ShopServer.ok().put("message", "Your account has been created. You can now log in.").put("id", c.getString("id"));
			}
			JSONObject c = user(s, "customers", r.get("UserName").trim());
			if (c == null) {
				return ShopServer.fail("Customer not found.");
			}
			if ("update".equals(action)) {
				if (r.get("Email").trim().isEmpty()) {
					return ShopServer.fail("Please enter your email address.");
				}
				JSONObject other = s.db.find("customers", "email", r.get("Email").trim());
				if (other != null && other != c) {
					return ShopServer.fail("This email address is already registered.");
				}
				customerFields(r, c, "phone");
				return ShopServer.ok().put("message", "Your profile has been updated.");
			}
			JSONObject o = new JSONObject();
			o.put("id", c.getString("id")).put("UserName", c.optString("username")).put("FirstName", c.optString("firstname"))
					.put("LastName", c.optString("lastname")).put("Country", c.optString("country")).put("Address1", c.optString("address1"))
					.put("City", c.optString("city")).put("ZIP", c.optString("zip")).put("Address2", c.optString("address2"))
					.put("Email", c.optString("email")).put("Phone", c.optString("phone")).put("Fax", c.optString("fax"))
					.put("State", c.optString("state")).put("newsletter", c.optString("newsletter", "0"))
					.put("vat_number", c.optString("vat_number")).put("company", c.optString("company"));
			return ShopServer.ok().put("Customer", new JSONArray().put(o));
		});
		s.on("edit_vendor_profile.php", r -> {
			JSONObject v = s.db.byId("vendors", r.get("vid"));
			if (v == null) {
				return ShopServer.fail("Store not found.");
			}
			if ("update".equals(r.get("action"))) {
				if (r.get("email").trim().isEmpty()) {
					return ShopServer.fail("Please enter your email address.");
				}
				if (r.has("currency") && s.db.find("currencies", "Code", r.get("currency").trim()) == null) {
					return ShopServer.fail("Please select a valid currency.");
				}
				v.put("firstname", r.get("firstname").trim()).put("lastname", r.get("lastname").trim()).put("email", r.get("email").trim())
						.put("company", r.get("company").trim()).put("website", r.get("website").trim()).put("phone", r.get("phone").trim())
						.put("address", r.get("address").trim()).put("country", r.get("country").trim())
						.put("notificationemail", r.get("email_notification").trim());
				if (r.has("currency")) {
					v.put("currency", r.get("currency").trim());
				}
				for (Req.Upload u : r.files.values()) {
					v.put("logo", s.saveUpload(u));
				}
				return ShopServer.ok().put("message", "Your profile has been updated.");
			}
			JSONObject o = new JSONObject();
			o.put("username", v.optString("username")).put("phone", v.optString("phone")).put("email", v.optString("email"))
					.put("firstname", v.optString("firstname")).put("lastname", v.optString("lastname")).put("company", v.optString("company"))
					.put("website", v.optString("website")).put("country", v.optString("country")).put("address", v.optString("address"))
					.put("notificationemail", v.optString("notificationemail")).put("currency", v.optString("currency"))
					.put("logo", Catalog.imageUrl(s, v.optString("logo")));
			return ShopServer.ok().put("Vendor", new JSONArray().put(o));
		});

		// ---- lists for the pickers ----
		s.on("countries_list.php", r -> {
			JSONArray list = new JSONArray();
			JSONArray t = s.db.table("countries");
			for (int i = 0; i < t.length(); i++) {
				list.put(t.getJSONObject(i).optString("name"));
			}
			return list;
		});
		s.on("state_list_combo.php", r -> {
			// the app sends no country: every state; a country narrows the list
			JSONArray list = new JSONArray();
			JSONArray t = s.db.table("states");
			for (int i = 0; i < t.length(); i++) {
				JSONObject st = t.getJSONObject(i);
				if (!r.has("country") || r.get("country").equalsIgnoreCase(st.optString("country"))) {
					list.put(st.optString("name"));
				}
			}
			return list;
		});
		s.on("currencies_list.php", r -> {
			JSONArray list = new JSONArray();
			JSONArray t = s.db.table("currencies");
			for (int i = 0; i < t.length(); i++) {
				list.put(new JSONObject().put("Code", t.getJSONObject(i).optString("Code")));
			}
			return ShopServer.ok().put("currencies", list);
		});

		// ---- store plans ----
		s.on("list_package.php", r -> ShopServer.ok().put("PackageList", plans(s, null)));
		s.on("edit_package.php", r -> {
			JSONObject v = s.db.byId("vendors", r.get("vid"));
			if (v == null) {
				return ShopServer.fail("Store not found.");
			}
			if ("update".equals(r.get("action"))) {
				JSONObject plan = s.db.byId("plans", r.get("Package_Id"));
				if (plan == null) {
					return ShopServer.fail("Package not found.");
				}
				if (!free(plan)) {
					return ShopServer.fail(unpaid(plan));
				}
				int count = Catalog.products(s, v.getString("id"), false).size();
				if (count > Integer.parseInt(plan.optString("products", "0"))) {
					return ShopServer.fail("Your store has " + count + " products; the " + plan.optString("name") + " package allows "
							+ plan.optString("products") + ".");
				}
				v.put("plan_id", plan.getString("id"));
				return ShopServer.ok().put("message", "Your package is now " + plan.optString("name") + ".");
			}
			return ShopServer.ok().put("EditPackage", plans(s, v.optString("plan_id")));
		});

		// ---- contact and pages ----
		s.on("contact_us.php", r -> {
			if (r.get("Contact_Name").trim().isEmpty() || r.get("Contact_Email").trim().isEmpty() || r.get("Contact_Message").trim().isEmpty()) {
				return ShopServer.fail("Please enter your name, email address and message.");
			}
			String to = "Yes".equals(r.get("Development_Environment")) && r.has("Development_Environment_Email")
					? r.get("Development_Environment_Email") : "support@shop.example";
			mail(to, "Contact from " + r.get("Contact_Name"), "Name: " + r.get("Contact_Name") + "\nEmail: " + r.get("Contact_Email")
					+ "\nPhone: " + r.get("Contact_Phone") + "\n\n" + r.get("Contact_Message"));
			return ShopServer.ok().put("message", "Thank you for contacting us. We will reply soon.");
		});
		s.on("help.php", r -> page("Help",
				"<h2>Buying</h2><p>Browse the latest products on the start screen or pick a category from the left menu. "
						+ "Open a product to see its pictures, details and reviews, then tap Buy Now and enter your shipping address.</p>"
						+ "<h2>Points</h2><p>Every purchase earns points at that store. Spend them on the store's products from My Points.</p>"
						+ "<h2>Selling</h2><p>Create a store from the account menu, add categories and products, "
						+ "and set your shipping zones, shipping costs, taxes and payment methods.</p>"
						+ "<h2>Contact</h2><p>Use Contact Us in the menu for any other question.</p>"));
		s.on("terms_of_service.php", r -> page("Terms of Service",
				"<p>By using this service you agree to these terms.</p>"
						+ "<h2>1. Stores</h2><p>Store owners are responsible for the products they list, their prices, "
						+ "shipping and taxes, and for answering their buyers.</p>"
						+ "<h2>2. Buyers</h2><p>Orders are contracts between the buyer and the store. Points are issued by "
						+ "each store and can only be spent at that store.</p>"
						+ "<h2>3. Packages</h2><p>Paid store packages are billed in advance. The free package ends after 30 days.</p>"
						+ "<h2>4. Privacy</h2><p>We use your details only to run the service.</p>"));
	}

	// ---------------------------------------------------------------------------------------------

	/** The account with this user name (not case sensitive), or null. */
	static JSONObject user(ShopServer s, String table, String username) throws Exception {
		JSONArray t = s.db.table(table);
		for (int i = 0; i < t.length(); i++) {
			if (t.getJSONObject(i).optString("username").equalsIgnoreCase(username) && !username.isEmpty()) {
				return t.getJSONObject(i);
			}
		}
		return null;
	}

	/** Writes a mail to the server's log instead of sending it. */
	static void mail(String to, String subject, String body) {
		System.out.println("[shop-server] mail to " + to + ": " + subject + "\n" + body);
	}

	private static void customerFields(Req r, JSONObject c, String phoneKey) throws Exception {
		c.put("firstname", r.get("FirstName").trim()).put("lastname", r.get("LastName").trim()).put("country", r.get("Country").trim())
				.put("state", r.get("State").trim()).put("company", r.get("company").trim()).put("vat_number", r.get("vat_number").trim())
				.put("address1", r.get("Address1").trim()).put("address2", r.get("Address2").trim()).put("city", r.get("City").trim())
				.put("zip", r.get("ZIP").trim()).put("phone", r.get(phoneKey).trim()).put("email", r.get("Email").trim());
	}

	/** Nothing here takes a payment, so only a package without a price can be had. */
	private static boolean free(JSONObject plan) {
		return Double.parseDouble(plan.optString("price", "0")) <= 0;
	}

	private static String unpaid(JSONObject plan) {
		return "The " + plan.optString("name") + " package has not been paid. Please choose the free trial.";
	}

	/** The store plans as ParsingResponce.packages reads them; with Active when the store's plan is given. */
	private static JSONArray plans(ShopServer s, String current) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray t = s.db.table("plans");
		for (int i = 0; i < t.length(); i++) {
			JSONObject p = t.getJSONObject(i);
			JSONObject o = new JSONObject().put("id", p.getString("id")).put("name", p.optString("name")).put("price", p.optString("price"))
					.put("products", p.optString("products")).put("description", p.optString("description"));
			if (current != null) {
				o.put("Active", p.getString("id").equals(current) ? "1" : "0");
			}
			list.put(o);
		}
		return list;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}
}
