/*
 * Drives the app as a store owner and as the receiver of pushes, working through the same screens
 * and taps a user would. Store tests log in through the login screen. Each tap's started intent is
 * then opened with Robolectric, and waitFor polls the main looper until the server's answers have
 * landed. A package purchase either completes at once or goes out to PayPal's activity; the
 * outcome comes back through receiveResult, using whatever result code and extras the test passes
 * in. Push tests replay a GCM delivery by hand, then follow the posted notification's saved intent
 * to the screen it opens.
 */
package com.telvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import com.paypal.android.MEP.PayPalActivity;
import com.telvavio.app.ui.ContainFragmentTab;
import com.telvavio.app.ui.main.AdvertiesDetailBannerList;
import com.telvavio.app.ui.main.AllAdPackages;
import com.telvavio.app.ui.main.LoginActivity;
import com.telvavio.app.ui.main.MyAdPackages;
import com.telvavio.app.ui.main.ProductDetailsActivity;
import com.telvavio.app.ui.main.SelectImageBannerActivity;
import com.telvavio.app.ui.people.PeopleTabFollow;
import com.telvavio.app.ui.people.PeopleTabFriend;
import com.telvavio.app.ui.people.PeopleTabRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Banner ads and push notifications from the program's start: a store takes ad packages, makes
 * banners from its products' images and sees them on its home; pushes become notifications that
 * open the screen they name.
 */
public class AdPushJobsTest extends AppTestBase {

	/**
	 * The cast holds only if the login lands on ContainFragmentTab, which is the home shown to
	 * store accounts.
	 */
	static ContainFragmentTab loginStore(String user, String password) {
		return (ContainFragmentTab) launch(login(user, password));
	}

	/** Logs in as a store through the login screen; the intent of the home it opens. */
	static Intent login(String user, String password) {
		// setup() runs the whole create/start/resume lifecycle, so the form's views exist before
		// they are filled in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etLoginUserName)).setText(user);
		((EditText) login.findViewById(R.id.etLoginPassword)).setText(password);
		// The login request answers asynchronously, so the next started activity appears only
		// after waitFor has idled the looper enough times.
		login.findViewById(R.id.ivLoginBtn).performClick();
		// The check uses peek so the intent is left in place; the following line consumes it with
		// getNext.
		waitFor("the store home", () -> shadowOf(login).peekNextStartedActivity() != null);
		// The home is returned as an intent rather than launched, so a test can either launch it
		// or only needs the login's side effects, as the push tests do.
		return shadowOf(login).getNextStartedActivity();
	}

