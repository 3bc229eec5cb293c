/*
 * Covers a customer's flows from the launcher grid: paging through products, filtering by
 * category, searching, product details, reviews, buying with money or with store points, past
 * orders and the store locator. Each step taps a real view, takes the intent Robolectric records
 * as started, builds that activity from it and polls with waitFor until the shop server's answer
 * shows. Static helpers chain these hops: start opens the grid, details opens a product,
 * loginFromBuy and loginCarol sign in the customer account, and shippingForm, pick and preview
 * walk the checkout. Results from started-for-result screens are fed back by hand through
 * receiveResult.
 */
package com.telvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.paypal.android.MEP.PayPalActivity;
import com.telvavio.app.ui.main.BuyAddShippingDetailsActivity;
import com.telvavio.app.ui.main.BuyShippingPreviewActivity;
import com.telvavio.app.ui.main.LoginActivity;
import com.telvavio.app.ui.main.MyOrderListCustomer;
import com.telvavio.app.ui.main.PointsCustomer;
import com.telvavio.app.ui.main.ProductAddReviewActivity;
import com.telvavio.app.ui.main.ProductDetailsActivity;
import com.telvavio.app.ui.main.ProductListActivity;
import com.telvavio.app.ui.main.ProductReviewsActivity;
import com.telvavio.app.ui.main.VedorProductListActivity;
import com.telvavio.app.ui.order.OrderDetails;
import com.telvavio.app.ui.storelocator.StoreLocator;
import com.telvavio.app.ui.storelocator.StoreProductListByCategor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A customer's jobs from the program's start: browse, categories, search, details, reviews, buy, points, orders, stores. */
public class CustomerJobsTest extends AppTestBase {

