/*
 * Replacement shop server (see ShopServer): banner ads. Stores buy ad packages (package orders)
 * and fill them with banners made from their products' images; banner_html.php shows a store's
 * banners on the home tabs.
 *
 * Tables (data/ads.json): ad_packages {title, description, price, max_allowed_banners, country,
 * is_recurring} (the free one first: AllAdPackages takes the first row as free and sends the
 * others through PayPal), ad_package_orders {vendor_id, package_id, purchased (epoch millis)},
 * ad_banners {package_order_id, vendor_id, product_id, image_id, image (as the product stores it)}.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Ads {

	static void register(ShopServer s) {
		Db db = s.db;

		// isAll=1: the packages on sale (free first); isAll=0: the store's package orders.
		s.on("advertisement_package_list.php", r -> {
			JSONArray out = new JSONArray();
			if (r.get("isAll").equals("1")) {
				List<JSONObject> free = new ArrayList<JSONObject>();
				List<JSONObject> paid = new ArrayList<JSONObject>();
				JSONArray t = db.table("ad_packages");
				for (int i = 0; i < t.length(); i++) {
					JSONObject p = t.getJSONObject(i);
					(price(p) == 0 ? free : paid).add(p);
				}
				free.addAll(paid);
				for (JSONObject p : free) {
					out.put(row(p, null, p.optInt("max_allowed_banners")));
				}
				if (out.length() == 0) {
					return ShopServer.fail("No ad packages for sale.");
				}
			} else {
				for (JSONObject o : db.where("ad_package_orders", "vendor_id", r.get("vid"))) {
					JSONObject p = db.byId("ad_packages", o.optString("package_id"));
					if (p != null) {
						out.put(row(p, o, available(db, p, o)));
					}
				}
				if (out.length() == 0) {
					return ShopServer.fail("You have no ad packages yet. Buy one under All packages.");
				}
			}
			return ShopServer.ok().put("packages", out);
		});

		// The app calls it for the free package, and for a paid one after PayPal reports it paid
		// (no pay key is sent).
		s.on("purchase_advertisement_package.php", r -> {
			if (db.byId("vendors", r.get("vid")) == null) {
				return ShopServer.fail("Store not found.");
			}
			JSONObject p = db.byId("ad_packages", r.get("Package_ID"));
			if (p == null) {
				return ShopServer.fail("Ad package not found.");
			}
			String time = r.get("PurchaseTime").matches("[0-9]+") ? r.get("PurchaseTime")
					: String.valueOf(System.currentTimeMillis());
			db.insert("ad_package_orders", new JSONObject().put("vendor_id", r.get("vid"))
					.put("package_id", p.optString("id")).put("purchased", time));
			return ShopServer.ok().put("message",
					"You got the package \"" + p.optString("title") + "\". Add banners to it under My packages.");
		});

		s.on("list_advertisement_package_order_banners.php", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject b : db.where("ad_banners", "package_order_id", r.get("Package_Order_ID"))) {
				JSONObject p = db.byId("products", b.optString("product_id"));
				out.put(new JSONObject().put("Banner_ID", b.optString("id")).put("Bannere_Image_URL", url(s, b.optString("image")))
						.put("Product_ID", b.optString("product_id")).put("Product_Name", p == null ? "" : p.optString("name")));
			}
			if (out.length() == 0) {
				return ShopServer.fail("No banners in this package yet.");
			}
			return ShopServer.ok().put("banners", out);
		});

		s.on("remove_advertisement_banner.php", r -> {
			if (db.delete("ad_banners", "id", r.get("Banner_ID")) == 0) {
				return ShopServer.fail("Banner not found.");
			}
			return ShopServer.ok().put("message", "Banner removed.");
		});

		// The product's images to make a banner from; Image_Id is the image's place (1, 2, ..).
		s.on("list_product_images.php", r -> {
			JSONObject p = db.byId("products", r.get("pid"));
			List<String> images = p == null ? new ArrayList<String>() : images(p);
			if (images.isEmpty()) {
				return ShopServer.fail("This product has no images.");
			}
			JSONArray out = new JSONArray();
			for (int i = 0; i < images.size(); i++) {
				out.put(new JSONObject().put("Image_Id", String.valueOf(i + 1)).put("Mimage", url(s, images.get(i))));
			}
			return ShopServer.ok().put("MoreImages", out);
		});

		s.on("add_advertisement_banner.php", r -> {
			String vid = r.get("vid");
			JSONObject o = db.byId("ad_package_orders", r.get("Package_Order_ID"));
			if (o == null || !o.optString("vendor_id").equals(vid)) {
				return ShopServer.fail("Ad package not found.");
			}
			JSONObject pack = db.byId("ad_packages", o.optString("package_id"));
			if (pack == null || available(db, pack, o) <= 0) {
				return ShopServer.fail("No banners left in this package.");
			}
			JSONObject p = db.byId("products", r.get("Product_ID"));
			if (p == null || !p.optString("vendor_id").equals(vid)) {
				return ShopServer.fail("Product not found.");
			}
			List<String> images = images(p);
			int n = r.num("Banner_Image_ID", 0);
			if (n < 1 || n > images.size()) {
				return ShopServer.fail("Image not found.");
			}
			db.insert("ad_banners", new JSONObject().put("package_order_id", o.optString("id")).put("vendor_id", vid)
					.put("product_id", p.optString("id")).put("image_id", String.valueOf(n))
					.put("image", images.get(n - 1)));
			return ShopServer.ok().put("message", "Banner added to the package.");
		});

		// The home tabs' ad strip: the store's banners (of products in category cid when one is
		// given) as an HTML page.
		s.on("banner_html.php", r -> {
			String cid = r.get("cid");
			StringBuilder body = new StringBuilder();
			for (JSONObject b : db.where("ad_banners", "vendor_id", r.get("vid"))) {
				JSONObject p = db.byId("products", b.optString("product_id"));
				if (p == null || (cid.length() > 0 && !p.optString("category_id").equals(cid))) {
					continue;
				}
				body.append("<div class=\"banner\" id=\"banner-").append(b.optString("id")).append("\"><img src=\"")
						.append(html(url(s, b.optString("image")))).append("\" alt=\"").append(html(p.optString("name")))
						.append("\"/><span>").append(html(p.optString("name"))).append("</span></div>\n");
			}
			return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/>"
					+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/><style>"
					+ "body{margin:0}.banner{display:inline-block;position:relative;height:50px;margin-right:4px}"
					+ ".banner img{height:50px}.banner span{position:absolute;left:4px;bottom:2px;color:#fff;"
					+ "font:12px sans-serif}</style></head>\n<body>\n" + body + "</body></html>\n";
		});
	}

	/** A packages row; o is the package order (null for a package on sale). */
	private static JSONObject row(JSONObject p, JSONObject o, int available) throws Exception {
		return new JSONObject().put("Package_Order_ID", o == null ? "" : o.optString("id"))
				.put("Package_ID", p.optString("id")).put("available_banners", String.valueOf(available))
				.put("country", p.optString("country")).put("description", p.optString("description"))
				.put("is_recurring", p.optString("is_recurring")).put("max_allowed_banners", p.optString("max_allowed_banners"))
				.put("price", p.optString("price")).put("Purchased_Date_Time", o == null ? "" : o.optString("purchased"))
				.put("title", p.optString("title"));
	}

	/** Banners still allowed in a package order. */
	private static int available(Db db, JSONObject p, JSONObject o) throws Exception {
		return p.optInt("max_allowed_banners") - db.where("ad_banners", "package_order_id", o.optString("id")).size();
	}

	private static double price(JSONObject p) {
		try {
			return Double.parseDouble(p.optString("price"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The product's images as stored: file names under images/, or URLs of uploads. */
	private static List<String> images(JSONObject p) {
		List<String> out = new ArrayList<String>();
		JSONArray a = p.optJSONArray("images");
		for (int i = 0; a != null && i < a.length(); i++) {
			String name = a.optString(i);
			if (!name.isEmpty()) {
				out.add(name);
			}
		}
		return out;
	}

	/** A stored image as a URL the app can load. */
	private static String url(ShopServer s, String image) {
		return image.startsWith("http") ? image : s.fileUrl("images/" + image);
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