	/** Opens the account (right) menu and taps the row. */
	static Activity menu(Activity from, String row) {
		// The right menu is a ListFragment hosted in menu_frame_two, which only exists on
		// ContainFragmentTab; any other activity makes the cast throw.
		from.findViewById(R.id.btnMainRightMenu).performClick();
		ListView list = ((ListFragment) ((ContainFragmentTab) from).getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame_two)).getListView();
		// rowOf gives -1 for a missing label, and getView(-1) then fails, so a mistyped row name
		// breaks the test here.
		int pos = rowOf(list, row);
		// performItemClick only calls the list's item listener, so the row view is built by hand
		// to pass it a realistic view argument.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// The menu row starts a screen, and that screen is launched at once and returned, ready to
		// be cast by the caller.
		return launch(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * Returns the first visible text of each row, which these package lists use as the title; a
	 * row with no visible text would throw.
	 */
	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			out.add(rowTexts(list, i).get(0));
		}
		return out;
	}

	@Test
	public void freePackageIsTakenAndPaidOneStaysUnpaid() {
		// Store "beta" is used here so that the free package bought below does not appear under
		// other stores' packages in other tests.
		ContainFragmentTab home = loginStore("beta", "beta123");
		AllAdPackages all = (AllAdPackages) menu(home, "Banner Ad Packages");
		ListView packages = (ListView) all.findViewById(R.id.lstAllAdPackages);
		// Waits for three rows: the listing is filled only after the server answers, and the count
		// also pins the server's package catalogue.
		waitFor("the packages for sale", () -> rows(packages) == 3);
		assertEquals("Starter (free)", titles(packages).get(0));
		// Buying the free package needs no payment, so the confirmation dialog follows directly
		// from the server's answer.
		packages.performItemClick(packages.getAdapter().getView(0, null, packages), 0, 0);
		// Prefixing "" turns a null message into the text "null" instead of throwing, so the loop
		// keeps polling while the dialog is not there yet.
		waitFor("the purchase", () -> ("You got the package \"Starter (free)\". Add banners to it under My packages.")
				.equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		// A paid package goes through PayPal, which does not pay here.
		packages.performItemClick(packages.getAdapter().getView(1, null, packages), 1, 1);
		// Robolectric lists every started screen (the menu's too) as started for result: wait for PayPal's.
		waitFor("the PayPal screen", () -> shadowOf(all).peekNextStartedActivityForResult() != null && PayPalActivity.class.getName()
				.equals(shadowOf(all).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		// getNext consumes the PayPal intent; the same intent object is later handed back to
		// receiveResult so the result matches its request.
		Intent checkout = shadowOf(all).getNextStartedActivityForResult().intent;
		// The checkout screen is started from the very intent the app built, so it shows the
		// amount that intent carries (19.99 USD here).
		PayPalActivity payPal = Robolectric.buildActivity(PayPalActivity.class, checkout).setup().get();
		// Only the first visible text is checked, and only its start, so any text after the amount
		// line is free to vary.
		assertTrue(texts(payPal).get(0).startsWith("PayPal payment is not available here.\n19.99 USD"));
		// Clicking OK lets PayPalActivity set its result and finish; the code and data it leaves
		// are then read off its shadow.
		clickButton(payPal, "OK");
		// Delivers PayPal's result to AllAdPackages' onActivityResult, as the system would on
		// returning, which is what leads to the failure toast.
		shadowOf(all).receiveResult(checkout, shadowOf(payPal).getResultCode(), shadowOf(payPal).getResultIntent());
		// The toast text is read right after receiveResult with no wait, so the failure path shows
		// it synchronously.
		assertEquals("Payment failed - PayPal payment is not available here", ShadowToast.getTextOfLatestToast());

		// Only the free package was bought.
		MyAdPackages mine = (MyAdPackages) menu(home, "My Ad Packages");
		// The list of packages owned is fetched again from the server when My Ad Packages opens,
		// so it reflects only what was actually bought.
		ListView bought = (ListView) mine.findViewById(R.id.lstMyAdPackages);
		waitFor("my packages", () -> rows(bought) > 0);
		// Exactly one row proves that the failed PayPal checkout did not record the paid package.
		assertEquals(List.of("Starter (free)"), titles(bought));
	}

	@Test
	public void paidPackageIsBoughtWhenTheCheckoutAnswersPaid() {
		// Store "gamma" is used; this test checks only the confirmation dialog, not the list of
		// owned packages.
		ContainFragmentTab home = loginStore("gamma", "gamma123");
		AllAdPackages all = (AllAdPackages) menu(home, "Banner Ad Packages");
		ListView packages = (ListView) all.findViewById(R.id.lstAllAdPackages);
		waitFor("the packages for sale", () -> rows(packages) == 3);
		// The title is read from the list, not hard-coded, so the expected message follows
		// whatever the server calls the second package.
		String paid = titles(packages).get(1);
		packages.performItemClick(packages.getAdapter().getView(1, null, packages), 1, 1);
		// Waits for the PayPal request specifically, since the menu's own launch also shows up in
		// the started-for-result queue.
		waitFor("the PayPal screen", () -> shadowOf(all).peekNextStartedActivityForResult() != null && PayPalActivity.class.getName()
				.equals(shadowOf(all).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		// The PayPal stand-in never pays: the test answers as a paid checkout does.
		shadowOf(all).receiveResult(shadowOf(all).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("com.paypal.android.PAY_KEY", "AP-TEST"));
		// A RESULT_OK with a pay key is enough for AllAdPackages to record the purchase and
		// confirm it by name; the message for a paid package matches the free one's.
		waitFor("the purchase", () -> ("You got the package \"" + paid + "\". Add banners to it under My packages.")
				.equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void bannerFromAProductImageIsListedAndDeleted() {
		// Store "alpha" already owns a package titled "Standard" with a "Trail Rain Jacket" banner
		// in it, as the later assertions show.
		ContainFragmentTab home = loginStore("alpha", "alpha123");
		MyAdPackages mine = (MyAdPackages) menu(home, "My Ad Packages");
		ListView packages = (ListView) mine.findViewById(R.id.lstMyAdPackages);
		// Rows are matched by text instead of position, since the order of the packages depends on
		// what the server returns.
		waitFor("my packages", () -> rowOf(packages, "Standard") >= 0);
		int row = rowOf(packages, "Standard");

		// Create a banner: the product, then its image.
		SelectImageBannerActivity images = makeBanner(mine, packages, row, "Wool Winter Coat", 2);
		// The toast confirms the server accepted the banner; the image screen then finishes and
		// returns to My Ad Packages.
		waitFor("the banner", () -> "Banner added to the package.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(images.isFinishing());

		// The package's banners; delete the new one.
		packages.getAdapter().getView(row, null, packages).findViewById(R.id.flAdDetailPackage).performClick();
		// The banner list is launched from the intent My Ad Packages started, so it loads the
		// banners of the package in that row.
		AdvertiesDetailBannerList banners = (AdvertiesDetailBannerList) launch(shadowOf(mine).getNextStartedActivity());
		ListView list = (ListView) banners.findViewById(R.id.lstBannerImages);
		waitFor("the banners", () -> rowOf(list, "Wool Winter Coat") >= 0);
		// The older banner must be listed too, so that its presence after the deletion shows the
		// list reloaded rather than emptied.
		assertTrue(rowOf(list, "Trail Rain Jacket") >= 0);
		int b = rowOf(list, "Wool Winter Coat");
		list.getAdapter().getView(b, null, list).findViewById(R.id.ivPackageBannerNameDelete).performClick();
		// The delete icon asks for confirmation first; the dialog must be the latest shown alert,
		// with the title checked below.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Banner", shadowOf(confirm).getTitle().toString());
		// Clicking the positive button sends the deletion; the server answers asynchronously,
		// hence the waits that follow.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the deletion", () -> "Banner removed.".equals(ShadowToast.getTextOfLatestToast()));
		// Waiting for the remaining banner ensures the list has been filled again before the
		// deleted one is checked to be gone.
		waitFor("the list again", () -> rowOf(list, "Trail Rain Jacket") >= 0);
		// rowOf returns -1 when no row carries the text, so this asserts the deleted banner is
		// absent from the reloaded list.
		assertEquals(-1, rowOf(list, "Wool Winter Coat"));
	}

	/** The package row's "create banner": picks the product in the dialog, then its image (from 1), and confirms. */
	static SelectImageBannerActivity makeBanner(MyAdPackages mine, ListView packages, int row, String product, int image) {
		// The row's create icon shows a product-picking DialogFragment through the support
		// fragment manager.
		packages.getAdapter().getView(row, null, packages).findViewById(R.id.flAdCreatePackage).performClick();
		// The dialog is added by a transaction that is still pending; executing it attaches the
		// fragment so that findFragmentByTag can find it and its view exists.
		mine.getSupportFragmentManager().executePendingTransactions();
		View dialog = ((android.support.v4.app.DialogFragment) mine.getSupportFragmentManager()
				.findFragmentByTag("fragment_select_product")).getView();
		// The dialog's list of the store's products is filled asynchronously, hence the wait for
		// the product's row.
		ListView products = (ListView) dialog.findViewById(R.id.list);
		waitFor("my products", () -> rowOf(products, product) >= 0);
		int p = rowOf(products, product);
		products.performItemClick(products.getAdapter().getView(p, null, products), p, p);
		// Picking a product starts SelectImageBannerActivity for it; that activity is launched and
		// its image grid polled until it has enough cells.
		SelectImageBannerActivity images = (SelectImageBannerActivity) launch(shadowOf(mine).getNextStartedActivity());
		GridView grid = (GridView) images.findViewById(R.id.gridView_productImageList);
		// Waits for at least `image` cells, so the 1-based index is in range: image 2 needs two
		// cells and taps position 1.
		waitFor("the product's images", () -> rows(grid) >= image);
		// Converts the 1-based image number to a 0-based grid position; for example, image 1 is
		// position 0.
		grid.performItemClick(grid.getAdapter().getView(image - 1, null, grid), image - 1, image - 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return images;
	}

	/**
	 * Works on "gamma" after first taking a free package, so there is a package with a known
	 * capacity to fill.
	 */
	@Test
	public void fullPackageTakesNoMoreBanners() {
		ContainFragmentTab home = loginStore("gamma", "gamma123");
		AllAdPackages all = (AllAdPackages) menu(home, "Banner Ad Packages");
		ListView forSale = (ListView) all.findViewById(R.id.lstAllAdPackages);
		waitFor("the packages for sale", () -> rows(forSale) == 3);
		forSale.performItemClick(forSale.getAdapter().getView(0, null, forSale), 0, 0);
		// Only the start of the message is checked, because whether this purchase is gamma's first
		// depends on test order.
		waitFor("the purchase", () -> ("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("You got"));

		// The free package holds one banner.
		MyAdPackages mine = (MyAdPackages) menu(home, "My Ad Packages");
		ListView packages = (ListView) mine.findViewById(R.id.lstMyAdPackages);
		// Assumes that the new free package is the first row with that title; if an earlier test
		// already bought one, rowOf still picks the first.
		waitFor("my packages", () -> rowOf(packages, "Starter (free)") >= 0);
		int row = rowOf(packages, "Starter (free)");
		makeBanner(mine, packages, row, "Compact Earbuds", 1);
		waitFor("the banner", () -> "Banner added to the package.".equals(ShadowToast.getTextOfLatestToast()));
		// The second banner for the same one-slot package is refused by the server, and the image
		// screen still finishes afterwards.
		SelectImageBannerActivity images = makeBanner(mine, packages, row, "Wireless Studio Headphones", 2);
		waitFor("the refusal", () -> "No banners left in this package.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(images.isFinishing());
	}

	@Test
	public void homeTabsShowTheStoresBanners() throws Exception {
		ContainFragmentTab home = loginStore("alpha", "alpha123");
		// The home's ad WebView is read through its shadow, which records the last URL loaded
		// rather than rendering it.
		String url = shadowOf((WebView) home.findViewById(R.id.adWebViewTab)).getLastLoadedUrl();
		// The URL is built from the server base set in AppTestBase, with vid=1 and an empty cid.
		assertEquals(System.getProperty("telvavio.baseUrl") + "banner_html.php?vid=1&cid=", url);
		// The page is fetched directly from the shop server, since Robolectric's WebView loads
		// nothing.
		try (InputStream in = new URL(url).openStream()) {
			// The "\\A" delimiter makes Scanner return the whole stream as a single token, that
			// is, the full HTML page.
			String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(page.contains("alt=\"Trail Rain Jacket\""));
		}
	}

	/** Delivers a push as GCM does: the broadcast to GcmBroadcastReceiver, then the service it starts. */
	static Notification push(String message) {
		// Pushes go to the application context, not to an activity, as GCM delivers them to the
		// app process.
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Earlier notifications are cleared first, so that a lookup by NOTIFICATION_ID returns
		// null when this push posts nothing.
		nm.cancelAll();
		// Category and package limit the broadcast to this app's GcmBroadcastReceiver; "Message"
		// carries the JSON body that the service parses.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.telvavio.app")
				.setPackage("com.telvavio.app").putExtra("message_type", "gcm").putExtra("Message", message);
		// The broadcast is ordered, as GCM's is, so the receiver may use ordered-broadcast calls
		// without failing.
		app.sendOrderedBroadcast(gcm, null);
		// The receiver starts GcmIntentService, which Robolectric only records; the test has to
		// build and run that service itself.
		waitFor("the receiver", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1, which runs the service's work for
		// this single intent.
		GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1).get();
		// The service stops itself once it has handled the intent, so that point marks that any
		// notification has been posted.
		waitFor("the service", () -> shadowOf(service).isStoppedBySelf());
		// Returns null when the service posted nothing under that id, which is what
		// pushesThatNameNothingPostNoNotification depends on.
		return shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	/** The screen the notification's tap opens. */
	static Intent tap(Notification n) {
		// Every posted push is titled "Anchor Mall"; the check sits here so each test that taps a
		// notification also checks it.
		assertEquals("Anchor Mall", n.extras.getString(Notification.EXTRA_TITLE));
		// The PendingIntent's saved intent is the one a tap would start, so tests can launch it
		// without the notification UI.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void peoplePushesOpenTheirViewOfThePeopleTab() {
		// Logs in only for its side effect, the store session, and throws away the home intent it
		// returns.
		login("alpha", "alpha123");
		String[][] pushes = {
				{ "Send Friend Request", "beta sent you a friend request." },
				{ "Send Follower Request", "gamma follows you now." },
				{ "Approve Friend Request", "beta accepted your friend request." } };
		// Each class is the People-tab fragment that the push at the same index should show.
		Class<?>[] views = { PeopleTabRequest.class, PeopleTabFollow.class, PeopleTabFriend.class };
		ActivityController<ContainFragmentTab> home = null;
		for (int i = 0; i < pushes.length; i++) {
			// A JSON push is built from the type and message; "Name" is filled with a placeholder,
			// since pushesThatNameNothingPostNoNotification shows that a push lacking it posts
			// nothing.
			Notification n = push("{\"NotificationFor\":\"" + pushes[i][0] + "\",\"message\":\"" + pushes[i][1]
					+ "\",\"Name\":\"x\"}");
			assertEquals(pushes[i][1], n.extras.getString(Notification.EXTRA_TEXT));
			Intent tapped = tap(n);
			assertEquals(ContainFragmentTab.class.getName(), tapped.getComponent().getClassName());
			// The first tap launches the home from scratch; later taps reuse the same controller
			// to test the already-open path.
			if (home == null) {
				// The app was closed: the home opens on the People tab.
				home = Robolectric.buildActivity(ContainFragmentTab.class, tapped).setup();
			} else {
				// The home is open (CLEAR_TOP|SINGLE_TOP): it gets the new intent.
				home.pause().newIntent(tapped).resume();
			}
			// A condition that is always true makes waitFor idle the looper exactly once, flushing
			// the fragment work the intent started.
			waitFor("the People tab", () -> true);
			TabHost tabs = (TabHost) home.get().findViewById(android.R.id.tabhost);
			// Tab 1 is the People tab; the fragment in ContainFragment shows which of its views
			// the push picked.
			assertEquals(1, tabs.getCurrentTab());
			assertEquals(views[i], home.get().getSupportFragmentManager().findFragmentById(R.id.ContainFragment).getClass());
		}
	}

	@Test
	public void productPushOpensTheProduct() {
		// An "Add Product" push carries product_id 3 and the store's vid, which
		// ProductDetailsActivity needs to load that product.
		Notification n = push("{\"NotificationFor\":\"Add Product\",\"message\":\"alpha added Wool Winter Coat.\","
				+ "\"username\":\"alpha\",\"product_id\":\"3\",\"product_name\":\"Wool Winter Coat\",\"vid\":\"1\"}");
		Intent tapped = tap(n);
		assertEquals(ProductDetailsActivity.class.getName(), tapped.getComponent().getClassName());
		// Launching the tapped intent proves it holds enough extras for the screen to fetch and
		// show the named product.
		ProductDetailsActivity d = (ProductDetailsActivity) launch(tapped);
		waitFor("the product", () -> shows(d, "Wool Winter Coat"));
	}

	@Test
	public void pushesThatNameNothingPostNoNotification() {
		// Three cases post nothing: a type the service does not handle, a handled type that has no
		// message, and a body that is not JSON.
		assertNull(push("{\"NotificationFor\":\"Something Else\",\"message\":\"hello\"}"));
		assertNull(push("{\"NotificationFor\":\"Send Friend Request\",\"Name\":\"beta\"}"));
		assertNull(push("not json"));
	}

	/**
	 * Clicks the first view whose text contains the label; an empty match list throws
	 * IndexOutOfBoundsException.
	 */
	static void clickButton(Activity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
