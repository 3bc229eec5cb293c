/*
 * Replacement shop server (see ShopServer): buying and orders. Placing an order (money, or the
 * customer's points at the store), the store's orders by status with their items, buyer and
 * shipping address, the store's customers, the customers' points at the store, order statistics,
 * and the customer's own orders and points. Tables: orders, points (data/orders.json).
 *
 * An order holds one product. Its status is "approve" (waiting for the store's approval),
 * "approved", "rejected" or "points_redemption" (paid with points). A money order's totals are
 * worked out here from the product's price, the quantity and the store's shipping costs and taxes
 * (Store.charges), not taken from the app; it earns the product's reward points per item at that
 * store. A points order costs the product's price in points per item and is paid from the
 * customer's points at the product's store.
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class Orders {

	static final String WAITING = "approve";
	static final String APPROVED = "approved";
	static final String REJECTED = "rejected";
	static final String POINTS = "points_redemption";

	static void register(ShopServer s) {
		// ---- buying ----
		s.on("buy_now.php", r -> {
			JSONObject p = s.db.byId("products", r.get("ItemID"));
			if (p == null || !"1".equals(p.optString("active", "1"))) {
				return ShopServer.fail("This product is not available.");
			}
			String buyerType = "customers";
			JSONObject buyer = user(s, "customers", r.get("UserName"));
			if (buyer == null) {
				buyerType = "vendors";
				buyer = user(s, "vendors", r.get("UserName"));
			}
			if (buyer == null) {
				return ShopServer.fail("Please login to buy this product.");
			}
			int qty = r.num("ItemQuantity", 0);
			if (qty <= 0) {
				return ShopServer.fail("Need to add atleast one quantity.");
			}
			if (qty > p.optInt("max_items", 1)) {
				return ShopServer.fail("Requested quantity is out of limit.");
			}
			String vid = p.optString("vendor_id");
			JSONObject v = vendor(s, p);
			JSONObject o = new JSONObject();
			o.put("vendor_id", vid);
			o.put("buyer_type", buyerType.equals("customers") ? "customer" : "vendor");
			o.put("buyer_id", buyer.getString("id"));
			o.put("date", now());
			o.put("item_id", p.getString("id"));
			o.put("item_name", p.optString("name"));
			o.put("quantity", String.valueOf(qty));
			o.put("comments", r.get("comments").trim());
			o.put("shipping_firstname", r.get("Shipping_FirstName").trim());
			o.put("shipping_lastname", r.get("Shipping_LastName").trim());
			o.put("shipping_country", r.get("Shipping_Country").trim());
			o.put("shipping_state", r.get("Shipping_State").trim());
			o.put("shipping_city", r.get("Shipping_City").trim());
			o.put("shipping_address1", r.get("Shipping_Address1").trim());
			o.put("shipping_address2", r.get("Shipping_Address2").trim());
			o.put("shipping_zip", r.get("Shipping_ZIP").trim());
			if (POINTS.equals(r.get("order_status"))) {
				int cost = (int) Math.round(Store.num(p.optString("points")));
				int total = cost * qty;
				JSONObject pts = "customers".equals(buyerType) ? points(s, buyer.getString("id"), vid) : null;
				int have = pts == null ? 0 : pts.optInt("points", 0);
				if (cost <= 0 || have < total) {
					return ShopServer.fail("You do not have enough points to purchase this item. You have " + have
							+ " points at " + v.optString("company") + " and need " + total + ".");
				}
				pts.put("points", String.valueOf(have - total));
				o.put("status", POINTS);
				o.put("payment_option", "Points");
				o.put("item_cost", String.valueOf(cost));
				o.put("total_cost", String.valueOf(total));
				o.put("handling", "0");
				o.put("shipping", "0");
				o.put("order_total", String.valueOf(total));
				o.put("earned_points", "0");
				s.db.insert("orders", o);
				return ShopServer.ok().put("message", "Your order " + o.getString("id") + " has been placed for " + total
						+ " points. You have " + (have - total) + " points left at " + v.optString("company") + ".")
						.put("OrderNumber", o.getString("id")).put("payment_link", payLink(s, o));
			}
			String method = r.get("order_payment_option").trim();
			if (!Store.activeGateways(s, vid).contains(method)) {
				return ShopServer.fail("Please select a payment method that this store accepts.");
			}
			double[] c = new double[2];
			String err = Store.charges(s, p, qty, o.getString("shipping_country"), o.getString("shipping_state"), c);
			if (err != null) {
				return ShopServer.fail(err);
			}
			double price = Store.num(p.optString("price"));
			double totalCost = Store.round(price * qty);
			o.put("status", WAITING);
			o.put("payment_option", method);
			o.put("item_cost", Store.money(price));
			o.put("total_cost", Store.money(totalCost));
			o.put("handling", Store.money(c[0]));
			o.put("shipping", Store.money(c[1]));
			o.put("order_total", Store.money(totalCost + c[0] + c[1]));
			int earned = "customers".equals(buyerType) ? (int) Math.round(Store.num(p.optString("reward_points"))) * qty : 0;
			o.put("earned_points", String.valueOf(earned));
			s.db.insert("orders", o);
			if (earned > 0) {
				JSONObject pts = points(s, buyer.getString("id"), vid);
				if (pts == null) {
					pts = s.db.insert("points", new JSONObject().put("customer_id", buyer.getString("id")).put("vendor_id", vid).put("points", "0"));
				}
				pts.put("points", String.valueOf(pts.optInt("points", 0) + earned));
			}
			return ShopServer.ok().put("message", "Your order " + o.getString("id") + " of " + symbol(s, v) + o.getString("order_total")
					+ " has been placed and is waiting for the store's approval.")
					.put("OrderNumber", o.getString("id")).put("payment_link", payLink(s, o));
		});
		s.on("pay_order.php", r -> {
			JSONObject o = s.db.byId("orders", r.get("OrderNumber"));
			if (o == null) {
				return "<html><body><p>Order not found.</p></body></html>";
			}
			JSONObject v = vendor(s, o);
			StringBuilder b = new StringBuilder("<html><head><title>Order ").append(o.getString("id")).append("</title></head><body>");
			b.append("<h3>Order ").append(o.getString("id")).append(" at ").append(html(v.optString("company"))).append("</h3>");
			b.append("<p>").append(o.optString("quantity")).append(" x ").append(html(o.optString("item_name"))).append("</p>");
			b.append("<p>Total: ").append(amount(s, o)).append("</p>");
			b.append("<p>Status: ").append(label(o.optString("status"))).append("</p>");
			JSONObject set = Store.setting(s, o.optString("vendor_id"), o.optString("payment_option"));
			b.append("<p>Payment: ").append(html(o.optString("payment_option"))).append("</p>");
			if (set != null) {
				JSONObject param = set.getJSONObject("param");
				for (java.util.Iterator<String> it = param.keys(); it.hasNext();) {
					String k = it.next();
					if (k.equals("email") || k.equals("info") || k.equals("seller_id")) {
						b.append("<p>").append(html(k)).append(": ").append(html(param.optString(k))).append("</p>");
					}
				}
			}
			return b.append("</body></html>").toString();
		});

		// ---- the store's orders ----
		s.on("list_orders.php", r -> {
			String status = r.get("status");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject o : orders(s, "vendor_id", r.get("vid"))) {
				if (status.isEmpty() || status.equals(o.optString("status"))) {
					all.add(o);
				}
			}
			JSONArray rows = ShopServer.page(Db.array(all), r.num("cpage", 1), r.num("PerPageRec", 10));
			if (rows.length() == 0) {
				return new JSONObject().put("status", "fail").put("Message", "No Records");
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject o = rows.getJSONObject(i);
				list.put(orderRow(s, o).put("Amount", amountValue(o)));
			}
			return ShopServer.ok().put("ListOrders", list);
		});
		s.on("order_detail.php", r -> {
			JSONObject o = s.db.byId("orders", r.get("OrderNumber"));
			if (o == null || r.num("cpage", 1) != 1) {
				return new JSONObject().put("status", "fail").put("Message", "No Records");
			}
			JSONObject v = vendor(s, o);
			boolean pts = POINTS.equals(o.optString("status"));
			JSONObject item = new JSONObject().put("OrderNumber", o.getString("id")).put("ItemID", o.optString("item_id"))
					.put("ItemName", o.optString("item_name")).put("ItemCost", o.optString("item_cost"))
					.put("ItemQuantity", o.optString("quantity")).put("TotalCost", o.optString("total_cost"))
					.put("CURRENCY_SYMBOL", pts ? "" : symbol(s, v)).put("CURRENCY_CODE", pts ? "Points" : v.optString("currency", "USD"));
			return ShopServer.ok().put("ListOrders", new JSONArray().put(item));
		});
		s.on("order_buyer_detail.php", r -> {
			JSONObject o = s.db.byId("orders", r.get("OrderNumber"));
			JSONObject b = o == null ? null : buyer(s, o);
			if (b == null) {
				return new JSONObject().put("status", "fail").put("Message", "Buyer not found.");
			}
			boolean customer = "customer".equals(o.optString("buyer_type"));
			return ShopServer.ok().put("FirstName", b.optString("firstname")).put("LastName", b.optString("lastname"))
					.put("Address1", b.optString(customer ? "address1" : "address")).put("Address2", b.optString("address2"))
					.put("Country", b.optString("country")).put("State", b.optString("state")).put("City", b.optString("city"))
					.put("ZIP", b.optString("zip")).put("Email", b.optString("email")).put("Phone", b.optString("phone"))
					.put("Fax", b.optString("fax"));
		});
		s.on("order_shipping_detail.php", r -> {
			JSONObject o = s.db.byId("orders", r.get("OrderNumber"));
			if (o == null) {
				return new JSONObject().put("status", "fail").put("Message", "Order not found.");
			}
			return ShopServer.ok().put("FirstName", o.optString("shipping_firstname")).put("LastName", o.optString("shipping_lastname"))
					.put("Address1", o.optString("shipping_address1")).put("Address2", o.optString("shipping_address2"))
					.put("Country", o.optString("shipping_country")).put("State", o.optString("shipping_state"))
					.put("City", o.optString("shipping_city")).put("ZIP", o.optString("shipping_zip"));
		});
		s.on("list_orders_customers.php", r -> {
			List<JSONObject> buyers = new ArrayList<JSONObject>();
			List<String> seen = new ArrayList<String>();
			for (JSONObject o : orders(s, "vendor_id", r.get("vid"))) {
				String key = o.optString("buyer_type") + ":" + o.optString("buyer_id");
				JSONObject b = buyer(s, o);
				if (b != null && !seen.contains(key)) {
					seen.add(key);
					buyers.add(b);
				}
			}
			JSONArray rows = ShopServer.page(Db.array(buyers), r.num("cpage", 1), r.num("PerPageRec", 10));
			if (rows.length() == 0) {
				return new JSONObject().put("status", "fail").put("Message", "No customers yet.");
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject b = rows.getJSONObject(i);
				list.put(new JSONObject().put("UserName", b.optString("username")).put("FirstName", b.optString("firstname"))
						.put("LastName", b.optString("lastname")).put("City", b.optString("city")).put("State", b.optString("state"))
						.put("ZIP", b.optString("zip")).put("Country", b.optString("country")).put("Email", b.optString("email"))
						.put("Phone", b.optString("phone")));
			}
			return ShopServer.ok().put("ListOrdersCustomers", list);
		});
		s.on("orders_statistics.php", r -> {
			JSONObject v = s.db.byId("vendors", r.get("vid"));
			if (v == null) {
				return ShopServer.fail("Store not found.");
			}
			int count = 0;
			int waiting = 0;
			int approved = 0;
			int rejected = 0;
			double sum = 0;
			for (JSONObject o : orders(s, "vendor_id", v.getString("id"))) {
				String st = o.optString("status");
				if (POINTS.equals(st)) {
					continue;
				}
				count++;
				sum += Store.num(o.optString("order_total"));
				waiting += WAITING.equals(st) ? 1 : 0;
				approved += APPROVED.equals(st) ? 1 : 0;
				rejected += REJECTED.equals(st) ? 1 : 0;
			}
			if (count == 0) {
				return ShopServer.fail("No orders yet.");
			}
			return ShopServer.ok().put("orders_until", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))
					.put("TotalOrders", String.valueOf(count)).put("TotalSumOfOrders", Store.money(sum))
					.put("AverageValueOfOrders", Store.money(sum / count)).put("WaitingOrdersPercent", percent(waiting, count))
					.put("ApprovedOrdersPercent", percent(approved, count)).put("RejectedOrdersPercent", percent(rejected, count))
					.put("CURRENCY_CODE", v.optString("currency", "USD")).put("CURRENCY_SYMBOL", symbol(s, v));
		});

		// ---- the customers' points at the store ----
		s.on("list_orders_customers_points.php", r -> {
			String vid = r.get("vid");
			if ("delete".equals(r.get("action")) || "update".equals(r.get("action"))) {
				JSONObject c = user(s, "customers", r.get("customer"));
				JSONObject pts = c == null ? null : points(s, c.getString("id"), vid);
				if (pts == null) {
					return ShopServer.fail("Customer not found.");
				}
				if ("delete".equals(r.get("action"))) {
					s.db.delete("points", "id", pts.getString("id"));
					return ShopServer.ok().put("message", "Points deleted successfully.");
				}
				if (!r.get("points").matches("[0-9]{1,9}")) {
					return ShopServer.fail("Please enter the points as a whole number.");
				}
				pts.put("points", String.valueOf(Integer.parseInt(r.get("points"))));
				return ShopServer.ok().put("message", "Points updated successfully.");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject pts : s.db.where("points", "vendor_id", vid)) {
				JSONObject c = s.db.byId("customers", pts.optString("customer_id"));
				if (c != null) {
					rows.add(new JSONObject().put("customer", c.optString("username")).put("points", pts.optString("points")));
				}
			}
			JSONArray page = ShopServer.page(Db.array(rows), r.num("cpage", 1), r.num("PerPageRec", 10));
			if (page.length() == 0) {
				return new JSONObject().put("status", "fail").put("Message", "No Records");
			}
			return ShopServer.ok().put("ListOrdersCustomersPoints", page);
		});

		// ---- the customer's own orders and points ----
		s.on("list_customer_orders.php", r -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject o : orders(s, "buyer_id", r.get("cid"))) {
				if ("customer".equals(o.optString("buyer_type"))) {
					mine.add(o);
				}
			}
			JSONArray rows = ShopServer.page(Db.array(mine), r.num("cpage", 1), r.num("PerPageRec", 10));
			if (rows.length() == 0) {
				return new JSONObject().put("status", "fail").put("Message", "You have no orders yet.");
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject o = rows.getJSONObject(i);
				list.put(orderRow(s, o).put("Total", amountValue(o)).put("Earned_Points", o.optString("earned_points", "0")));
			}
			return ShopServer.ok().put("ListOrders", list);
		});
		s.on("list_customers_points.php", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			int total = 0;
			for (JSONObject pts : s.db.where("points", "customer_id", r.get("cid"))) {
				JSONObject v = s.db.byId("vendors", pts.optString("vendor_id"));
				rows.add(new JSONObject().put("vid", v == null ? "" : v.getString("id"))
						.put("store", v == null ? "Store closed" : v.optString("company")).put("points", pts.optString("points")));
				total += pts.optInt("points", 0);
			}
			JSONArray page = ShopServer.page(Db.array(rows), r.num("cpage", 1), r.num("PerPageRec", 10));
			if (page.length() == 0) {
				return new JSONObject().put("status", "fail").put("Message", "You have no points yet.");
			}
			return ShopServer.ok().put("PointsByStore", page).put("TotalPoints", String.valueOf(total));
		});
	}

	/** The row of a user table with that username (case ignored, trimmed), or null. */
	static JSONObject user(ShopServer s, String table, String username) throws Exception {
		JSONArray t = s.db.table(table);
		for (int i = 0; i < t.length(); i++) {
			JSONObject u = t.getJSONObject(i);
			if (!username.trim().isEmpty() && u.optString("username").equalsIgnoreCase(username.trim())) {
				return u;
			}
		}
		return null;
	}

	/** The customer's points row at the store, or null. */
	static JSONObject points(ShopServer s, String customerId, String vid) throws Exception {
		for (JSONObject p : s.db.where("points", "customer_id", customerId)) {
			if (vid.equals(p.optString("vendor_id"))) {
				return p;
			}
		}
		return null;
	}

	/** Orders whose key equals the value, newest first. */
	private static List<JSONObject> orders(ShopServer s, String key, String value) throws Exception {
		List<JSONObject> out = s.db.where("orders", key, value);
		Collections.sort(out, (a, b) -> {
			int c = b.optString("date").compareTo(a.optString("date"));
			return c != 0 ? c : Long.compare(Long.parseLong(b.optString("id", "0")), Long.parseLong(a.optString("id", "0")));
		});
		return out;
	}

	/** The keys the order lists share. */
	private static JSONObject orderRow(ShopServer s, JSONObject o) throws Exception {
		JSONObject v = vendor(s, o);
		JSONObject b = buyer(s, o);
		boolean pts = POINTS.equals(o.optString("status"));
		return new JSONObject().put("OrderNumber", o.getString("id")).put("Merchant", v.optString("company"))
				.put("User", b == null ? o.optString("shipping_firstname") + " " + o.optString("shipping_lastname")
						: b.optString("firstname") + " " + b.optString("lastname"))
				.put("Date", o.optString("date")).put("CURRENCY_SYMBOL", pts ? "" : symbol(s, v))
				.put("CURRENCY_CODE", pts ? "Points" : v.optString("currency", "USD")).put("Status", label(o.optString("status")));
	}

	/** The order's total as a list shows it: money with two decimals, points as a whole number with " Points". */
	private static String amountValue(JSONObject o) {
		return POINTS.equals(o.optString("status")) ? o.optString("order_total") + " Points" : o.optString("order_total");
	}

	private static String amount(ShopServer s, JSONObject o) throws Exception {
		return POINTS.equals(o.optString("status")) ? amountValue(o) : symbol(s, vendor(s, o)) + o.optString("order_total");
	}

	/** The words a list shows for a status. */
	static String label(String status) {
		switch (status) {
		case WAITING:
			return "Waiting for approval";
		case APPROVED:
			return "Approved";
		case REJECTED:
			return "Rejected";
		case POINTS:
			return "Points redemption";
		default:
			return status;
		}
	}

	private static JSONObject vendor(ShopServer s, JSONObject o) throws Exception {
		JSONObject v = s.db.byId("vendors", o.optString("vendor_id"));
		return v == null ? new JSONObject() : v;
	}

	/** The buyer's customers or vendors row, or null when it is gone. */
	private static JSONObject buyer(ShopServer s, JSONObject o) throws Exception {
		return s.db.byId("vendor".equals(o.optString("buyer_type")) ? "vendors" : "customers", o.optString("buyer_id"));
	}

	private static String symbol(ShopServer s, JSONObject v) throws Exception {
		JSONObject c = s.db.find("currencies", "Code", v.optString("currency", "USD"));
		return c == null ? "$" : c.optString("symbol", "$");
	}

	private static String payLink(ShopServer s, JSONObject o) throws Exception {
		return s.baseUrl() + "pay_order.php?OrderNumber=" + o.getString("id");
	}

	private static String percent(int part, int whole) {
		return String.format(Locale.US, "%.2f", part * 100.0 / whole);
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