	/** The names shown in a product grid, in order. */
	static List<String> names(GridView grid) {
		// Reads each cell's product name from a freshly built cell view, so the list follows the
		// adapter's current data rather than what is on screen.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(grid); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Every cell is assumed to hold a tv_product_name TextView; the store-product grid
			// reuses this layout as well.
			out.add(((TextView) cell.findViewById(R.id.tv_product_name)).getText().toString());
		}
		return out;
	}

	/**
	 * The custom action bar title is the screen's heading, such as "Latest Products" or a
	 * category's name.
	 */
	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tvActionBarTitle)).getText().toString();
	}

	static ProductListActivity start() {
		// The launcher grid opens as a guest, with no login; the first page arrives
		// asynchronously.
		ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridView_productList);
		waitFor("the first page", () -> rows(grid) > 0);
		return a;
	}

	/** Scrolls the grid to its last row and lets the scroll listener ask for the next page. */
	static void scrollToEnd(GridView grid) {
		// Selecting the last row moves the scroll position to the end of the grid.
		grid.setSelection(rows(grid) - 1);
		// A forced measure and layout at the grid's current size lay out the new selection right
		// away, which is when the scroll listener sees the last row and asks for the next page.
		grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
		grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
	}

	@Test
	public void browseLatestProductsPageByPage() {
		ProductListActivity a = start();
		GridView grid = (GridView) a.findViewById(R.id.gridView_productList);
		// The "loading more" footer is visible while a page request is in flight and hidden once
		// paging ends.
		View more = a.findViewById(R.id.tvProductListLoadingMore);
		assertEquals("Latest Products", title(a));
		// Twelve is the page size here: page 1 fills exactly 12 cells, and the thirteenth product
		// comes with page 2.
		assertEquals(12, rows(grid));
		assertEquals("Wireless Studio Headphones", names(grid).get(0));
		assertFalse(names(grid).contains("Studio Monitor Speaker"));
		// The end of the grid asks for page 2, which holds the oldest product.
		scrollToEnd(grid);
		// The footer is shown synchronously when the request is sent, before its answer comes
		// back.
		assertEquals(View.VISIBLE, more.getVisibility());
		waitFor("page 2", () -> names(grid).contains("Studio Monitor Speaker"));
		// 12 from page 1 plus 1 from page 2 gives 13, so page 2 held exactly the one oldest
		// product.
		assertEquals(13, rows(grid));
		// Page 3 is empty: the server's "fail" ends paging, and the end of the grid asks no more.
		scrollToEnd(grid);
		waitFor("the last page", () -> more.getVisibility() == View.GONE);
		scrollToEnd(grid);
		// After the empty page the footer stays hidden even when the end is reached again, so no
		// fourth request was sent.
		assertEquals(View.GONE, more.getVisibility());
		assertEquals(13, rows(grid));
	}

	@Test
	public void categoriesInTheLeftMenu() {
		ProductListActivity a = start();
		GridView grid = (GridView) a.findViewById(R.id.gridView_productList);
		a.findViewById(R.id.btnMainLeftMenu).performClick();
		// The menu button toggles the sliding menu, and it is open as soon as the click returns.
		assertTrue(a.getSlidingMenu().isMenuShowing());
		// The category tree lives in the menu_frame fragment as an ExpandableListView with the
		// standard list id.
		ExpandableListView menu = (ExpandableListView) a.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
		// The adapter's count is the number of flat visible rows, so five means the groups have
		// loaded with none expanded.
		waitFor("the categories", () -> rows(menu) == 5);
		// Group 2 is Books: the first tap opens it, its second child is Non-fiction.
		menu.performItemClick(null, 2, 0);
		menu.performItemClick(null, 4, 0);
		// Choosing a child category closes the menu before the products are loaded.
		assertFalse(a.getSlidingMenu().isMenuShowing());
		waitFor("Non-fiction", () -> names(grid).equals(List.of("Everyday Vegetarian Cookbook")));
		assertEquals("Non-fiction", title(a));
		// Home & Garden has no children: one tap opens it, and it has no products.
		a.findViewById(R.id.btnMainLeftMenu).performClick();
		// Flat positions change as groups expand, so position 4 now lands on a different row than
		// it did in the previous tap.
		menu.performItemClick(null, 4, 0);
		TextView none = (TextView) a.findViewById(R.id.tvNoItemFound);
		// An empty category shows the "no item" text in place of the grid.
		waitFor("Home & Garden", () -> none.getVisibility() == View.VISIBLE);
		assertEquals("No products found.", none.getText().toString());
		assertEquals("Home & Garden", title(a));
		// "All Products" returns to the latest products.
		a.findViewById(R.id.btnMainLeftMenu).performClick();
		menu.performItemClick(null, 0, 0);
		// Choosing "All Products" brings back the 12-product first page of latest products.
		waitFor("all products", () -> rows(grid) == 12);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals("Latest Products", title(a));
	}

	/** Taps the clear icon at the right end of a ClearableEditText. */
	static void tapClear(EditText et) {
		// Both events share one time stamp, and a DOWN followed by an UP at the same point makes a
		// tap.
		long t = SystemClock.uptimeMillis();
		// Aims 2 pixels to the left of the right padding edge, at half height; for a
		// 300-pixel-wide box with 40 of right padding, x is 258.
		float x = et.getWidth() - et.getPaddingRight() - 2, y = et.getHeight() / 2f;
		et.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		et.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void searchClearAndSearchInACategory() {
		ProductListActivity a = start();
		GridView grid = (GridView) a.findViewById(R.id.gridView_productList);
		EditText search = (EditText) a.findViewById(R.id.etSearch);
		search.setText("novel");
		// Triggering the keyboard's search action starts the search the same way the enter key
		// would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("the search result", () -> rows(grid) == 2);
		// The order of results is asserted along with their number, so the server's ordering is
		// part of the check.
		assertEquals(List.of("The Quiet Harbour", "Night Train"), names(grid));
		// The clear icon empties the box and brings back the latest products.
		tapClear(search);
		// Clearing empties the box synchronously; reloading the full list then happens
		// asynchronously.
		assertEquals("", search.getText().toString());
		waitFor("the full list", () -> rows(grid) == 12);
		// Within Electronics > Audio: "speaker" finds the store's two speakers, not the headphones.
		a.findViewById(R.id.btnMainLeftMenu).performClick();
		ExpandableListView menu = (ExpandableListView) a.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
		waitFor("the categories", () -> rows(menu) == 5);
		// Group 3 opens Electronics; its child rows then take positions 4 and up, and flat
		// position 5 is its second child, Audio.
		menu.performItemClick(null, 3, 0);
		menu.performItemClick(null, 5, 0);
		// Audio holds seven products, and the searches that follow are limited to them.
		waitFor("Audio", () -> rows(grid) == 7);
		search.setText("speaker");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("the search in Audio", () -> rows(grid) == 2);
		assertEquals(List.of("Bluetooth Travel Speaker", "Studio Monitor Speaker"), names(grid));
		// Searching keeps the category's title, which shows the search ran within Audio.
		assertEquals("Audio", title(a));
		search.setText("novel");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TextView none = (TextView) a.findViewById(R.id.tvNoItemFound);
		waitFor("no novel in Audio", () -> none.getVisibility() == View.VISIBLE);
		// No matches hides the grid and shows the "no item" text in its place.
		assertEquals(View.GONE, grid.getVisibility());
	}

	/** Opens a product of the launcher's grid by name. */
	static ProductDetailsActivity details(ProductListActivity a, String name) {
		GridView grid = (GridView) a.findViewById(R.id.gridView_productList);
		// indexOf returns -1 for an unknown name, so a typo sends a click at position -1 rather
		// than failing clearly.
		grid.performItemClick(null, names(grid).indexOf(name), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		ProductDetailsActivity d = Robolectric.buildActivity(ProductDetailsActivity.class, next).setup().get();
		// The title fills in only once the details have loaded, so waiting for it proves the right
		// product arrived.
		waitFor("the details of " + name, () -> name.equals(title(d)));
		return d;
	}

	@Test
	public void productDetailsAndItsButtons() {
		ProductDetailsActivity d = details(start(), "Trail Rain Jacket");
		// Each string must equal the whole text of some visible TextView, so these also pin the
		// formatting: the currency sign, the number of ratings and the store's address block.
		for (String t : List.of("$89.99", "2", "A breathable, fully taped rain shell that packs into its own pocket.", "Color", "Red",
				"Size", "M", "Alpha Outfitters", "12 Hudson Street, New York 10013", "United States", "alice@alpha-outfitters.example",
				"2125550101", "Alpha Outfitters store", "http://alpha-outfitters.example")) {
			assertTrue(t, shows(d, t));
		}
		assertEquals(4.5f, ((RatingBar) d.findViewById(R.id.ratingBarProduct)).getRating(), 0.01f);
		// Two images: the large pager and the thumbnail strip both hold them.
		assertEquals(2, ((ViewPager) d.findViewById(R.id.large_images_pager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, d.findViewById(R.id.pagerProDetail).getVisibility());

		d.findViewById(R.id.tvPhone).performClick();
		// The phone row starts ACTION_CALL directly with a tel: URI of the digits shown.
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:2125550101", call.getDataString());
		d.findViewById(R.id.tvEmail).performClick();
		// Email goes through a chooser; the actual ACTION_SEND intent is the chooser's
		// EXTRA_INTENT.
		Intent mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(List.of("alice@alpha-outfitters.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		d.findViewById(R.id.tvWebsite).performClick();
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://alpha-outfitters.example", web.getDataString());
		// Tapping the store address opens the store's page of product categories.
		d.findViewById(R.id.tvStoreAddress).performClick();
		Intent store = shadowOf(d).getNextStartedActivity();
		assertEquals(StoreProductListByCategor.class.getName(), store.getComponent().getClassName());
		Activity s = Robolectric.buildActivity(StoreProductListByCategor.class, store).setup().get();
		// The store's category names are loaded from the server, hence the wait for both to
		// appear.
		waitFor("the store's categories", () -> shows(s, "Jackets") && shows(s, "Shirts"));
	}

	@Test
	public void readReviewsPageByPageAndWriteOne() throws Exception {
		ProductDetailsActivity d = details(start(), "Compact Earbuds");
		d.findViewById(R.id.ivReviewBtn).performClick();
		// The controller is kept so the list screen can later be taken through pause, stop,
		// restart and resume as if the user returned to it.
		ActivityController<ProductReviewsActivity> rc = Robolectric.buildActivity(ProductReviewsActivity.class,
				shadowOf(d).getNextStartedActivity()).setup();
		ProductReviewsActivity r = rc.get();
		ListView list = (ListView) r.findViewById(R.id.listReviews);
		// Page 1 of reviews holds ten rows; page 2 is asked for once row 9, the last, is selected.
		waitFor("page 1", () -> rows(list) == 10);
		assertTrue(reviewTexts(list).contains("By Quinn"));
		list.setSelection(9);
		// Page 2 appends to the list, so there are at least 11 rows and earlier ones remain.
		waitFor("page 2", () -> rows(list) >= 11);
		assertTrue(reviewTexts(list).contains("By Gina"));

		r.findViewById(R.id.ivReviewBtn).performClick();
		ProductAddReviewActivity w = Robolectric.buildActivity(ProductAddReviewActivity.class, shadowOf(r).getNextStartedActivity())
				.setup().get();
		((RatingBar) w.findViewById(R.id.ratingBarAddReview)).setRating(4);
		((EditText) w.findViewById(R.id.etAddReviewName)).setText("Rita Reviewer");
		((EditText) w.findViewById(R.id.etAddReviewEmail)).setText("rita@mail.example");
		((EditText) w.findViewById(R.id.etAddReviewTitle)).setText("Small and clear");
		((EditText) w.findViewById(R.id.etAddReviewComment)).setText("Clear sound for the size.");
		w.findViewById(R.id.ivAddReviewPostBtn).performClick();
		// The form closes after the server accepts the review, and the success toast is shown
		// before that.
		waitFor("the review posted", () -> w.isFinishing());
		assertEquals("Review posted successfully.", ShadowToast.getTextOfLatestToast());
		// Back on the list, it reloads from page 1 with the new review first.
		rc.pause().stop().restart().start().resume();
		// Ten rows again, with the new review included, show the list was replaced from page 1
		// rather than added to.
		waitFor("the new review", () -> rows(list) == 10 && reviewTexts(list).contains("By Rita Reviewer"));
		assertTrue(reviewTexts(list).contains("Clear sound for the size."));
		// The server is asked directly for this product's reviews, which confirms that the title
		// was stored and is first in the list.
		assertEquals("Small and clear", post("listreview.php", "pid", r.getIntent().getStringExtra("product_id"))
				.getJSONArray("ReviewList").getJSONObject(0).getString("title"));
	}

	/**
	 * Collects the visible texts of every row into one flat list, which makes it easy to check for
	 * "By <name>" lines anywhere in it.
	 */
	static List<String> reviewTexts(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			collect(list.getAdapter().getView(i, null, list), out);
		}
		return out;
	}

	/** From a product's details as a guest: Buy asks for a login; carol logs in as a customer and is back on the grid. */
	static ProductListActivity loginFromBuy(ProductDetailsActivity d) {
		// A guest's Buy starts LoginActivity rather than the shipping form.
		d.findViewById(R.id.ivBuyBtn).performClick();
		Intent toLogin = shadowOf(d).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		// The radio button switches the login to a customer login; without it the credentials are
		// checked as a store's.
		login.findViewById(R.id.rbtnCustomerLogin).performClick();
		((EditText) login.findViewById(R.id.etLoginUserName)).setText("carol");
		((EditText) login.findViewById(R.id.etLoginPassword)).setText("carol123");
		login.findViewById(R.id.ivLoginBtn).performClick();
		waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent back = shadowOf(login).getNextStartedActivity();
		// A successful customer login returns to the product grid rather than to the product.
		assertEquals(ProductListActivity.class.getName(), back.getComponent().getClassName());
		ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class, back).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridView_productList);
		waitFor("the grid", () -> rows(grid) > 0);
		return a;
	}

	/** Picks a row of the list dialog (country, state, payment) that the view opens. */
	static void pick(Activity a, int view, String row) {
		// The row opens a list dialog as a support DialogFragment.
		a.findViewById(view).performClick();
		// Idling once runs the fragment transaction, so the dialog is attached before it is
		// searched for.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.support.v4.app.DialogFragment f = (android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) a)
				.getSupportFragmentManager().getFragments().stream()
				.filter(x -> x instanceof android.support.v4.app.DialogFragment && x.isVisible()).reduce((x, y) -> y).get();
		ListView list = (ListView) f.getView().findViewById(R.id.list);
		// The dialog's rows may come from the server (states depend on the chosen country), hence
		// the wait for the row.
		waitFor(row, () -> rowIndex(list, row) >= 0);
		int pos = rowIndex(list, row);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// Idling again applies the selection and dismisses the dialog before the next pick.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Same as AppTestBase.rowOf: the index of the first row whose visible texts include the text,
	 * or -1.
	 */
	static int rowIndex(ListView list, String text) {
		for (int i = 0; i < rows(list); i++) {
			List<String> t = new ArrayList<String>();
			collect(list.getAdapter().getView(i, null, list), t);
			if (t.contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Arguments alternate between a view id and its text; an odd count throws when the last text
	 * is read.
	 */
	static void fill(Activity a, Object... idText) {
		for (int i = 0; i < idText.length; i += 2) {
			((TextView) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
		}
	}

	/** Logged in as carol, opens the shipping form of a product. */
	static BuyAddShippingDetailsActivity shippingForm(String product) {
		// The product is opened twice: once as a guest, which leads to the login, and again from
		// the grid that the login returns to.
		ProductListActivity a = loginFromBuy(details(start(), product));
		ProductDetailsActivity d = details(a, product);
		// Buy now starts the shipping form, since the customer is logged in.
		d.findViewById(R.id.ivBuyBtn).performClick();
		return Robolectric.buildActivity(BuyAddShippingDetailsActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
	}

	@Test
	public void buyWithMoneyAndPayNow() {
		BuyAddShippingDetailsActivity f = shippingForm("Linen Summer Shirt");
		// The available stock is shown beside the quantity label, with a leading space, as one
		// text.
		assertTrue(shows(f, " (Available Quantity: 10)"));
		fill(f, R.id.etAddShippingDetailsFirstName, "Carol", R.id.etAddShippingDetailsLastName, "Carter",
				R.id.etAddShippingDetailsCity, "San Diego", R.id.etAddShippingDetailsAddr1, "1 Harbor Drive",
				R.id.etAddShippingDetailsZip, "92101", R.id.etAddShippingDetailsQuantity, "2");
		pick(f, R.id.tvAddShippingDetailsCountry, "United States");
		pick(f, R.id.tvAddShippingDetailsState, "California");
		pick(f, R.id.tvSelectPaymentMethod, "Cheques");
		assertEquals("Cheques", ((TextView) f.findViewById(R.id.tvSelectPaymentMethod)).getText().toString());
		f.findViewById(R.id.ivAddShippingDetailsNext).performClick();
		// The preview is started for result, so its answer later comes back to the form through
		// receiveResult.
		Intent toPreview = shadowOf(f).getNextStartedActivityForResult().intent;
		BuyShippingPreviewActivity p = Robolectric.buildActivity(BuyShippingPreviewActivity.class, toPreview).setup().get();
		TextView shipping = (TextView) p.findViewById(R.id.tvTotalShippingCost);
		// Handling and shipping charges come from the server; the handling text appearing marks
		// that they have arrived.
		waitFor("the charges", () -> ((TextView) p.findViewById(R.id.tvTotalHandlingCost)).getText().length() > 0);
		assertEquals("Shipping Preview", title(p));
		float handling = Float.parseFloat(((TextView) p.findViewById(R.id.tvTotalHandlingCost)).getText().toString());
		// The item total is 2 × 34.50 = 69.0, formatted as "$ " followed by the float.
		assertEquals("$ 69.0", ((TextView) p.findViewById(R.id.tvTotalCost)).getText().toString());
		// The order total is item total plus handling plus shipping, added as floats here just as
		// the screen shows them.
		assertEquals("$ " + (69f + handling + Float.parseFloat(shipping.getText().toString())),
				((TextView) p.findViewById(R.id.tvOrderTotal)).getText().toString());
		assertTrue(shows(p, "San Diego") && shows(p, "California") && shows(p, "2"));

		p.findViewById(R.id.ivBuy).performClick();
		AlertDialog done = orderStatus();
		String message = shadowOf(done).getMessage().toString();
		// The message carries the order number and a two-decimal amount, both of which vary
		// between runs.
		assertTrue(message, message.matches("Your order \\d+ of \\$\\d+\\.\\d\\d has been placed and is waiting for the store's approval."));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's button handler finish the preview and set its result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(p.isFinishing());
		// The preview's result goes back to the form, which then opens the pay-now page in a
		// browser and finishes.
		shadowOf(f).receiveResult(toPreview, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		Intent pay = shadowOf(f).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		assertTrue(pay.getDataString(), pay.getDataString().contains("pay_order.php"));
		assertTrue(f.isFinishing());
	}

	/**
	 * The field's error text, or null when it has none.
	 */
	static String error(Activity a, int id) {
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	@Test
	public void shippingFormChecks() {
		BuyAddShippingDetailsActivity f = shippingForm("Night Train");
		View next = f.findViewById(R.id.ivAddShippingDetailsNext);
		next.performClick();
		// The checks run in form order and stop at the first failure, so each step fixes one field
		// to reach the next.
		assertEquals("Enter First Name", error(f, R.id.etAddShippingDetailsFirstName));
		fill(f, R.id.etAddShippingDetailsFirstName, "Carol<b>");
		next.performClick();
		assertEquals("First Name should not contain some special characters", error(f, R.id.etAddShippingDetailsFirstName));
		fill(f, R.id.etAddShippingDetailsFirstName, "Carol", R.id.etAddShippingDetailsLastName, "Carter");
		next.performClick();
		assertEquals("Select Country", ShadowToast.getTextOfLatestToast());
		// A country must be chosen before states can be listed; its list is loaded for that
		// country.
		pick(f, R.id.tvAddShippingDetailsCountry, "Germany");
		next.performClick();
		assertEquals("Select State", ShadowToast.getTextOfLatestToast());
		pick(f, R.id.tvAddShippingDetailsState, "Berlin");
		fill(f, R.id.etAddShippingDetailsCity, "Berlin", R.id.etAddShippingDetailsAddr1, "Unter den Linden 1",
				R.id.etAddShippingDetailsZip, "10_117");
		next.performClick();
		assertEquals("Enter Valid Zip Code", error(f, R.id.etAddShippingDetailsZip));
		// 99999999999 is larger than the biggest int, 2147483647, so the quantity cannot be read
		// as an int.
		fill(f, R.id.etAddShippingDetailsZip, "10117", R.id.etAddShippingDetailsQuantity, "99999999999");
		next.performClick();
		assertEquals("Enter Valid Quantity", error(f, R.id.etAddShippingDetailsQuantity));
		fill(f, R.id.etAddShippingDetailsQuantity, "0");
		next.performClick();
		// Zero passes the number check but fails the minimum of one.
		assertEquals("Need to add atleast one quantity", error(f, R.id.etAddShippingDetailsQuantity));
		fill(f, R.id.etAddShippingDetailsQuantity, "21");
		next.performClick();
		// 21 is over this product's limit and 20 passes, so the limit is 20 here.
		assertEquals("Requested quantity is out of limit", error(f, R.id.etAddShippingDetailsQuantity));
		fill(f, R.id.etAddShippingDetailsQuantity, "20");
		next.performClick();
		assertEquals("Select payment method", ShadowToast.getTextOfLatestToast());
		// The form is still incomplete without a payment method, so nothing has been started.
		assertEquals(null, shadowOf(f).peekNextStartedActivity());
		// The payment list outlives a rotation and still lists the product's methods.
		ActivityController<BuyAddShippingDetailsActivity> c = Robolectric.buildActivity(BuyAddShippingDetailsActivity.class, f.getIntent()).setup();
		c.get().findViewById(R.id.tvSelectPaymentMethod).performClick();
		// The screen is recreated while the payment dialog is showing; the fragment manager
		// restores that dialog under its tag.
		c.recreate();
		ListView methods = (ListView) c.get().getSupportFragmentManager().findFragmentByTag("fragment_select_payment").getView().findViewById(R.id.list);
		// The restored dialog still lists the product's payment methods after the rotation.
		waitFor("the payment methods", () -> rowIndex(methods, "Bank wire transfer") >= 0);
	}

	/** Taps Next on a filled shipping form and opens the preview it starts. */
	static BuyShippingPreviewActivity preview(BuyAddShippingDetailsActivity f) {
		// Assumes the form is complete; otherwise nothing is started and reading the started
		// intent throws.
		f.findViewById(R.id.ivAddShippingDetailsNext).performClick();
		return Robolectric.buildActivity(BuyShippingPreviewActivity.class,
				shadowOf(f).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void previewTotalsKeepTheCents() {
		BuyAddShippingDetailsActivity f = shippingForm("Night Train");
		fill(f, R.id.etAddShippingDetailsFirstName, "Carol", R.id.etAddShippingDetailsLastName, "Carter",
				R.id.etAddShippingDetailsCity, "San Diego", R.id.etAddShippingDetailsAddr1, "1 Harbor Drive",
				R.id.etAddShippingDetailsZip, "92101", R.id.etAddShippingDetailsQuantity, "5");
		pick(f, R.id.tvAddShippingDetailsCountry, "United States");
		pick(f, R.id.tvAddShippingDetailsState, "California");
		// Bank transfer is picked so that the preview shows plain money totals.
		pick(f, R.id.tvSelectPaymentMethod, "Bank wire transfer");
		BuyShippingPreviewActivity p = preview(f);
		TextView total = (TextView) p.findViewById(R.id.tvTotalCost);
		waitFor("the totals", () -> total.getText().length() > 0);
		// 5 x 9.99 is 49.95, not the float product 49.949997.
		assertEquals("$ 49.95", total.getText().toString());
	}

	@Test
	public void orderTheStoreCannotShipGoesToPayPalAndComesBackUnpaid() {
		BuyAddShippingDetailsActivity f = shippingForm("Linen Summer Shirt");
		fill(f, R.id.etAddShippingDetailsFirstName, "Carol", R.id.etAddShippingDetailsLastName, "Carter",
				R.id.etAddShippingDetailsCity, "Panaji", R.id.etAddShippingDetailsAddr1, "1 Beach Road",
				R.id.etAddShippingDetailsZip, "403001", R.id.etAddShippingDetailsQuantity, "1");
		pick(f, R.id.tvAddShippingDetailsCountry, "India");
		pick(f, R.id.tvAddShippingDetailsState, "Goa");
		pick(f, R.id.tvSelectPaymentMethod, "PayPal");
		BuyShippingPreviewActivity p = preview(f);
		// The preview warns with a toast when the store cannot ship to the chosen state and
		// country.
		waitFor("the charges", () -> "Sorry, this store does not ship to Goa, India.".equals(ShadowToast.getTextOfLatestToast()));
		// The total is one shirt at 34.50 with no shipping added, shown as "$ 34.5".
		assertEquals("$ 34.5", ((TextView) p.findViewById(R.id.tvOrderTotal)).getText().toString());
		p.findViewById(R.id.ivBuy).performClick();
		// Buy still answers, with the same refusal as the message of the Order Status dialog.
		AlertDialog failed = orderStatus();
		assertEquals("Sorry, this store does not ship to Goa, India.", shadowOf(failed).getMessage().toString());
		// Dismissing the refusal with PayPal chosen still starts PayPal's checkout for the total.
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("PayPal", () -> shadowOf(p).peekNextStartedActivityForResult() != null && PayPalActivity.class.getName().equals(shadowOf(p).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		Intent checkout = shadowOf(p).getNextStartedActivityForResult().intent;
		PayPalActivity pp = Robolectric.buildActivity(PayPalActivity.class, checkout).setup().get();
		assertTrue(String.join(" ", texts(pp)).contains("34.5 USD to Alpha Outfitters (alice@alpha-outfitters.example) was not paid."));
		// Every button in the checkout window is clicked, whatever its label, so that the screen
		// finishes and sets a result.
		for (View v : buttons(pp.getWindow().getDecorView())) {
			v.performClick();
		}
		shadowOf(p).receiveResult(checkout, shadowOf(pp).getResultCode(), shadowOf(pp).getResultIntent());
		// Only the start of the toast is checked, since the reason after "Payment failed - " comes
		// from PayPal's result.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Payment failed - "));
	}

	/**
	 * Collects Button views depth first, without looking inside a Button for nested ones.
	 */
	static List<View> buttons(View v) {
		List<View> out = new ArrayList<View>();
		if (v instanceof android.widget.Button) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(buttons(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The "Order Status" dialog that answers Buy. */
	static AlertDialog orderStatus() {
		// String.valueOf turns a missing title into "null", so the wait keeps going until a dialog
		// with the right title appears.
		waitFor("the order status", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Order Status".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** carol logs in through the guest menu's "Customer Login"; returns the grid she lands on. */
	static ProductListActivity loginCarol() {
		ProductListActivity a = start();
		// The guest menu's row starts the login screen; its intent is used to launch it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, menuRow(a, "Customer Login")).setup().get();
		login.findViewById(R.id.rbtnCustomerLogin).performClick();
		fill(login, R.id.etLoginUserName, "carol", R.id.etLoginPassword, "carol123");
		login.findViewById(R.id.ivLoginBtn).performClick();
		waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		// After the customer login the app starts a new grid screen, which is returned once its
		// products have loaded.
		ProductListActivity b = Robolectric.buildActivity(ProductListActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) b.findViewById(R.id.gridView_productList);
		waitFor("the grid", () -> rows(grid) > 0);
		return b;
	}

	/** Opens the right menu and taps the row with this label; returns the intent it started. */
	static Intent menuRow(Activity a, String label) {
		a.findViewById(R.id.btnMainRightMenu).performClick();
		// Unlike the store's menu, this one is found through the view tree, since the screen
		// hosting it is ProductListActivity.
		ListView menu = (ListView) a.findViewById(R.id.menu_frame_two).findViewById(android.R.id.list);
		int i = rowIndex(menu, label);
		// The label is included in the failure message, so a missing menu row is named when the
		// test fails.
		assertTrue(label, i >= 0);
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The texts of one row of a list. */
	static List<String> row(android.widget.AdapterView<?> list, int i) {
		List<String> out = new ArrayList<String>();
		collect(list.getAdapter().getView(i, null, list), out);
		return out;
	}

	@Test
	public void buyWithPointsAtAStore() {
		// The controller is kept so the points screen can be brought back later and show the
		// updated balance.
		ActivityController<PointsCustomer> pc = Robolectric.buildActivity(PointsCustomer.class, menuRow(loginCarol(), "My Points")).setup();
		PointsCustomer pts = pc.get();
		ListView stores = (ListView) pts.findViewById(android.R.id.list);
		waitFor("the points", () -> rowIndex(stores, "Beta Books") >= 0);
		int beta = rowIndex(stores, "Beta Books");
		// The second text of the store's row is the customer's point balance there, parsed as an
		// int.
		int have = Integer.parseInt(row(stores, beta).get(1));
		stores.performItemClick(null, beta, beta);
		VedorProductListActivity shop = Robolectric.buildActivity(VedorProductListActivity.class, shadowOf(pts).getNextStartedActivity())
				.setup().get();
		GridView grid = (GridView) shop.findViewById(R.id.gridView_productList);
		waitFor("the store's products", () -> names(grid).contains("Night Train"));
		int pos = names(grid).indexOf("Night Train");
		// In a store's points grid, a product cell shows its points price right after its name.
		assertEquals(List.of("Night Train", "100"), row(grid, pos).subList(0, 2));
		grid.performItemClick(null, pos, 0);
		ProductDetailsActivity d = Robolectric.buildActivity(ProductDetailsActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		// Products bought with points show their price as "<n> Points" on the details screen.
		waitFor("the details", () -> shows(d, "100 Points"));
		d.findViewById(R.id.ivBuyBtn).performClick();
		BuyAddShippingDetailsActivity f = Robolectric.buildActivity(BuyAddShippingDetailsActivity.class, shadowOf(d).getNextStartedActivity())
				.setup().get();
		fill(f, R.id.etAddShippingDetailsFirstName, "Carol", R.id.etAddShippingDetailsLastName, "Carter",
				R.id.etAddShippingDetailsCity, "Berlin", R.id.etAddShippingDetailsAddr1, "Unter den Linden 1",
				R.id.etAddShippingDetailsZip, "10117", R.id.etAddShippingDetailsQuantity, "20");
		pick(f, R.id.tvAddShippingDetailsCountry, "Germany");
		pick(f, R.id.tvAddShippingDetailsState, "Berlin");
		pick(f, R.id.tvSelectPaymentMethod, "PayPal");
		// Twenty cost more points than carol has at the store.
		f.findViewById(R.id.ivAddShippingDetailsNext).performClick();
		BuyShippingPreviewActivity p = Robolectric.buildActivity(BuyShippingPreviewActivity.class,
				shadowOf(f).getNextStartedActivityForResult().intent).setup().get();
		// 20 × 100 points gives 2000, shown as a bare number with no currency sign.
		assertEquals("2000", ((TextView) p.findViewById(R.id.tvOrderTotal)).getText().toString());
		p.findViewById(R.id.ivBuy).performClick();
		// Buy checks the points balance and refuses with a toast; no order is placed.
		assertEquals("You do not have enough points to purchase this item", ShadowToast.getTextOfLatestToast());
		// One is within her points: the order is placed and the points are spent.
		fill(f, R.id.etAddShippingDetailsQuantity, "1");
		f.findViewById(R.id.ivAddShippingDetailsNext).performClick();
		BuyShippingPreviewActivity p1 = Robolectric.buildActivity(BuyShippingPreviewActivity.class,
				shadowOf(f).getNextStartedActivityForResult().intent).setup().get();
		// Back on the same form with quantity 1, the new preview costs 1 × 100 = 100 points.
		assertEquals("100", ((TextView) p1.findViewById(R.id.tvOrderTotal)).getText().toString());
		p1.findViewById(R.id.ivBuy).performClick();
		String message = shadowOf(orderStatus()).getMessage().toString();
		// The remaining balance is the starting balance less 100, which ties the message to the
		// value parsed at the start.
		assertTrue(message, message.endsWith(" has been placed for 100 points. You have " + (have - 100) + " points left at Beta Books."));
		pc.pause().stop().restart().start().resume();
		// Coming back reloads the points; the row for that store must now show the lower balance.
		waitFor("the points spent", () -> rowIndex(stores, String.valueOf(have - 100)) == beta);
	}

	@Test
	public void myOrdersPageByPageAndAnOrdersDetails() {
		MyOrderListCustomer m = Robolectric.buildActivity(MyOrderListCustomer.class, menuRow(loginCarol(), "My Orders")).setup().get();
		// The orders screen reuses the reviews list's id for its list.
		ListView list = (ListView) m.findViewById(R.id.listReviews);
		waitFor("page 1", () -> rows(list) == 10);
		// The oldest orders, at Gamma Gadgets, are on page 2.
		assertEquals(-1, rowIndex(list, "  2024-03-10 10:00:00"));
		list.setSelection(9);
		// The oldest orders are appended at index 10 or later, after the ten rows of page 1.
		waitFor("page 2", () -> rowIndex(list, "  2024-03-10 10:00:00") >= 10);
		int first = rowIndex(list, "  2024-06-02 11:15:00");
		// The first four texts of an order row are name, date, total and status, each starting
		// with two spaces.
		assertEquals(List.of("  Carol Carter", "  2024-06-02 11:15:00", "  85.14", "  Approved"), row(list, first).subList(0, 4));
		list.performItemClick(null, first, first);
		OrderDetails d = Robolectric.buildActivity(OrderDetails.class, shadowOf(m).getNextStartedActivity()).setup().get();
		ListView items = (ListView) d.findViewById(android.R.id.list);
		waitFor("the order's items", () -> rows(items) == 2);
		// An item row shows name, quantity, unit price and line total: 2 × 34.50 = 69.00.
		assertEquals(List.of("Linen Summer Shirt", "2", "34.50", "69.00"), row(items, 0));
	}

	/** The shown list or grid with this id under the view that has a row with this text, or null. */
	static android.widget.AdapterView<?> shownList(View v, int id, String text) {
		// Invisible subtrees are skipped entirely, so a list hidden behind another one is not
		// matched.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches on id and on row text together, since several views in a tree may share one id.
		if (v.getId() == id && v instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> l = (android.widget.AdapterView<?>) v;
			for (int i = 0; i < rows(l); i++) {
				if (row(l, i).contains(text)) {
					return l;
				}
			}
		}
		// Searches children depth first, and the first match found wins.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				android.widget.AdapterView<?> l = shownList(((ViewGroup) v).getChildAt(i), id, text);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Taps the view `tap` inside the row with this text of the shown list `id`. */
	static void tapRow(Activity a, int id, String text, int tap) {
		View decor = a.getWindow().getDecorView();
		// Waits until a visible list with that id has the row, since the store's lists load from
		// the server.
		waitFor(text, () -> shownList(decor, id, text) != null);
		android.widget.AdapterView<?> l = shownList(decor, id, text);
		for (int i = 0; i < rows(l); i++) {
			if (row(l, i).contains(text)) {
				// Clicks the `tap` view inside a freshly built row view, not in the row currently
				// on screen.
				l.getAdapter().getView(i, null, l).findViewById(tap).performClick();
				return;
			}
		}
	}

	@Test
	public void storeLocatorSearchAndAStoresProductsByCategory() {
		StoreLocator loc = Robolectric.buildActivity(StoreLocator.class, menuRow(start(), "Store Locator")).setup().get();
		ListView stores = (ListView) loc.findViewById(android.R.id.list);
		waitFor("the stores", () -> rowIndex(stores, "Gamma Gadgets") >= 0);
		// One of that store's row texts is "7", checked as an exact text.
		assertTrue(row(stores, rowIndex(stores, "Gamma Gadgets")).contains("7"));
		// Near a zip code: only the store in the same postal area.
		EditText zip = (EditText) loc.findViewById(R.id.etStoreLocatorZip);
		zip.setText("10013");
		loc.findViewById(R.id.ivStoreLocatorSearch).performClick();
		// A zip code with no distance is refused by a toast, and no search is sent.
		assertEquals("Enter Distance", ShadowToast.getTextOfLatestToast());
		((EditText) loc.findViewById(R.id.etStoreLocatorDistance)).setText("5");
		loc.findViewById(R.id.ivStoreLocatorSearch).performClick();
		// Within 5 of zip 10013 only the store in that postal area is left.
		waitFor("the stores near 10013", () -> rowIndex(stores, "Alpha Outfitters") >= 0 && rowIndex(stores, "Gamma Gadgets") < 0);
		zip.setText("99999");
		loc.findViewById(R.id.ivStoreLocatorSearch).performClick();
		TextView none = (TextView) loc.findViewById(R.id.tvNoItemFound);
		waitFor("no store near 99999", () -> none.getVisibility() == View.VISIBLE);
		// The empty result repeats the distance and zip code in its message.
		assertEquals("No stores found within 5 miles of 99999.", none.getText().toString());
		// The clear icon brings back all stores; a store opens its categories, a category its products.
		tapClear(zip);
		waitFor("all stores", () -> rowIndex(stores, "Gamma Gadgets") >= 0);
		int gamma = rowIndex(stores, "Gamma Gadgets");
		stores.performItemClick(null, gamma, gamma);
		StoreProductListByCategor s = Robolectric.buildActivity(StoreProductListByCategor.class, shadowOf(loc).getNextStartedActivity())
				.setup().get();
		// Opens the Headphones subcategory's products through its "all products" view inside the
		// row.
		tapRow(s, R.id.listProductSubCategories, "Headphones", R.id.llAllProducts);
		// The products then show in a grid with its own id, where the matching cell's product
		// layout is tapped.
		tapRow(s, R.id.GridProductSubCategories, "Headphone Stand", R.id.layoutProduct);
		ProductDetailsActivity d = Robolectric.buildActivity(ProductDetailsActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		waitFor("the product", () -> "Headphone Stand".equals(title(d)));
		// This product is priced in pounds, which shows that the currency sign follows the
		// product.
		assertTrue(shows(d, "£19.50"));
	}

	@Test
	public void reviewFormChecks() {
		ProductDetailsActivity d = details(start(), "Night Train");
		d.findViewById(R.id.ivReviewBtn).performClick();
		ProductReviewsActivity r = Robolectric.buildActivity(ProductReviewsActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		r.findViewById(R.id.ivReviewBtn).performClick();
		ProductAddReviewActivity w = Robolectric.buildActivity(ProductAddReviewActivity.class, shadowOf(r).getNextStartedActivity())
				.setup().get();
		View post = w.findViewById(R.id.ivAddReviewPostBtn);
		post.performClick();
		// The rating is checked first, by toast; the other fields show their errors on the fields
		// themselves.
		assertEquals("Rate the product", ShadowToast.getTextOfLatestToast());
		((RatingBar) w.findViewById(R.id.ratingBarAddReview)).setRating(3);
		post.performClick();
		assertEquals("Enter Name", error(w, R.id.etAddReviewName));
		// "sam@" has no domain, so it fails the email check.
		fill(w, R.id.etAddReviewName, "Sam", R.id.etAddReviewEmail, "sam@");
		post.performClick();
		assertEquals("Enter Valid Email Id", error(w, R.id.etAddReviewEmail));
		fill(w, R.id.etAddReviewEmail, "sam@mail.example");
		post.performClick();
		assertEquals("Enter Title", error(w, R.id.etAddReviewTitle));
		fill(w, R.id.etAddReviewTitle, "Fine");
		post.performClick();
		assertEquals("Enter Comment", error(w, R.id.etAddReviewComment));
		// The form stays open because the comment is still missing, so nothing was posted.
		assertFalse(w.isFinishing());
	}
}
