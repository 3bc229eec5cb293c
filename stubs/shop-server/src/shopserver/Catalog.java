/*
 * Replacement shop server (see ShopServer): the catalogue scripts. Global categories, each
 * store's own categories, products (lists, search, details, add, edit, delete, featured) and
 * product reviews. Tables: global_categories, categories, products, reviews (data/catalog.json).
 *
 * A product's images are kept in its "images" array: seed file names under images/ or the URLs of
 * uploads. The first is the main image. An image's Image_Id is its 1-based position in the array.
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

/**
 * Registers the catalogue handlers on the server and shares helpers among them. products() filters
 * the products table by store and active flag, then sorts newest first by the date_added text,
 * with ties broken by higher numeric id. productPage() cuts one page through ShopServer.page and
 * builds each row with listItem(), which prefixes the price with the selling store's currency
 * symbol. The add and edit handlers both run checkProductForm() before fillProduct(). On edit, the
 * images array is rebuilt in this order: a new main upload first (replacing the old first image),
 * then the kept old images minus the positions listed in Remove_Image, then the uploads image1 to
 * image14. Category handlers follow parent_id chains, where "0" is the top level. Deleting a
 * category removes its whole subtree, and is refused if any category in it holds products.
 */
class Catalog {

	static void register(ShopServer s) {
		// ---- product lists ----
		s.on("listproduct.php", r -> {
			if (r.has("vid") && !r.has("cpage")) {
				// productListPerUser: all of one store's products, unpaged
				return productPage(s, products(s, r.get("vid"), true), 1, Integer.MAX_VALUE);
			}
			return productPage(s, products(s, r.has("vid") ? r.get("vid") : null, true), r.num("cpage", 1), r.num("PerPageRec", 12));
		});
		s.on("listproduct_cat_wise.php", r -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject p : products(s, null, true)) {
				if (inGlobalCategory(p, r.get("cat_id"))) {
					out.add(p);
				}
			}
			return productPage(s, out, r.num("page", 1), r.num("PerPageRec", 12));
		});
		s.on("search_product.php", r -> {
			String text = r.get("Search_Text").trim().toLowerCase(Locale.US);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject p : products(s, null, true)) {
				if (r.has("cat_id") && !inGlobalCategory(p, r.get("cat_id"))) {
					continue;
				}
				String hay = (p.optString("name") + " " + p.optString("description") + " " + p.optString("description_long")
						+ " " + p.optString("manufacturer")).toLowerCase(Locale.US);
				if (hay.contains(text)) {
					out.add(p);
				}
			}
			return productPage(s, out, r.num("cpage", 1), r.num("PerPageRec", 12));
		});
		s.on("list_featured_product.php", r -> {
			String vid = r.get("vid");
			boolean store = s.db.byId("vendors", vid) != null;
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject p : products(s, store ? vid : null, true)) {
				if ("1".equals(p.optString("featured"))) {
					out.add(p);
				}
			}
			JSONObject res = productPage(s, out, r.num("cpage", 1), r.num("PerPageRec", 12));
			if (!"ok".equals(res.getString("status"))) {
				res.put("Message", "No featured products found.");
			}
			return res;
		});
		s.on("listproduct_vendor_combo.php", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject p : products(s, r.get("vid"), false)) {
				list.put(new JSONObject().put("pid", p.getString("id")).put("name", p.optString("name"))
						.put("is_featured", "1".equals(p.optString("featured")) ? "1" : "0"));
			}
			if (list.length() == 0) {
				return new JSONObject().put("status", "fail").put("Message", "No products found.");
			}
			return ShopServer.ok().put("ProductList", list);
		});

		// ---- one product ----
		s.on("product_detail.php", r -> {
			JSONObject p = s.db.byId("products", r.get("pid"));
			if (p == null) {
				return ShopServer.fail("Product not found.");
			}
			JSONObject v = vendor(s, p);
			String symbol = currencySymbol(s, v);
			JSONObject d = new JSONObject();
			d.put("id", p.getString("id"));
			d.put("username_vendor", v.optString("username"));
			d.put("name", p.optString("name"));
			d.put("description_short", p.optString("description"));
			d.put("description_long", p.optString("description_long"));
			d.put("price", symbol + money(p.optString("price")));
			d.put("price_points", p.optString("points"));
			d.put("Image", shownImage(s, p));
			d.put("shipping_cost", symbol + money(p.optString("shipping_cost", "0")));
			d.put("shipping_cost_int", money(p.optString("shipping_cost", "0")));
			d.put("CURRENCY_CODE", v.optString("currency", "USD"));
			d.put("CURRENCY_SYMBOL", symbol);
			d.put("max_items", p.optString("max_items", "1"));
			JSONArray more = new JSONArray();
			JSONArray images = p.optJSONArray("images");
			for (int i = 0; images != null && i < images.length(); i++) {
				more.put(new JSONObject().put("imagepath", imageUrl(s, images.getString(i))));
			}
			d.put("MoreImage", more);
			d.put("additional_fields", additionalFields(p));
			JSONObject seller = new JSONObject();
			seller.put("company", v.optString("company"));
			seller.put("address", v.optString("address") + ", " + v.optString("city") + " " + v.optString("zip"));
			seller.put("country", v.optString("country"));
			seller.put("vendor_id", v.optString("id"));
			seller.put("email", v.optString("email"));
			seller.put("phone", v.optString("phone"));
			seller.put("StoreAddress", v.optString("company") + " store");
			seller.put("website", v.optString("website"));
			List<JSONObject> reviews = s.db.where("reviews", "product_id", p.getString("id"));
			float sum = 0;
			for (JSONObject rv : reviews) {
				sum += Float.parseFloat(rv.optString("vote", "0"));
			}
			JSONObject review = new JSONObject().put("TotalReview", String.valueOf(reviews.size()))
					.put("AvgReview", String.format(Locale.US, "%.1f", reviews.isEmpty() ? 0f : sum / reviews.size()));
			return ShopServer.ok().put("ProductDetail", new JSONArray().put(d)).put("ContactSeller", new JSONArray().put(seller))
					.put("Review", new JSONArray().put(review));
		});
		// ---- product add / edit / delete / featured ----
		s.on("add_product.php", r -> {
			JSONObject v = s.db.byId("vendors", r.get("vid"));
			if (v == null) {
				return ShopServer.fail("Store not found.");
			}
			// Without cat_id (added at the top level of All Products) the product has no store category.
			JSONObject cat = r.has("cat_id") ? s.db.byId("categories", r.get("cat_id")) : null;
			if (r.has("cat_id") && (cat == null || !cat.optString("vendor_id").equals(v.getString("id")))) {
				return ShopServer.fail("Please select a category.");
			}
			String err = checkProductForm(s, r);
			if (err != null) {
				return ShopServer.fail(err);
			}
			JSONObject p = new JSONObject();
			p.put("vendor_id", v.getString("id"));
			p.put("category_id", cat == null ? "" : cat.getString("id"));
			p.put("images", new JSONArray());
			p.put("featured", "0");
			p.put("date_added", now());
			fillProduct(s, r, p);
			if (r.files.containsKey("image")) {
				p.getJSONArray("images").put(s.saveUpload(r.files.get("image")));
			}
			for (int i = 1; i <= 14; i++) {
				if (r.files.containsKey("image" + i)) {
					p.getJSONArray("images").put(s.saveUpload(r.files.get("image" + i)));
				}
			}
			s.db.insert("products", p);
			return ShopServer.ok().put("message", "Product added successfully.").put("id", p.getString("id"));
		});
		s.on("edit_product.php", r -> {
			JSONObject p = s.db.byId("products", r.get("id"));
			if (p == null) {
				return ShopServer.fail("Product not found.");
			}
			if (!"update".equals(r.get("action"))) {
				return ShopServer.ok().put("Product", new JSONArray().put(productForm(s, p)));
			}
			String err = checkProductForm(s, r);
			if (err != null) {
				return ShopServer.fail(err);
			}
			fillProduct(s, r, p);
			JSONArray old = p.optJSONArray("images");
			if (old == null) {
				old = new JSONArray();
			}
			// Remove_Image: "RM<Image_Id>,RM<Image_Id>," (the last of several parts holds the whole list)
			List<String> removed = new ArrayList<String>();
			for (String part : r.get("Remove_Image").split(",")) {
				part = part.trim();
				if (part.startsWith("RM")) {
					removed.add(part.substring(2));
				}
			}
			JSONArray images = new JSONArray();
			for (int i = 0; i < old.length(); i++) {
				if (i == 0 && r.files.containsKey("image")) {
					continue;
				}
				if (!removed.contains(String.valueOf(i + 1))) {
					images.put(old.getString(i));
				}
			}
			List<String> added = new ArrayList<String>();
			for (int i = 1; i <= 14; i++) {
				if (r.files.containsKey("image" + i)) {
					added.add(s.saveUpload(r.files.get("image" + i)));
				}
			}
			JSONArray result = new JSONArray();
			if (r.files.containsKey("image")) {
				result.put(s.saveUpload(r.files.get("image")));
			}
			for (int i = 0; i < images.length(); i++) {
				result.put(images.getString(i));
			}
			for (String url : added) {
				result.put(url);
			}
			p.put("images", result);
			return ShopServer.ok().put("message", "Product updated successfully.");
		});
		s.on("delete_product.php", r -> {
			JSONObject p = s.db.byId("products", r.get("pid"));
			if (p == null || !p.optString("vendor_id").equals(r.get("vid"))) {
				return ShopServer.fail("Product not found.");
			}
			s.db.delete("products", "id", p.getString("id"));
			s.db.delete("reviews", "product_id", p.getString("id"));
			return ShopServer.ok().put("message", "Product deleted successfully.");
		});
		s.on("featured_product_set_unset.php", r -> {
			JSONObject p = s.db.byId("products", r.get("pid"));
			if (p == null) {
				return ShopServer.fail("Product not found.");
			}
			boolean on = "1".equals(r.get("is_featured"));
			p.put("featured", on ? "1" : "0");
			return ShopServer.ok().put("message", on ? "Product marked as featured." : "Product removed from featured.");
		});

		// ---- global categories ----
		s.on("global-category.php", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject g : s.db.where("global_categories", "parent_id", "0")) {
				JSONArray children = new JSONArray();
				for (JSONObject c : s.db.where("global_categories", "parent_id", g.getString("id"))) {
					children.put(idValue(c));
				}
				list.put(idValue(g).put("ChildCategories", children));
			}
			return new JSONObject().put("SubCategories", list);
		});
		s.on("global-category-drop.php", r -> {
			// parents, each followed by its children ("3", "3.1", "3.2", "4")
			JSONArray list = new JSONArray();
			for (JSONObject g : s.db.where("global_categories", "parent_id", "0")) {
				list.put(idValue(g));
				for (JSONObject c : s.db.where("global_categories", "parent_id", g.getString("id"))) {
					list.put(idValue(c));
				}
			}
			return list;
		});
		s.on("global-category-combo.php", r -> {
			// the categories a product can be put in: children, and parents without children
			JSONArray list = new JSONArray();
			for (JSONObject g : s.db.where("global_categories", "parent_id", "0")) {
				List<JSONObject> children = s.db.where("global_categories", "parent_id", g.getString("id"));
				if (children.isEmpty()) {
					list.put(idValue(g));
				}
				for (JSONObject c : children) {
					list.put(idValue(c));
				}
			}
			return list;
		});

		// ---- a store's own categories ----
		s.on("listcategory.php", r -> {
			boolean sub = r.has("cid");
			JSONArray list = new JSONArray();
			for (JSONObject c : categories(s, r.get("vid"), sub ? r.get("cid") : "0")) {
				list.put(new JSONObject().put("CategoryId", c.getString("id")).put("Categoryname", c.optString("name"))
						.put("HasSubCategory", subCategories(s, c).isEmpty() ? "0" : "1")
						.put("Description", c.optString("description")).put("active", "1".equals(c.optString("active")) ? "1" : "0"));
			}
			if (list.length() == 0) {
				return new JSONObject().put("status", "fail").put(sub ? "Message" : "message",
						sub ? "No sub categories found." : "No categories found.");
			}
			return ShopServer.ok().put(sub ? "SubCategories" : "Categories", list);
		});
		s.on("add_category.php", r -> {
			JSONObject v = s.db.byId("vendors", r.get("vid"));
			String name = r.get("name").trim();
			String parent = root(r.get("parent_id"));
			if (v == null) {
				return ShopServer.fail("Store not found.");
			}
			if (name.isEmpty()) {
				return ShopServer.fail("Please enter a category name.");
			}
			if (!"0".equals(parent)) {
				JSONObject pc = s.db.byId("categories", parent);
				if (pc == null || !pc.optString("vendor_id").equals(v.getString("id"))) {
					return ShopServer.fail("Parent category not found.");
				}
			}
			for (JSONObject c : categories(s, v.getString("id"), parent)) {
				if (c.optString("name").equalsIgnoreCase(name)) {
					return ShopServer.fail("A category with this name already exists.");
				}
			}
			s.db.insert("categories", new JSONObject().put("vendor_id", v.getString("id")).put("parent_id", parent)
					.put("name", name).put("description", r.get("Description").trim()).put("active", "1"));
			return ShopServer.ok().put("message", "Category added successfully.");
		});
		s.on("edit_category.php", r -> {
			JSONObject c = s.db.byId("categories", r.get("id"));
			if (c == null) {
				return ShopServer.fail("Category not found.");
			}
			if (!"update".equals(r.get("action"))) {
				return ShopServer.ok().put("Category", new JSONArray().put(new JSONObject().put("parent_id", c.optString("parent_id", "0"))
						.put("name", c.optString("name")).put("description", c.optString("description"))
						.put("active", "1".equals(c.optString("active")) ? "1" : "0")));
			}
			String name = r.get("name").trim();
			if (name.isEmpty()) {
				return ShopServer.fail("Please enter a category name.");
			}
			String parent = root(r.get("parent_id"));
			if (parent.equals(c.getString("id"))) {
				parent = "0";
			}
			// a category cannot move under itself or one of its own sub categories
			for (String up = parent; !"0".equals(up);) {
				JSONObject pc = s.db.byId("categories", up);
				if (pc == null || !pc.optString("vendor_id").equals(c.optString("vendor_id"))) {
					return ShopServer.fail("Parent category not found.");
				}
				if (pc.getString("id").equals(c.getString("id"))) {
					return ShopServer.fail("A category cannot be moved under its own sub category.");
				}
				up = pc.optString("parent_id", "0");
			}
			c.put("name", name).put("description", r.get("Description").trim()).put("parent_id", parent)
					.put("active", "1".equals(r.get("active")) ? "1" : "0");
			return ShopServer.ok().put("message", "Category updated successfully.");
		});
		s.on("delete_category.php", r -> {
			JSONObject c = s.db.byId("categories", r.get("cid"));
			if (c == null || !c.optString("vendor_id").equals(r.get("vid"))) {
				return ShopServer.fail("Category not found.");
			}
			List<JSONObject> all = new ArrayList<JSONObject>();
			collect(s, c, all);
			for (JSONObject each : all) {
				if (!s.db.where("products", "category_id", each.getString("id")).isEmpty()) {
					return ShopServer.fail("This category has products. Please move or delete them first.");
				}
			}
			for (JSONObject each : all) {
				s.db.delete("categories", "id", each.getString("id"));
			}
			return ShopServer.ok().put("message", "Category deleted successfully.");
		});
		s.on("categories_list_vendor_combo.php", r -> categoryCombo(s, r.get("vid")));
		s.on("categories_list_product_combo.php", r -> categoryCombo(s, r.get("vid")));
		s.on("listprodcut_category_new.php", r -> categoryTree(s, r));

		// ---- reviews ----
		s.on("listreview.php", r -> {
			List<JSONObject> list = reviews(s, null, r.get("pid"));
			JSONArray page = ShopServer.page(Db.array(list), r.num("cpage", 1), r.num("PerPageRec", 10));
			if (page.length() == 0) {
				return new JSONObject().put("status", "fail").put("Message", "No reviews yet.");
			}
			JSONArray out = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				out.put(reviewRow(s, page.getJSONObject(i), false));
			}
			return ShopServer.ok().put("ReviewList", out);
		});
		s.on("add_review.php", r -> {
			JSONObject p = s.db.byId("products", r.get("pid"));
			if (p == null) {
				return ShopServer.fail("Product not found.");
			}
			float vote;
			try {
				vote = Float.parseFloat(r.get("vote"));
			} catch (NumberFormatException e) {
				vote = 0;
			}
			if (vote < 1 || vote > 5) {
				return ShopServer.fail("Please give a rating.");
			}
			if (r.get("author").trim().isEmpty()) {
				return ShopServer.fail("Please enter your name.");
			}
			if (r.get("html").trim().isEmpty()) {
				return ShopServer.fail("Please enter a comment.");
			}
			s.db.insert("reviews", new JSONObject().put("product_id", p.getString("id")).put("vote", String.valueOf(Math.round(vote)))
					.put("date", now()).put("title", r.get("title").trim()).put("author", r.get("author").trim())
					.put("email", r.get("email").trim()).put("comment", r.get("html").trim()));
			return ShopServer.ok().put("message", "Thank you, your review has been added.");
		});
		s.on("listreview_vendor.php", r -> {
			String vid = r.get("vid");
			if ("delete".equals(r.get("action"))) {
				int n = 0;
				for (String id : r.get("id").split(",")) {
					JSONObject rv = s.db.byId("reviews", id.trim());
					JSONObject p = rv == null ? null : s.db.byId("products", rv.optString("product_id"));
					if (p != null && p.optString("vendor_id").equals(vid)) {
						s.db.delete("reviews", "id", rv.getString("id"));
						n++;
					}
				}
				if (n == 0) {
					return ShopServer.fail("No reviews were deleted.");
				}
				return ShopServer.ok().put("message", n == 1 ? "Review deleted successfully." : n + " reviews deleted successfully.");
			}
			List<JSONObject> list = reviews(s, vid, r.has("product_id") ? r.get("product_id") : null);
			JSONArray page = ShopServer.page(Db.array(list), r.num("cpage", 1), r.num("PerPageRec", 10));
			if (page.length() == 0) {
				return new JSONObject().put("status", "fail").put("Message", "No reviews found.");
			}
			JSONArray out = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				out.put(reviewRow(s, page.getJSONObject(i), true));
			}
			return ShopServer.ok().put("ReviewListVendor", out);
		});
	}

	// ---------------------------------------------------------------------------------------------

	/** The time now as the app reads dates ("yyyy-MM-dd HH:mm:ss"). */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The URL of a product image: seed names are served from images/, uploads are kept as URLs. */
	static String imageUrl(ShopServer s, String image) {
		if (image == null || image.isEmpty() || image.startsWith("http://") || image.startsWith("https://")) {
			return image == null ? "" : image;
		}
		return s.fileUrl("images/" + image);
	}

	/** The product's main image URL, or "" when it has none. */
	static String mainImage(ShopServer s, JSONObject p) throws Exception {
		JSONArray images = p.optJSONArray("images");
		return images == null || images.length() == 0 ? "" : imageUrl(s, images.getString(0));
	}

	/** The image the lists and the detail show: the main image, or a placeholder when there is none. */
	static String shownImage(ShopServer s, JSONObject p) throws Exception {
		String url = mainImage(s, p);
		return url.isEmpty() ? s.fileUrl("images/no_image.png") : url;
	}

	/** The store (vendors row) that sells the product; an empty row when it is gone. */
	static JSONObject vendor(ShopServer s, JSONObject p) throws Exception {
		JSONObject v = s.db.byId("vendors", p.optString("vendor_id"));
		return v == null ? new JSONObject() : v;
	}

	/** The symbol of the store's currency ("$" by default). */
	static String currencySymbol(ShopServer s, JSONObject vendor) throws Exception {
		JSONObject c = s.db.find("currencies", "Code", vendor.optString("currency", "USD"));
		return c == null ? "$" : c.optString("symbol", "$");
	}

	/** A price with two decimals ("12.5" -> "12.50"); text that is not a number stays as it is. */
	static String money(String value) {
		try {
			return String.format(Locale.US, "%.2f", Double.parseDouble(value.trim()));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/** Products newest first: one store's (vid) or every store's, only active ones when asked. */
	static List<JSONObject> products(ShopServer s, String vid, boolean activeOnly) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = s.db.table("products");
		for (int i = 0; i < t.length(); i++) {
			JSONObject p = t.getJSONObject(i);
			if (vid != null && !vid.equals(p.optString("vendor_id"))) {
				continue;
			}
			if (activeOnly && !"1".equals(p.optString("active", "1"))) {
				continue;
			}
			out.add(p);
		}
		Collections.sort(out, (a, b) -> {
			int c = b.optString("date_added").compareTo(a.optString("date_added"));
			return c != 0 ? c : Long.compare(Long.parseLong(b.optString("id", "0")), Long.parseLong(a.optString("id", "0")));
		});
		return out;
	}

	/** One page of a product list as the grids read it; "fail" with Message past the end. */
	private static JSONObject productPage(ShopServer s, List<JSONObject> all, int page, int size) throws Exception {
		JSONArray rows = ShopServer.page(Db.array(all), page, size <= 0 ? 12 : size);
		if (rows.length() == 0) {
			return new JSONObject().put("status", "fail").put("Message", "No products found.");
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			list.put(listItem(s, rows.getJSONObject(i)));
		}
		return ShopServer.ok().put("ProductList", list);
	}

	private static JSONObject listItem(ShopServer s, JSONObject p) throws Exception {
		return new JSONObject().put("id", p.getString("id")).put("name", p.optString("name"))
				.put("price", currencySymbol(s, vendor(s, p)) + money(p.optString("price")))
				.put("price_points", p.optString("points")).put("Image", shownImage(s, p));
	}

	/** True when the product is in the global category or one of its children ("-99" = all). */
	private static boolean inGlobalCategory(JSONObject p, String catId) {
		String g = p.optString("global_category_id");
		return catId.isEmpty() || "-99".equals(catId) || g.equals(catId) || g.startsWith(catId + ".");
	}

	private static JSONArray additionalFields(JSONObject p) {
		JSONArray a = p.optJSONArray("additional_fields");
		return a == null ? new JSONArray() : a;
	}

	/** The product as the edit form reads it (edit_product.php). */
	private static JSONObject productForm(ShopServer s, JSONObject p) throws Exception {
		JSONObject f = new JSONObject();
		f.put("name", p.optString("name"));
		f.put("image", mainImage(s, p));
		f.put("price", p.optString("price"));
		f.put("Short Description", p.optString("description"));
		f.put("Long Description", p.optString("description_long"));
		f.put("manufacturer", p.optString("manufacturer"));
		f.put("Download Link", p.optString("download_link"));
		f.put("Weight", p.optString("weight"));
		f.put("Rank", p.optString("rank"));
		f.put("Points", p.optString("reward_points"));
		f.put("Price In Points", p.optString("points"));
		f.put("Active", "1".equals(p.optString("active", "1")) ? "1" : "0");
		f.put("Maximum Items", p.optString("max_items"));
		f.put("Handling fee (USD)", p.optString("handling_fee"));
		f.put("Global Category", p.optString("global_category_id"));
		f.put("shipping cost", p.optString("shipping_cost"));
		f.put("cat_id", p.optString("category_id"));
		JSONArray images = p.optJSONArray("images");
		f.put("Image_Id", images != null && images.length() > 0 ? "1" : "");
		JSONArray more = new JSONArray();
		for (int i = 1; images != null && i < images.length(); i++) {
			more.put(new JSONObject().put("Image_Id", String.valueOf(i + 1)).put("Mimage", imageUrl(s, images.getString(i))));
		}
		f.put("MoreImages", more);
		f.put("additional_fields", additionalFields(p));
		return f;
	}

	/** The checks the add and edit forms share; null when the form is fine. */
	private static String checkProductForm(ShopServer s, Req r) throws Exception {
		if (r.get("name").trim().isEmpty()) {
			return "Please enter the product name.";
		}
		try {
			if (Double.parseDouble(r.get("price").trim()) < 0) {
				return "Please enter a valid price.";
			}
		} catch (NumberFormatException e) {
			return "Please enter a valid price.";
		}
		if (s.db.byId("global_categories", r.get("Global_Category")) == null) {
			return "Please select a global category.";
		}
		if (r.has("max_items") && r.num("max_items", -1) < 0) {
			return "Please enter a valid maximum number of items.";
		}
		if (r.has("additional_fields")) {
			try {
				new JSONArray(r.get("additional_fields"));
			} catch (Exception e) {
				return "Additional fields are not valid.";
			}
		}
		return null;
	}

	/**
	 * Copies the add/edit form into the product row. The form always sends manufacturer, weight,
	 * shipping_cost, rank, points and price_points empty: an empty value keeps what the product has.
	 */
	private static void fillProduct(ShopServer s, Req r, JSONObject p) throws Exception {
		p.put("name", r.get("name").trim());
		p.put("global_category_id", r.get("Global_Category"));
		p.put("description", r.get("Short_Description").trim());
		p.put("description_long", r.get("Long_Description").trim());
		p.put("price", money(r.get("price")));
		p.put("max_items", r.has("max_items") ? String.valueOf(r.num("max_items", 1)) : p.optString("max_items", "1"));
		p.put("active", "1".equals(r.get("active")) ? "1" : "0");
		p.put("download_link", r.get("download_link").trim());
		keep(r, p, "manufacturer", "manufacturer", "");
		keep(r, p, "weight", "weight", "");
		keep(r, p, "shipping_cost", "shipping_cost", "0.00");
		keep(r, p, "rank", "rank", "");
		keep(r, p, "points", "reward_points", "0");
		// the price in points: when the store never set one, ten points per unit of the price
		keep(r, p, "price_points", "points", String.valueOf(Math.round(Double.parseDouble(p.getString("price")) * 10)));
		if (!p.has("handling_fee")) {
			p.put("handling_fee", "0.00");
		}
		if (r.has("additional_fields")) {
			p.put("additional_fields", new JSONArray(r.get("additional_fields")));
		} else if (!p.has("additional_fields")) {
			p.put("additional_fields", new JSONArray());
		}
	}

	private static void keep(Req r, JSONObject p, String param, String key, String def) throws Exception {
		if (r.has(param)) {
			p.put(key, r.get(param).trim());
		} else if (!p.has(key) || p.optString(key).isEmpty()) {
			p.put(key, def);
		}
	}

	private static JSONObject idValue(JSONObject g) throws Exception {
		return new JSONObject().put("ID", g.getString("id")).put("VALUE", g.optString("name"));
	}

	/** "", "0" and "null" are the top level. */
	private static String root(String parent) {
		parent = parent.trim();
		return parent.isEmpty() || "null".equals(parent) ? "0" : parent;
	}

	/** A store's categories with the given parent ("0" = top level). */
	private static List<JSONObject> categories(ShopServer s, String vid, String parent) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : s.db.where("categories", "vendor_id", vid)) {
			if (parent.equals(c.optString("parent_id", "0"))) {
				out.add(c);
			}
		}
		return out;
	}

	private static List<JSONObject> subCategories(ShopServer s, JSONObject c) throws Exception {
		return categories(s, c.optString("vendor_id"), c.getString("id"));
	}

	/** The category and all categories under it. */
	private static void collect(ShopServer s, JSONObject c, List<JSONObject> into) throws Exception {
		into.add(c);
		for (JSONObject sub : subCategories(s, c)) {
			collect(s, sub, into);
		}
	}

	/** {status, CategoryList:[{id, name}]}: every category of the store, sub categories as "Parent > Child". */
	private static JSONObject categoryCombo(ShopServer s, String vid) throws Exception {
		JSONArray list = new JSONArray();
		addCombo(s, vid, "0", "", list);
		if (list.length() == 0) {
			return ShopServer.fail("No categories found. Please add a category first.");
		}
		return ShopServer.ok().put("CategoryList", list);
	}

	private static void addCombo(ShopServer s, String vid, String parent, String prefix, JSONArray into) throws Exception {
		for (JSONObject c : categories(s, vid, parent)) {
			String name = prefix + c.optString("name");
			into.put(new JSONObject().put("id", c.getString("id")).put("name", name));
			addCombo(s, vid, c.getString("id"), name + " > ", into);
		}
	}

	/**
	 * listprodcut_category_new.php, the store owner's products by category. Without cat_id: the
	 * top categories; with it: the category's products and sub categories.
	 */
	private static JSONObject categoryTree(ShopServer s, Req r) throws Exception {
		String vid = r.get("vid");
		if (s.db.byId("vendors", vid) == null) {
			return ShopServer.fail("Store not found.");
		}
		if (!r.has("cat_id")) {
			JSONArray list = new JSONArray();
			for (JSONObject c : categories(s, vid, "0")) {
				list.put(new JSONObject().put("CategoryId", c.getString("id")).put("Categoryname", c.optString("name")));
			}
			return ShopServer.ok().put("Products", list);
		}
		JSONObject c = s.db.byId("categories", r.get("cat_id"));
		if (c == null || !vid.equals(c.optString("vendor_id"))) {
			return ShopServer.fail("Category not found.");
		}
		JSONArray prods = new JSONArray();
		for (JSONObject p : products(s, vid, false)) {
			if (c.getString("id").equals(p.optString("category_id"))) {
				prods.put(new JSONObject().put("ProductId", p.getString("id")).put("Productname", p.optString("name")));
			}
		}
		JSONArray subs = new JSONArray();
		for (JSONObject sub : subCategories(s, c)) {
			subs.put(new JSONObject().put("SubCategoryId", sub.getString("id")).put("SubCategoryname", sub.optString("name"))
					.put("HasSubCategory", subCategories(s, sub).isEmpty() ? "0" : "1"));
		}
		JSONObject entry = new JSONObject().put("HasProduct", prods.length() == 0 ? (Object) "0" : prods);
		if (subs.length() > 0) {
			entry.put("HasSubCategory", subs);
		}
		return ShopServer.ok().put("Products", new JSONArray().put(entry));
	}

	/** Reviews newest first, of one store's products (vid) and/or one product (pid). */
	private static List<JSONObject> reviews(ShopServer s, String vid, String pid) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = s.db.table("reviews");
		for (int i = 0; i < t.length(); i++) {
			JSONObject rv = t.getJSONObject(i);
			if (pid != null && !pid.equals(rv.optString("product_id"))) {
				continue;
			}
			if (vid != null) {
				JSONObject p = s.db.byId("products", rv.optString("product_id"));
				if (p == null || !vid.equals(p.optString("vendor_id"))) {
					continue;
				}
			}
			out.add(rv);
		}
		Collections.sort(out, (a, b) -> b.optString("date").compareTo(a.optString("date")));
		return out;
	}

	private static JSONObject reviewRow(ShopServer s, JSONObject rv, boolean withProduct) throws Exception {
		JSONObject o = new JSONObject().put("id", rv.getString("id")).put("vote", rv.optString("vote", "0"))
				.put("date", rv.optString("date")).put("title", rv.optString("title")).put("product_id", rv.optString("product_id"))
				.put("author", rv.optString("author")).put("comment", rv.optString("comment"));
		if (withProduct) {
			JSONObject p = s.db.byId("products", rv.optString("product_id"));
			o.put("product_name", p == null ? "" : p.optString("name"));
		}
		return o;
	}
}
