/*
 * Drives a store's order screens end to end under Robolectric, after creating their data through
 * server calls. Customers are registered via customer_profile.php and buy through buy_now.php; the
 * test then logs in through LoginActivity, switches the home's tab host and taps tiles that start
 * each order screen. open turns a started intent into a live activity, and tap chains a click with
 * that. rowsOf reads a list as nested lists of row texts, and count, row and scrollUntil build on
 * it; scrollUntil forces the list to its end so further pages load. The static counter made is
 * shared by every registration so user names differ within a run.
 */
package com.telvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import com.telvavio.app.ui.ContainFragmentTab;
import com.telvavio.app.ui.main.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A store's orders from the program's start: log in as a store, tab "Order": the order lists by
 * status with each order's items, buyer and shipping address, the customers' points, the customers
 * and the statistics. Orders are placed as the shopping screens place them, through buy_now.php,
 * by customers made for the test.
 */
public class StoreOrderJobsTest extends AppTestBase {

	/**
	 * Counts customers registered in this JVM; customer pre-increments it, so the first user gets
	 * 1, and it is also the phone number's tail, e.g. the third call sends Phone "55503".
	 */
	private static int made;

	/** Logs in through the login screen (store mode) and opens the home's "Order" tab. */
	static ContainFragmentTab orderTab(String user, String password) {
		// setup() takes the login screen through create, start and resume, so its views exist
		// before the fields are filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etLoginUserName)).setText(user);
		((EditText) login.findViewById(R.id.etLoginPassword)).setText(password);
		login.findViewById(R.id.ivLoginBtn).performClick();
		// The login answer arrives asynchronously, so the started activity is polled for; peek
		// leaves the intent queued for the line below, which takes it off the queue.
		waitFor("the store home", () -> shadowOf(login).peekNextStartedActivity() != null);
		ContainFragmentTab home = (ContainFragmentTab) open(shadowOf(login).getNextStartedActivity()).get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Idling the main looper runs the work posted by the tab switch, so the Order tab's tiles
		// are attached before any findViewById on them.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Taps a view that starts a screen and opens that screen. */
	static ActivityController<? extends Activity> tap(Activity from, View v) {
		v.performClick();
		// The intent is taken from the activity that called startActivity; if the click started
		// nothing, this is null and open throws on it.
		return open(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> open(Intent intent) {
		try {
			// The class comes from the intent's component name, so only explicit intents work, and
			// the same intent is passed on so its extras reach the new screen.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup();
		} catch (ClassNotFoundException e) {
			// A class that cannot be found becomes a test failure instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	static String title(Activity a) {
		// Reads the custom action bar text view, not the activity's own title.
		return ((TextView) a.findViewById(R.id.tvActionBarTitle)).getText().toString();
	}

	/** The texts of each row of the list, footers left out. */
	static List<List<String>> rowsOf(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		// Footers, such as a loading row, are subtracted from the adapter count, e.g. 11 items
		// with 1 footer give 10 rows; with no adapter yet the list counts as empty.
		int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
		for (int i = 0; i < n; i++) {
			List<String> row = new ArrayList<String>();
			// Each row view is built fresh from the adapter with no convert view, so the texts
			// come from the adapter's data, whether or not the row is on screen.
			collect(list.getAdapter().getView(i, null, list), row);
			out.add(row);
		}
		return out;
	}

	static int count(ListView list, String text) {
		int n = 0;
		for (List<String> row : rowsOf(list)) {
			// A row counts once however many of its texts match, and matching is exact equality,
			// so callers must include the two leading spaces shown before buyer names.
			n += row.contains(text) ? 1 : 0;
		}
		return n;
	}

	static View row(ListView list, String text) {
		List<List<String>> rows = rowsOf(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				// Builds a new view of the first matching row so its icons can be clicked; the
				// views rowsOf built are not kept.
				return list.getAdapter().getView(i, null, list);
			}
		}
		// The message lists every row's texts, so a failure shows what the list held instead.
		throw new AssertionError("no row " + text + " in " + rows);
	}

	/** Scrolls the list to its end, as a user does to get the next page, until the condition holds. */
	static void scrollUntil(String what, ListView list, BooleanSupplier condition) {
		// Each poll selects the last item, then measures and lays the list out again at its
		// current size so the selection takes effect as on a device; an empty or missing adapter
		// skips the scroll and only the condition is checked.
		waitFor(what, () -> {
			if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
				list.setSelection(list.getAdapter().getCount() - 1);
				list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			}
			return condition.getAsBoolean();
		});
	}

	/** Registers a new customer; returns its user name. Its name is "Ord<n> Buyer<n>". */
	static String customer() throws Exception {
		// The counter plus the nano time in base 36 keeps names distinct across runs against the
		// same server; e.g. made 2 gives a suffix starting "2x" followed by the time digits.
		String n = (++made) + "x" + Long.toString(System.nanoTime(), 36);
		String user = "ord" + n;
		JSONObject r = post("customer_profile.php", "action", "register", "UserName", user, "Password", "pw", "Email",
				user + "@mail.example", "FirstName", "Ord" + n, "LastName", "Buyer" + n, "Country", "United States", "State",
				"California", "City", "Fresno", "Address1", "1 Main Street", "ZIP", "93650", "Phone", "5550" + made);
		// The whole server answer is the failure message, so a rejected registration shows its
		// reason.
		assertEquals(r.toString(), "ok", r.getString("status"));
		return user;
	}

	static String name(String user) {
		// Drops the three letters "ord" that customer put in front, leaving the same suffix it
		// used for FirstName and LastName.
		String n = user.substring(3);
		return "Ord" + n + " Buyer" + n;
	}

	/** The customer buys the product of store alpha as the buy screen does: money (Cheques) or points. */
	static JSONObject buy(String user, String itemId, int qty, boolean points) throws Exception {
		JSONObject r = post("buy_now.php", "UserName", user, "ItemID", itemId, "ItemQuantity", String.valueOf(qty),
				"order_status", points ? "points_redemption" : "approve", "order_payment_option", points ? "Points" : "Cheques",
				"comments", "", "Shipping_FirstName", "Ship" + user, "Shipping_LastName", "Receiver", "Shipping_Country",
				"United States", "Shipping_State", "California", "Shipping_City", "Sacramento", "Shipping_Address1",
				"9 Dock Road", "Shipping_Address2", "Gate " + user, "Shipping_ZIP", "95814");
		assertEquals(r.toString(), "ok", r.getString("status"));
		return r;
	}

	/** Eleven new customers who bought a rain jacket (9 reward points) at store alpha, newest last. */
	static List<String> elevenBuyers() throws Exception {
		List<String> users = new ArrayList<String>();
		// Each customer buys item 1 right after registering, so the returned list is also in order
		// of purchase.
		for (int i = 0; i < 11; i++) {
			users.add(customer());
			buy(users.get(i), "1", 1, false);
		}
		return users;
	}

	@Test
	public void ordersByStatusPageByPageWithBoughtOrdersUnderTheirStatus() throws Exception {
		String user = customer();
		double total = 0;
		for (int i = 0; i < 11; i++) {
			// All eleven purchases are identical, so keeping only the last total is enough for the
			// check on the first row below.
			total = total(buy(user, "2", 1, false));
		}
		// The store sets the customer's points, then the customer buys with points.
		post("list_orders_customers_points.php", "action", "update", "customer", user, "points", "1000", "vid", "1");
		buy(user, "2", 1, true);
		// Buyer names are shown after two spaces in these rows, so counting needs the same prefix.
		String buyer = "  " + name(user);

		ContainFragmentTab home = orderTab("alpha", "alpha123");
		// To approve: the newest ten on page 1, the eleventh after scrolling to the end.
		Activity approve = tap(home, home.findViewById(R.id.llOrderApprove)).get();
		assertEquals("Order Approve", title(approve));
		ListView list = (ListView) approve.findViewById(R.id.listReviews);
		// Pages hold ten rows: the first page is ten of this customer's newest orders, and the
		// eleventh only appears once scrolling has loaded page 2.
		waitFor("page 1", () -> rows(list) > 0);
		assertEquals(10, rows(list));
		assertEquals(10, count(list, buyer));
		scrollUntil("page 2", list, () -> count(list, buyer) == 11);
		// Locale.US keeps a point as the decimal separator, e.g. 34.5 formats as "  34.50", as the
		// row shows it.
		assertTrue(rowsOf(list).get(0).contains(String.format(Locale.US, "  %.2f", total)));

		// Each pair is a tile's screen title and a text that the seeded data already puts on that
		// list; it is only used to wait until that list has loaded far enough.
		String[][] lists = { { "Order Approved", "  85.14" }, { "Order Rejected", "  181.29" },
				{ "Order Point Redemption", "  350 Points" }, { "Order Full List", "  108.41" } };
		int[] tiles = { R.id.llOrderApproved, R.id.llOrderRejected, R.id.llOrderPointRedemption, R.id.llOrderFullList };
		for (int i = 0; i < tiles.length; i++) {
			Activity a = tap(home, home.findViewById(tiles[i])).get();
			ListView l = (ListView) a.findViewById(R.id.listReviews);
			String seeded = lists[i][1];
			scrollUntil(lists[i][0], l, () -> count(l, seeded) > 0);
			assertEquals(lists[i][0], title(a));
			int mine = count(l, buyer);
			// Expected counts of this customer's orders per list: none approved or rejected, the
			// one points order under point redemption, and all twelve (eleven money, one points)
			// in the full list.
			assertEquals(lists[i][0], i == 2 ? 1 : i == 3 ? 12 : 0, mine);
		}
	}

	@Test
	public void orderRowOpensItemsBuyerAndShippingAddress() throws Exception {
		String user = customer();
		// Two units, so the details row shows quantity 2 and a line total twice the unit price.
		buy(user, "2", 2, false);
		ContainFragmentTab home = orderTab("alpha", "alpha123");
		Activity list = tap(home, home.findViewById(R.id.llOrderFullList)).get();
		ListView lv = (ListView) list.findViewById(R.id.listReviews);
		waitFor("orders", () -> rows(lv) > 0);
		View row = row(lv, "  " + name(user));
		// The full list is newest first, so the order just placed must be row 0.
		assertTrue(rowsOf(lv).toString(), rowsOf(lv).get(0).contains("  " + name(user)));

		// The icons belong to the fresh row view from row(); each tap starts its screen from the
		// list activity, which is why that activity is the origin passed to tap.
		Activity items = tap(list, row.findViewById(R.id.ivOrderApprovedOrder)).get();
		assertEquals("Order Details", title(items));
		ListView il = (ListView) items.findViewById(android.R.id.list);
		waitFor("the items", () -> rowsOf(il).size() > 0);
		assertEquals(List.of(List.of("Linen Summer Shirt", "2", "34.50", "69.00")), rowsOf(il));

		Activity buyer = tap(list, row.findViewById(R.id.ivOrderApprovedBuyer)).get();
		waitFor("the buyer", () -> shows(buyer, user + "@mail.example"));
		assertTrue(texts(buyer).containsAll(List.of(name(user).split(" ")[0], name(user).split(" ")[1], "1 Main Street",
				"United States", "California", "Fresno", "93650")));
		// Registration sent no fax, so the buyer screen hides the fax row.
		assertEquals(View.GONE, buyer.findViewById(R.id.llBuyerDetailsFax).getVisibility());

		Activity ship = tap(list, row.findViewById(R.id.ivOrderApprovedShipping)).get();
		waitFor("the address", () -> shows(ship, "Ship" + user));
		assertTrue(texts(ship).containsAll(List.of("Receiver", "9 Dock Road", "Gate " + user, "United States",
				"California", "Sacramento", "95814")));
	}

	@Test
	public void orderPointsPageByPageEditAndDelete() throws Exception {
		List<String> users = elevenBuyers();
		String last = users.get(10);
		ContainFragmentTab home = orderTab("alpha", "alpha123");
		// The controller is kept so the points screen can later be paused and resumed.
		ActivityController<? extends Activity> c = tap(home, home.findViewById(R.id.llOrderPoints));
		Activity points = c.get();
		assertEquals("Order Points", title(points));
		ListView list = (ListView) points.findViewById(android.R.id.list);
		waitFor("page 1", () -> rowsOf(list).size() > 0);
		assertEquals(10, rowsOf(list).size());
		scrollUntil("the last page", list, () -> count(list, last) == 1);
		for (String u : users) {
			// Each row is exactly [user, "9"]: the user name and the points from the one purchase.
			assertTrue(rowsOf(list).contains(List.of(u, "9")));
		}

		// Edit: the edit icon opens the form with the customer and the points; Save sends the change.
		ActivityController<? extends Activity> ec = tap(points, row(list, last).findViewById(R.id.ivOrderEdit));
		Activity edit = ec.get();
		assertEquals(last, ((EditText) edit.findViewById(R.id.etBuyer)).getText().toString());
		EditText et = (EditText) edit.findViewById(R.id.etPoints);
		assertEquals("9", et.getText().toString());
		et.setText("77");
		edit.findViewById(R.id.ivOrderPointSave).performClick();
		// The edit screen finishing marks the save as done; the toast is checked only after that.
		waitFor("the save", edit::isFinishing);
		assertEquals("Points updated successfully.", ShadowToast.getTextOfLatestToast());
		// Pause then resume brings the points screen back to the front as when the edit screen
		// closes, and the reloaded list is then scrolled until the new value 77 shows.
		c.pause().resume();
		scrollUntil("the reloaded points", list, () -> rowsOf(list).contains(List.of(last, "77")));

		// Delete: the delete icon asks first; Yes deletes and reloads.
		row(list, last).findViewById(R.id.ivOrderDelete).performClick();
		// The click only asks; nothing is deleted until the positive button is pressed.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete point ?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the delete", () -> "Points deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
		// Waiting for the tenth buyer to show again ensures the reload is done before the deleted
		// customer's absence is checked; without it that check could pass on a list that is still
		// empty.
		scrollUntil("the reloaded list", list, () -> count(list, users.get(9)) == 1);
		assertEquals(0, count(list, last));
	}

	@Test
	public void editedPointsMustBeAWholeNumber() throws Exception {
		String user = customer();
		buy(user, "1", 1, false);
		ContainFragmentTab home = orderTab("alpha", "alpha123");
		ActivityController<? extends Activity> c = tap(home, home.findViewById(R.id.llOrderPoints));
		ListView list = (ListView) c.get().findViewById(android.R.id.list);
		scrollUntil("the customer", list, () -> count(list, user) == 1);
		Activity edit = tap(c.get(), row(list, user).findViewById(R.id.ivOrderEdit)).get();
		// Empty text and text that is no number both give the same message and leave the edit
		// screen open.
		for (String bad : new String[] { "", "ten" }) {
			// Cleared so the wait below sees only this attempt's toast, not the one left by the
			// previous attempt.
			ShadowToast.reset();
			((EditText) edit.findViewById(R.id.etPoints)).setText(bad);
			edit.findViewById(R.id.ivOrderPointSave).performClick();
			waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("Please enter the points as a whole number.", ShadowToast.getTextOfLatestToast());
			assertFalse(edit.isFinishing());
		}
		// After the refused saves the reloaded list must still show the original 9.
		c.pause().resume();
		scrollUntil("the unchanged points", list, () -> rowsOf(list).contains(List.of(user, "9")));
	}

	@Test
	public void customersPageByPageAndOneCustomersDetails() throws Exception {
		List<String> users = elevenBuyers();
		ContainFragmentTab home = orderTab("alpha", "alpha123");
		Activity customers = tap(home, home.findViewById(R.id.llOrderCustomers)).get();
		ListView list = (ListView) customers.findViewById(R.id.listCustomer);
		waitFor("page 1", () -> rows(list) > 0);
		assertEquals(10, rows(list));
		// Newest buyers first: the last ten on page 1, the first one on page 2.
		for (int i = 1; i < 11; i++) {
			assertEquals(1, count(list, "  " + users.get(i)));
		}
		scrollUntil("page 2", list, () -> count(list, "  " + users.get(0)) == 1);

		String u = users.get(3);
		List<List<String>> rows = rowsOf(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains("  " + u)) {
				// The customer's details open in a dialog, whose texts are then read from its
				// decor view.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		Dialog d = ShadowDialog.getLatestDialog();
		List<String> shown = new ArrayList<String>();
		collect(d.getWindow().getDecorView(), shown);
		assertTrue(shown.toString(), shown.containsAll(List.of(u, name(u).split(" ")[0], name(u).split(" ")[1], "Fresno",
				"California", "93650", "United States", u + "@mail.example")));
		d.findViewById(R.id.ivCloseDialog).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void statisticsComeFromTheStoresOrders() throws Exception {
		ContainFragmentTab home = orderTab("alpha", "alpha123");
		double[] before = statistics(tap(home, home.findViewById(R.id.llOrderStatistics)).get());
		double n = before[0];
		// Percentages are turned back into counts, e.g. 12 orders at 25.00% waiting give round(25
		// * 12 / 100) = 3; rounding absorbs the two decimals shown.
		double waiting = Math.round(before[3] * n / 100);
		double approved = Math.round(before[4] * n / 100);
		double rejected = Math.round(before[5] * n / 100);
		assertEquals(n, waiting + approved + rejected, 0);
		// The average must equal sum over count within 0.006, as both are shown rounded to cents.
		assertEquals(before[1] / n, before[2], 0.006);

		// A money order starts as waiting for approval, so only the waiting count grows by one;
		// e.g. 3 waiting of 12 becomes 4 of 13, 30.77%, while approved and rejected keep their
		// counts over the larger total.
		double total = total(buy(customer(), "3", 1, false));
		double[] after = statistics(tap(home, home.findViewById(R.id.llOrderStatistics)).get());
		assertEquals(n + 1, after[0], 0);
		assertEquals(before[1] + total, after[1], 0.006);
		assertEquals((before[1] + total) / (n + 1), after[2], 0.006);
		assertEquals((waiting + 1) * 100 / (n + 1), after[3], 0.006);
		assertEquals(approved * 100 / (n + 1), after[4], 0.006);
		assertEquals(rejected * 100 / (n + 1), after[5], 0.006);
	}

	/** The order total named in buy_now.php's message. */
	static double total(JSONObject bought) throws Exception {
		// Keeps only the number between " of $" and the next space, e.g. "... of $69.00 ..." gives
		// 69.0; if the pattern does not match, the whole message reaches parseDouble and it
		// throws.
		return Double.parseDouble(bought.getString("message").replaceAll(".* of \\$([0-9.]+) .*", "$1"));
	}

	/** Count, sum, average, waiting %, approved %, rejected % as the statistics screen shows them. */
	static double[] statistics(Activity a) {
		TextView count = (TextView) a.findViewById(R.id.tvTotalNumberOfOrder);
		// The text is set once data arrives, so the prefix is waited for before the date is
		// checked.
		waitFor("the statistics", () -> count.getText().toString().startsWith("Total number of orders until "));
		// The screen shows today's date as yyyy-MM-dd, and the prefixes below carry it too.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
		assertTrue(count.getText().toString().startsWith("Total number of orders until " + today + ": "));
		return new double[] { number(a, R.id.tvTotalNumberOfOrder, "Total number of orders until " + today + ": ", ""),
				number(a, R.id.tvTotalSumOfOrder, "Total sum of the orders: USD", ""),
				number(a, R.id.tvAvrageValueOfOrder, "Average value of an order: USD", ""),
				number(a, R.id.tvWaitingOrder, "Orders waiting to be approved: ", " % "),
				number(a, R.id.tvApprovedOrder, "Approved Orders: ", " % "),
				number(a, R.id.tvRejectedOrder, "Rejected Orders: ", " % ") };
	}

	static double number(Activity a, int id, String prefix, String suffix) {
		String t = ((TextView) a.findViewById(id)).getText().toString();
		assertTrue(t, t.startsWith(prefix) && t.endsWith(suffix));
		// Strips prefix and suffix and parses the rest, e.g. "Approved Orders: 25.00 % " with
		// suffix " % " gives 25.0.
		return Double.parseDouble(t.substring(prefix.length(), t.length() - suffix.length()));
	}

	@Test
	public void deletingTheLastCustomersPointsShowsNoRecords() throws Exception {
		// A new store has no other orders, so its points list holds exactly this one customer.
		String store = newStore();
		String user = customer();
		mugBought(store, user);

		ContainFragmentTab home = orderTab(store, "pw");
		Activity points = tap(home, home.findViewById(R.id.llOrderPoints)).get();
		ListView list = (ListView) points.findViewById(android.R.id.list);
		waitFor("the points", () -> rowsOf(list).size() == 1);
		// One row: the user and the mug's 4 points.
		assertEquals(List.of(List.of(user, "4")), rowsOf(list));
		row(list, user).findViewById(R.id.ivOrderDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TextView none = (TextView) points.findViewById(R.id.tvNoItemFound);
		// After the delete the reload finds nothing, so the empty text shows and the list is
		// hidden.
		waitFor("the reload", () -> none.getVisibility() == View.VISIBLE);
		assertEquals("No Records", none.getText().toString());
		assertEquals(View.GONE, list.getVisibility());
	}

	/** The store sells one product of 4 reward points, paid by cheque, and the customer buys it. */
	static void mugBought(String store, String user) throws Exception {
		// login.php answers with the store's id, which the catalog calls below need as vid.
		String vid = post("login.php", "username", store, "password", "pw").getString("id");
		post("add_category.php", "vid", vid, "name", "Misc", "parent_id", "0");
		// The new store's only category is the one just added, so the first entry is taken.
		String cat = post("categories_list_vendor_combo.php", "vid", vid).getJSONArray("CategoryList").getJSONObject(0).getString("id");
		String item = post("add_product.php", "vid", vid, "cat_id", cat, "name", "Mug", "price", "5", "Global_Category", "1",
				"active", "1", "points", "4", "max_items", "3").getString("id");
		// Switches on cheque payment for this store, the option buy sends for money orders.
		post("api_set_vendor_payment_setting.php", "username", store, "data", "{\"Cheques\":{\"is_checked\":\"1\",\"param\":{\"info\":\"x\"}}}");
		buy(user, item, 1, false);
		// The product goes again, so the shop's product lists stay as the other tests expect.
		post("delete_product.php", "pid", item, "vid", vid);
	}

	static String newStore() throws Exception {
		// Base-36 nano time keeps store names distinct across runs.
		String store = "ordstore" + Long.toString(System.nanoTime(), 36);
		JSONObject r = post("create_store.php", "username", store, "password", "pw", "email", store + "@mail.example",
				"company", "Store " + store, "first_name", "Em", "last_name", "Pty", "country", "United States");
		assertEquals(r.toString(), "ok", r.getString("status"));
		return store;
	}

	@Test
	public void aStoreWithoutOrdersSeesWhyEachScreenIsEmpty() throws Exception {
		String store = newStore();
		ContainFragmentTab home = orderTab(store, "pw");

		Activity orders = tap(home, home.findViewById(R.id.llOrderFullList)).get();
		TextView none = (TextView) orders.findViewById(R.id.tvNoItemFound);
		waitFor("the answer", () -> none.getVisibility() == View.VISIBLE);
		assertEquals("No Records", none.getText().toString());
		assertEquals(View.GONE, orders.findViewById(R.id.listReviews).getVisibility());

		Activity points = tap(home, home.findViewById(R.id.llOrderPoints)).get();
		TextView nonePoints = (TextView) points.findViewById(R.id.tvNoItemFound);
		waitFor("the answer", () -> nonePoints.getVisibility() == View.VISIBLE);
		assertEquals("No Records", nonePoints.getText().toString());

		Activity customers = tap(home, home.findViewById(R.id.llOrderCustomers)).get();
		TextView noneCustomers = (TextView) customers.findViewById(R.id.tvNoItemFound);
		waitFor("the answer", () -> noneCustomers.getVisibility() == View.VISIBLE);
		assertEquals("No customers yet.", noneCustomers.getText().toString());

		Activity stats = tap(home, home.findViewById(R.id.llOrderStatistics)).get();
		TextView noneStats = (TextView) stats.findViewById(R.id.tvNoItemFound);
		waitFor("the answer", () -> noneStats.getVisibility() == View.VISIBLE);
		assertEquals("No orders yet.", noneStats.getText().toString());
		// The statistics screen also shows the empty message as a toast and hides the figures.
		assertEquals("No orders yet.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, stats.findViewById(R.id.llStatistics).getVisibility());

		// Once a customer has bought, the orders and customers screens show the rows on return.
		mugBought(store, customer());
		// Brings the existing screens back to the front without rebuilding them; their onResume
		// reload is what picks up the new order.
		StoreSettingsJobsTest.resume(orders);
		ListView orderRows = (ListView) orders.findViewById(R.id.listReviews);
		waitFor("the order", () -> rows(orderRows) == 1);
		assertEquals(View.VISIBLE, orderRows.getVisibility());
		StoreSettingsJobsTest.resume(customers);
		ListView customerRows = (ListView) customers.findViewById(R.id.listCustomer);
		waitFor("the customer", () -> rows(customerRows) == 1);
		assertEquals(View.VISIBLE, customerRows.getVisibility());
	}
}
