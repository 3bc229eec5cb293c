/*
 * Replacement shop server (see ShopServer): a store's selling settings. Shipping zones (countries
 * and states), shipping costs per zone and weight, taxes per category and country, the payment
 * gateways a store accepts with their settings, and the charges of one purchase worked out from
 * them. Tables: shipping_zones, shipping_costs, taxes, payment_gateways, payment_settings
 * (data/store.json).
 *
 * The charges of buying a product (get_order_charges.php, and buy_now.php in Orders):
 * - shipping: the product's own shipping cost per item, plus the store's shipping cost for the
 *   buyer's zone: of the zone's costs, the one with the smallest weight that is not below the
 *   parcel's weight (product weight x quantity), or the heaviest one when the parcel is heavier.
 *   A zone holds the buyer when it lists the buyer's country and either lists the state or lists
 *   no state of that country. A store with no zones at all ships anywhere at the product's own
 *   cost; a store with zones does not ship outside them.
 * - handling: the product's handling fee per item, plus the taxes of the product's category (or
 *   a parent category) for the buyer's country, as a percentage of price x quantity.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class Store {

	static void register(ShopServer s) {
		// ---- shipping zones ----
		s.on("list_shipping_zone.php", r -> {
			if ("delete".equals(r.get("action"))) {
				JSONObject z = zone(s, r.get("vid"), r.get("id"));
				if (z == null) {
					return ShopServer.fail("Shipping zone not found.");
				}
				s.db.delete("shipping_zones", "id", z.getString("id"));
				s.db.delete("shipping_costs", "zone_id", z.getString("id"));
				return ShopServer.ok().put("message", "Shipping zone deleted successfully.");
			}
			JSONArray list = new JSONArray();
			for (JSONObject z : s.db.where("shipping_zones", "vendor_id", r.get("vid"))) {
				list.put(new JSONObject().put("id", z.getString("id")).put("name", z.optString("name"))
						.put("states", z.optString("states")).put("country", z.optString("country")));
			}
			if (list.length() == 0) {
				return new JSONObject().put("status", "fail").put("Message", "No shipping zones found.");
			}
			return ShopServer.ok().put("ShippingZoneList", list);
		});
		s.on("add_shipping_zone.php", r -> {
			if (s.db.byId("vendors", r.get("vid")) == null) {
				return ShopServer.fail("Store not found.");
			}
			String err = checkZone(s, r, null);
			if (err != null) {
				return ShopServer.fail(err);
			}
			JSONObject z = new JSONObject().put("vendor_id", r.get("vid"));
			fillZone(r, z);
			s.db.insert("shipping_zones", z);
			return ShopServer.ok().put("message", "Shipping zone added successfully.");
		});
		s.on("edit_shipping_zone.php", r -> {
			JSONObject z = zone(s, r.get("vid"), r.get("zone_id"));
			if (z == null) {
				return ShopServer.fail("Shipping zone not found.");
			}
			if (!"update".equals(r.get("action"))) {
				return ShopServer.ok().put("ShippingZone", new JSONArray().put(new JSONObject().put("name", z.optString("name"))
						.put("states", z.optString("states")).put("country", z.optString("country"))));
			}
			String err = checkZone(s, r, z.getString("id"));
			if (err != null) {
				return ShopServer.fail(err);
			}
			fillZone(r, z);
			return ShopServer.ok().put("message", "Shipping zone updated successfully.");
		});
		s.on("shipping_cost_combo.php", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject z : s.db.where("shipping_zones", "vendor_id", r.get("vid"))) {
				list.put(new JSONObject().put("id", z.getString("id")).put("name", z.optString("name")));
			}
			if (list.length() == 0) {
				return new JSONObject().put("status", "fail").put("Message", "No shipping zone found.");
			}
			return ShopServer.ok().put("ShippingZoneCombo", list);
		});

		// ---- shipping costs ----
		s.on("list_shipping_cost.php", r -> {
			if ("delete".equals(r.get("action"))) {
				JSONObject c = s.db.byId("shipping_costs", r.get("id"));
				if (c == null || !c.optString("vendor_id").equals(r.get("vid"))) {
					return ShopServer.fail("Shipping cost not found.");
				}
				s.db.delete("shipping_costs", "id", c.getString("id"));
				return ShopServer.ok().put("message", "Shipping cost deleted successfully.");
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : s.db.where("shipping_costs", "vendor_id", r.get("vid"))) {
				JSONObject z = s.db.byId("shipping_zones", c.optString("zone_id"));
				list.put(new JSONObject().put("id", c.getString("id")).put("zonename", z == null ? "" : z.optString("name"))
						.put("cost", money(c.optString("cost"))).put("weight", c.optString("weight")));
			}
			if (list.length() == 0) {
				return new JSONObject().put("status", "fail").put("Message", "No shipping costs found.");
			}
			return ShopServer.ok().put("ShippingCostList", list);
		});
		s.on("add_shipping_costs.php", r -> {
			JSONObject z = zone(s, r.get("vid"), r.get("zone_id"));
			if (z == null) {
				return ShopServer.fail("Please select a shipping zone.");
			}
			if (number(r.get("cost")) == null || number(r.get("cost")) < 0) {
				return ShopServer.fail("Please enter a valid shipping cost.");
			}
			if (number(r.get("weight")) == null || number(r.get("weight")) < 0) {
				return ShopServer.fail("Please enter a valid weight.");
			}
			JSONObject c = new JSONObject().put("vendor_id", z.optString("vendor_id")).put("zone_id", z.getString("id"))
					.put("weight", r.get("weight").trim()).put("cost", money(r.get("cost")));
			s.db.insert("shipping_costs", c);
			return ShopServer.ok().put("message", "Shipping cost added successfully.");
		});

		// ---- taxes ----
		s.on("list_tax.php", r -> {
			if ("delete".equals(r.get("action"))) {
				JSONObject t = s.db.byId("taxes", r.get("id"));
				if (t == null || !t.optString("vendor_id").equals(r.get("vid"))) {
					return ShopServer.fail("Tax not found.");
				}
				s.db.delete("taxes", "id", t.getString("id"));
				return ShopServer.ok().put("message", "Tax deleted successfully.");
			}
			JSONArray list = new JSONArray();
			for (JSONObject t : s.db.where("taxes", "vendor_id", r.get("vid"))) {
				JSONObject cat = s.db.byId("categories", t.optString("category_id"));
				list.put(new JSONObject().put("id", t.getString("id")).put("CategoryName", cat == null ? "" : cat.optString("name"))
						.put("CatId", t.optString("category_id")).put("description", t.optString("description"))
						.put("region", t.optString("region")).put("tax", t.optString("tax")));
			}
			if (list.length() == 0) {
				return new JSONObject().put("status", "fail").put("Message", "No taxes found.");
			}
			return ShopServer.ok().put("TaxList", list);
		});
		s.on("add_tax.php", r -> {
			if (s.db.byId("vendors", r.get("vid")) == null) {
				return ShopServer.fail("Store not found.");
			}
			JSONObject cat = s.db.byId("categories", r.get("cat_id"));
			if (cat == null || !cat.optString("vendor_id").equals(r.get("vid"))) {
				return ShopServer.fail("Please select a category.");
			}
			if (r.get("region").trim().isEmpty()) {
				return ShopServer.fail("Please select a country.");
			}
			Double tax = number(r.get("tax"));
			if (tax == null || tax <= 0 || tax > 100) {
				return ShopServer.fail("Value of Tax cannot be less than 0 or greater than 100.");
			}
			JSONObject t = new JSONObject().put("vendor_id", r.get("vid")).put("category_id", cat.getString("id"))
					.put("region", r.get("region").trim()).put("tax", money(r.get("tax")))
					.put("description", r.get("description").trim());
			s.db.insert("taxes", t);
			return ShopServer.ok().put("message", "Tax added successfully.");
		});

		// ---- payment gateways ----
		s.on("api_list_vendor_paymentgateway.php", r -> {
			JSONObject v = Orders.user(s, "vendors", r.get("username"));
			JSONObject out = new JSONObject();
			JSONArray gateways = s.db.table("payment_gateways");
			for (int i = 0; i < gateways.length(); i++) {
				JSONObject g = gateways.getJSONObject(i);
				JSONObject set = v == null ? null : setting(s, v.getString("id"), g.getString("name"));
				JSONObject param = new JSONObject();
				JSONArray keys = g.getJSONArray("params");
				for (int k = 0; k < keys.length(); k++) {
					param.put(keys.getString(k), set == null ? "" : set.getJSONObject("param").optString(keys.getString(k)));
				}
				out.put(g.getString("name"), new JSONObject().put("is_checked", set != null && "1".equals(set.optString("is_checked")) ? "1" : "0")
						.put("image", s.fileUrl("images/" + g.optString("image"))).put("param", param));
			}
			return out;
		});
		s.on("api_set_vendor_payment_setting.php", r -> {
			JSONObject v = Orders.user(s, "vendors", r.get("username"));
			if (v == null) {
				return ShopServer.fail("Store not found.");
			}
			JSONObject data = new JSONObject(r.get("data").isEmpty() ? "{}" : r.get("data"));
			JSONArray gateways = s.db.table("payment_gateways");
			for (int i = 0; i < gateways.length(); i++) {
				JSONObject g = gateways.getJSONObject(i);
				JSONObject in = data.optJSONObject(g.getString("name"));
				if (in == null) {
					continue;
				}
				JSONObject set = setting(s, v.getString("id"), g.getString("name"));
				if (set == null) {
					set = s.db.insert("payment_settings", new JSONObject().put("vendor_id", v.getString("id"))
							.put("gateway", g.getString("name")).put("param", new JSONObject()));
				}
				set.put("is_checked", "0".equals(in.optString("is_checked", "0")) ? "0" : "1");
				JSONObject param = in.optJSONObject("param");
				JSONArray keys = g.getJSONArray("params");
				for (int k = 0; param != null && k < keys.length(); k++) {
					if (param.has(keys.getString(k))) {
						set.getJSONObject("param").put(keys.getString(k), param.optString(keys.getString(k)).trim());
					}
				}
			}
			return ShopServer.ok().put("message", "Payment settings saved successfully.");
		});
		s.on("api_list_vendor_active_paymentgateway_itempurchase.php", r -> {
			JSONObject p = s.db.byId("products", r.get("product_id"));
			JSONObject out = new JSONObject();
			for (String name : activeGateways(s, p == null ? "" : p.optString("vendor_id"))) {
				out.put(String.valueOf(out.length()), name);
			}
			if (out.length() == 0) {
				out.put("0", "No record found.");
			}
			return out;
		});

		// ---- the charges of one purchase ----
		s.on("get_order_charges.php", r -> {
			JSONObject p = s.db.byId("products", r.get("ItemID"));
			if (p == null) {
				return ShopServer.fail("Product not found.");
			}
			int qty = r.num("ItemQuantity", 0);
			if (qty <= 0) {
				return ShopServer.fail("Need to add atleast one quantity.");
			}
			double[] c = new double[2];
			String err = charges(s, p, qty, r.get("shipping_Country").trim(), r.get("shipping_State").trim(), c);
			if (err != null) {
				return ShopServer.fail(err);
			}
			return ShopServer.ok().put("totalHandling", money(c[0])).put("totalShipping", money(c[1]));
		});
	}

	/**
	 * Works out the handling (with taxes) into out[0] and the shipping into out[1] of buying qty of
	 * the product to that country and state; returns a message when the store does not ship there.
	 */
	static String charges(ShopServer s, JSONObject p, int qty, String country, String state, double[] out) throws Exception {
		String vid = p.optString("vendor_id");
		double price = num(p.optString("price"));
		double shipping = qty * num(p.optString("shipping_cost"));
		List<JSONObject> zones = s.db.where("shipping_zones", "vendor_id", vid);
		if (!zones.isEmpty()) {
			JSONObject zone = buyerZone(s, zones, country, state);
			if (zone == null) {
				return "Sorry, this store does not ship to " + (state.isEmpty() ? "" : state + ", ") + country + ".";
			}
			double weight = qty * num(p.optString("weight"));
			JSONObject best = null;
			for (JSONObject c : s.db.where("shipping_costs", "zone_id", zone.getString("id"))) {
				double w = num(c.optString("weight"));
				if (best == null) {
					best = c;
					continue;
				}
				double bw = num(best.optString("weight"));
				if (bw < weight ? w > bw : w >= weight && w < bw) {
					best = c;
				}
			}
			if (best != null) {
				shipping += num(best.optString("cost"));
			}
		}
		double handling = qty * num(p.optString("handling_fee"));
		List<String> cats = new ArrayList<String>();
		for (JSONObject cat = s.db.byId("categories", p.optString("category_id")); cat != null && !cats.contains(cat.getString("id"));
				cat = s.db.byId("categories", cat.optString("parent_id"))) {
			cats.add(cat.getString("id"));
		}
		for (JSONObject t : s.db.where("taxes", "vendor_id", vid)) {
			if (cats.contains(t.optString("category_id")) && t.optString("region").equalsIgnoreCase(country)) {
				handling += price * qty * num(t.optString("tax")) / 100;
			}
		}
		out[0] = round(handling);
		out[1] = round(shipping);
		return null;
	}

	/** The names of the payment gateways the store has switched on, in the gateways' order. */
	static List<String> activeGateways(ShopServer s, String vid) throws Exception {
		List<String> out = new ArrayList<String>();
		JSONArray gateways = s.db.table("payment_gateways");
		for (int i = 0; i < gateways.length(); i++) {
			String name = gateways.getJSONObject(i).getString("name");
			JSONObject set = setting(s, vid, name);
			if (set != null && "1".equals(set.optString("is_checked"))) {
				out.add(name);
			}
		}
		return out;
	}

	/** The store's saved settings of one gateway, or null. */
	static JSONObject setting(ShopServer s, String vid, String gateway) throws Exception {
		for (JSONObject set : s.db.where("payment_settings", "vendor_id", vid)) {
			if (gateway.equals(set.optString("gateway"))) {
				return set;
			}
		}
		return null;
	}

	/** The zone that holds the country and state: one that lists the state first, then one for the whole country. */
	private static JSONObject buyerZone(ShopServer s, List<JSONObject> zones, String country, String state) throws Exception {
		JSONObject whole = null;
		for (JSONObject z : zones) {
			if (!names(z.optString("country")).contains(country.toLowerCase(Locale.US))) {
				continue;
			}
			List<String> states = names(z.optString("states"));
			if (states.contains(state.toLowerCase(Locale.US))) {
				return z;
			}
			boolean anyOfCountry = false;
			for (JSONObject st : s.db.where("states", "country", country)) {
				anyOfCountry |= states.contains(st.optString("name").toLowerCase(Locale.US));
			}
			if (!anyOfCountry && whole == null) {
				whole = z;
			}
		}
		return whole;
	}

	/** The store's zone with that id, or null when it is another store's or gone. */
	private static JSONObject zone(ShopServer s, String vid, String id) throws Exception {
		JSONObject z = s.db.byId("shipping_zones", id);
		return z == null || !z.optString("vendor_id").equals(vid) ? null : z;
	}

	private static String checkZone(ShopServer s, Req r, String id) throws Exception {
		if (r.get("name").trim().isEmpty()) {
			return "Please enter the zone name.";
		}
		if (names(r.get("country")).isEmpty()) {
			return "Please select at least one country.";
		}
		for (JSONObject z : s.db.where("shipping_zones", "vendor_id", r.get("vid"))) {
			if (z.optString("name").equalsIgnoreCase(r.get("name").trim()) && !z.getString("id").equals(id)) {
				return "A shipping zone with this name already exists.";
			}
		}
		return null;
	}

	private static void fillZone(Req r, JSONObject z) throws Exception {
		z.put("name", r.get("name").trim());
		z.put("country", join(r.get("country")));
		z.put("states", join(r.get("states")));
	}

	/** "Goa, Kerala," -> "Goa,Kerala" */
	private static String join(String list) {
		StringBuilder b = new StringBuilder();
		for (String n : list.split(",")) {
			if (!n.trim().isEmpty()) {
				b.append(b.length() > 0 ? "," : "").append(n.trim());
			}
		}
		return b.toString();
	}

	/** The names of a comma list, lower case. */
	private static List<String> names(String list) {
		List<String> out = new ArrayList<String>();
		for (String n : list.split(",")) {
			if (!n.trim().isEmpty()) {
				out.add(n.trim().toLowerCase(Locale.US));
			}
		}
		return out;
	}

	/** The text as a number, or null when it is not one. */
	static Double number(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The text as a number, 0 when it is not one. */
	static double num(String text) {
		Double d = number(text);
		return d == null ? 0 : d;
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** Two decimals: 12.5 -> "12.50". */
	static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	/** Two decimals of a number text; text that is not a number stays as it is. */
	static String money(String text) {
		Double d = number(text);
		return d == null ? text : money(d);
	}
}
