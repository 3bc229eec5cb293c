/*
 * Robolectric tests that walk the account screens. Each one starts from the product grid built by
 * start() and moves from screen to screen through follow, which builds the expected activity
 * either from a given Intent or from the next activity the application started. Right-menu rows
 * are found by their rendered text and tapped by position. Sign-up, login, logout and password
 * reset wait for answers from the server the app calls. They check the toasts, field errors and
 * the preferences stored under "com.telvavio.app", and unique() gives each new account a name no
 * earlier run has used.
 */
package com.telvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.telvavio.app.ui.ContainFragmentTab;
import com.telvavio.app.ui.Main;
import com.telvavio.app.ui.main.ContactUsActivity;
import com.telvavio.app.ui.main.CreateCustomerActivity;
import com.telvavio.app.ui.main.CreateStoreActivity;
import com.telvavio.app.ui.main.CustomerProfileActivity;
import com.telvavio.app.ui.main.ForgotPasswordActivity;
import com.telvavio.app.ui.main.HelpActivity;
import com.telvavio.app.ui.main.LoginActivity;
import com.telvavio.app.ui.main.MyOrderListCustomer;
import com.telvavio.app.ui.main.PointsCustomer;
import com.telvavio.app.ui.main.ProductListActivity;
import com.telvavio.app.ui.main.SelectPackageActivity;
import com.telvavio.app.ui.main.TermsOfServiceActivity;
import com.telvavio.app.ui.main.ChangePasswordActivity;
import com.telvavio.app.ui.main.ProfileActivity;
import com.telvavio.app.ui.main.AllAdPackages;
import com.telvavio.app.ui.main.MyAdPackages;
import com.telvavio.app.ui.storelocator.StoreLocator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, the three right menus, new stores and customers, logging in and out, and the
 * forgotten password, each from the launcher through the app's own screens.
 */
public class AccountJobsTest extends AppTestBase {

	@Test
	public void launcherMenusOpenAndCloseAndGuestMenuOpensItsScreens() {
		ProductListActivity a = start();
		a.findViewById(R.id.btnMainLeftMenu).performClick();
		// The left button toggles the primary sliding menu, and the right button toggles the
		// secondary one, so a second tap closes what the first opened.
		assertTrue(a.getSlidingMenu().isMenuShowing());
		ListView categories = (ListView) a.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
		// More than one row means the categories have loaded, not just a first row.
		waitFor("the categories", () -> rows(categories) > 1);
		a.findViewById(R.id.btnMainLeftMenu).performClick();
		assertFalse(a.getSlidingMenu().isMenuShowing());
		a.findViewById(R.id.btnMainRightMenu).performClick();
		assertTrue(a.getSlidingMenu().isSecondaryMenuShowing());
		a.findViewById(R.id.btnMainRightMenu).performClick();
		assertFalse(a.getSlidingMenu().isSecondaryMenuShowing());

		// The guest menu opens with "Store Login" and "Customer Login", and both of them start
		// LoginActivity; the classes listed here follow the menu's row order.
		assertMenuOpens(a, LoginActivity.class, LoginActivity.class, CreateStoreActivity.class,
				CreateCustomerActivity.class, StoreLocator.class, ContactUsActivity.class, HelpActivity.class,
				TermsOfServiceActivity.class);
	}

	@Test
	public void newStoreWithCountryPlanAndTermsCanLogIn() {
		// A fresh name keeps the sign-up from clashing with stores made by earlier runs.
		String name = unique("st");
		CreateStoreActivity c = follow(menuRow(start(), "Create Store"), CreateStoreActivity.class);
		fill(c, R.id.etStoreMemberName, name, R.id.etStorePassword, "secret1", R.id.etStorePasswordRetype, "secret1",
				R.id.etStoreCompany, "New Co", R.id.etStoreFirstName, "Nina", R.id.etStoreLastName, "Neu",
				R.id.etStoreAddress, "1 Main Street", R.id.etStoreZip, "10115", R.id.etStoreEmail, name + "@mail.example",
				R.id.etStorePhone, "0301234567", R.id.etStoreWebsite, "www.newco.example");
		// Focusing the country field, not clicking it, is what brings up the selection dialog that
		// pick waits for.
		c.findViewById(R.id.etStoreCountry).requestFocus();
		pick(c, "Germany");
		assertEquals("Germany", text(c, R.id.etStoreCountry));

		c.findViewById(R.id.tvCustTermsLink).performClick();
		// follow waits for the activity the link started and builds it, while the form c stays
		// usable for the steps below.
		TermsOfServiceActivity terms = follow(c, TermsOfServiceActivity.class);
		assertNotNull(terms);

		// A paid package is refused, since nothing takes the payment; the free trial is taken.
		assertEquals("Basic", pickPlan(c, 1));
		((android.widget.CheckBox) c.findViewById(R.id.cbStoreTerms)).setChecked(true);
		// The terms box is checked and every field is valid here, so the only thing refused is the
		// paid plan.
		c.findViewById(R.id.ivSignUp).performClick();
		waitFor("the refusal", () -> "The Basic package has not been paid. Please choose the free trial."
				.equals(ShadowToast.getTextOfLatestToast()));
		// No screen was started after the refusal; next() returns null when nothing is queued.
		assertEquals(null, next());
		String plan = pickPlan(c, 0);
		assertEquals("Try It Free For 30 Days", plan);
		c.findViewById(R.id.ivSignUp).performClick();
		// The free trial lets the form finish, and the app moves on to the login screen with a
		// confirmation toast.
		LoginActivity login = follow(c, LoginActivity.class);
		assertEquals("Your store has been created. You can now log in.", ShadowToast.getTextOfLatestToast());

		// A store login opens ContainFragmentTab; a customer login opens the product grid instead.
		ContainFragmentTab home = submitLogin(login, name, "secret1", ContainFragmentTab.class);
		assertEquals(name, prefs().getString("com.telvavio.app.user_name", null));
		// The "Package" row shows the plan that was chosen at sign-up, so the label from pickPlan
		// has to appear there.
		SelectPackageActivity mine = follow(menuRow(home, "Package"), SelectPackageActivity.class);
		waitFor("the store's plan", () -> shows(mine, "Current Package: " + plan));
	}

	/** From the sign-up form: the package list, a tap on the row at pos, the choice handed back; the name shown. */
	static String pickPlan(CreateStoreActivity c, int pos) {
		c.findViewById(R.id.ivSelectPackage).performClick();
		Intent select = next();
		// The "package" extra set to "select" is what the sign-up form sends when it opens the
		// plan list for a choice.
		assertEquals("select", select.getStringExtra("package"));
		// next() has already taken the intent off the queue, so the screen is built from it
		// directly and follow is not used.
		SelectPackageActivity p = Robolectric.buildActivity(SelectPackageActivity.class, select).setup().get();
		ListView plans = (ListView) p.findViewById(R.id.lstPackages);
		waitFor("the plans", () -> rows(plans) > 1);
		// The view is null, and the position doubles as the row id.
		plans.performItemClick(null, pos, pos);
		// Tapping a plan ends the list screen with a result.
		assertTrue(p.isFinishing());
		// Passing the original intent lets Robolectric find the request code it was started with,
		// so the form's onActivityResult gets the chosen plan.
		shadowOf(c).receiveResult(select, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		String plan = text(c, R.id.tvSelectedPackageName);
		assertEquals(shadowOf(p).getResultIntent().getStringExtra("packageName"), plan);
		return plan;
	}

	@Test
	public void newStoreFormChecks() {
		// Each tap of Sign Up reports only the first failing check, so the test fixes one field at
		// a time and taps again.
		CreateStoreActivity c = follow(menuRow(start(), "Create Store"), CreateStoreActivity.class);
		c.findViewById(R.id.ivSignUp).performClick();
		assertEquals("Enter Store Name", error(c, R.id.etStoreMemberName));
		// "abc" is only 3 characters, so once the name passes, the 6-to-15 length rule on the
		// password is what fails next.
		fill(c, R.id.etStoreMemberName, "bad name!", R.id.etStorePassword, "abc");
		c.findViewById(R.id.ivSignUp).performClick();
		assertEquals("Store Name should contain only ._- characters", error(c, R.id.etStoreMemberName));
		fill(c, R.id.etStoreMemberName, unique("st"));
		c.findViewById(R.id.ivSignUp).performClick();
		assertEquals("Password should be between 6 to 15 characters long", error(c, R.id.etStorePassword));
		fill(c, R.id.etStorePassword, "secret1", R.id.etStorePasswordRetype, "secret2");
		c.findViewById(R.id.ivSignUp).performClick();
		assertEquals("Both passwords do not match", error(c, R.id.etStorePasswordRetype));
		// The country is set as plain text here, without the dialog.
		fill(c, R.id.etStorePasswordRetype, "secret1", R.id.etStoreCompany, "Co", R.id.etStoreFirstName, "A",
				R.id.etStoreLastName, "B", R.id.etStoreAddress, "1 Road", R.id.etStoreZip, "10115",
				R.id.etStoreCountry, "Germany", R.id.etStoreEmail, "not-an-email");
		c.findViewById(R.id.ivSignUp).performClick();
		assertEquals("Enter Valid Email Id", error(c, R.id.etStoreEmail));
		// A two-digit phone number is too short to pass.
		fill(c, R.id.etStoreEmail, "a@b.example", R.id.etStorePhone, "12", R.id.etStoreWebsite, "www.co.example");
		c.findViewById(R.id.ivSignUp).performClick();
		assertEquals("Enter Valid Phone Number", error(c, R.id.etStorePhone));
		fill(c, R.id.etStorePhone, "0301234567");
		c.findViewById(R.id.ivSignUp).performClick();
		// With every field valid, the unchecked terms box is the last thing blocking, and it is
		// reported as a toast rather than a field error.
		assertEquals("Please agreee to terms & conditions", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(c).peekNextStartedActivity());
	}

	@Test
	public void newCustomerWithCountryAndStateCanLogIn() {
		String name = unique("cu");
		CreateCustomerActivity c = follow(menuRow(start(), "Customer Sign Up"), CreateCustomerActivity.class);
		fill(c, R.id.etCustUserName, name, R.id.etCustPassword, "secret1", R.id.etCustPasswordRetype, "secret1",
				R.id.etCustFirstName, "Cora", R.id.etCustLastName, "Cole", R.id.etCustAddr1, "5 Park Lane",
				R.id.etCustCity, "Mumbai", R.id.etCustZip, "400001", R.id.etCustPhone, "9123456789",
				R.id.etCustEmail, name + "@mail.example");
		// The state dialog lists the states of the chosen country, so the country is picked first;
		// both dialogs use the same fragment tag in pick.
		c.findViewById(R.id.tvCustCountry).performClick();
		pick(c, "India");
		c.findViewById(R.id.tvCustState).performClick();
		pick(c, "Goa");
		assertEquals("Goa", text(c, R.id.tvCustState));
		c.findViewById(R.id.ivCustSignUp).performClick();
		LoginActivity login = follow(c, LoginActivity.class);

		ProductListActivity grid = submitLogin(login, name, "secret1", ProductListActivity.class);
		assertTrue(prefs().getBoolean("com.telvavio.app.is_user_customer", false));
		assertEquals("Cora", prefs().getString("com.telvavio.app.user_first_name", null));
		// A logged-in customer's right menu starts with "Profile" instead of the guest's "Store
		// Login".
		assertEquals("Profile", rightMenuRows(grid).get(0));
	}

	@Test
	public void newCustomerFormChecks() {
		CreateCustomerActivity c = follow(menuRow(start(), "Customer Sign Up"), CreateCustomerActivity.class);
		c.findViewById(R.id.ivCustSignUp).performClick();
		assertEquals("Enter Username", error(c, R.id.etCustUserName));
		fill(c, R.id.etCustUserName, unique("cu"), R.id.etCustPassword, "secret1", R.id.etCustPasswordRetype, "other11");
		c.findViewById(R.id.ivCustSignUp).performClick();
		assertEquals("Both passwords do not match", error(c, R.id.etCustPasswordRetype));
		fill(c, R.id.etCustPasswordRetype, "secret1", R.id.etCustFirstName, "A", R.id.etCustLastName, "B");
		c.findViewById(R.id.ivCustSignUp).performClick();
		// A missing country is reported as a toast, and the text fields keep no error for it.
		assertEquals("Select Country", ShadowToast.getTextOfLatestToast());
		fill(c, R.id.tvCustCountry, "India", R.id.tvCustState, "Goa", R.id.etCustAddr1, "1 Road", R.id.etCustCity, "Pune",
				R.id.etCustZip, "411001", R.id.etCustPhone, "9123456789", R.id.etCustEmail, "nope");
		c.findViewById(R.id.ivCustSignUp).performClick();
		assertEquals("Enter Valid Email Id", error(c, R.id.etCustEmail));
		assertEquals(null, shadowOf(c).peekNextStartedActivity());
	}

	@Test
	public void storeLogsInRegistersDeviceAndGetsTheStoreMenu() throws Exception {
		LoginActivity login = follow(menuRow(start(), "Store Login"), LoginActivity.class);
		ContainFragmentTab home = submitLogin(login, "alpha", "alpha123", ContainFragmentTab.class);
		assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
		// The user id and the current tab tag "4" are the values the server and the app give this
		// existing store account.
		assertEquals("1", prefs().getString("com.telvavio.app.user_id", null));
		assertFalse(prefs().getBoolean("com.telvavio.app.is_user_customer", true));
		assertEquals("4", ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertMenuOpens(home, ProfileActivity.class, ChangePasswordActivity.class, SelectPackageActivity.class,
				AllAdPackages.class, MyAdPackages.class, ContactUsActivity.class, HelpActivity.class,
				TermsOfServiceActivity.class);
		// the device the login registered is known to the server
		String regid = prefs().getString("registration_id", "");
		// Removing the device succeeds only if the login registered it; this call also removes it
		// from the server.
		assertEquals("Device removed.", post("delete_device.php", "Device_Id", regid).getString("message"));
	}

	@Test
	public void loginChecksAndWrongPassword() {
		LoginActivity login = follow(menuRow(start(), "Store Login"), LoginActivity.class);
		login.findViewById(R.id.ivLoginBtn).performClick();
		assertEquals("Enter user name", error(login, R.id.etLoginUserName));
		// A password of spaces alone counts as empty.
		fill(login, R.id.etLoginUserName, "alpha", R.id.etLoginPassword, "   ");
		login.findViewById(R.id.ivLoginBtn).performClick();
		assertEquals("Enter password", error(login, R.id.etLoginPassword));
		fill(login, R.id.etLoginPassword, "wrong99");
		login.findViewById(R.id.ivLoginBtn).performClick();
		// setText keeps the earlier error, so wait for the answer to replace it.
		waitFor("the login answer", () -> !"Enter password".equals(error(login, R.id.etLoginPassword)));
		assertEquals("Invalid username or password", error(login, R.id.etLoginPassword));
		// A failed login stores no user name.
		assertEquals(null, prefs().getString("com.telvavio.app.user_name", null));
	}

	@Test
	public void customerRadioLogsInAsCustomerAndGetsTheCustomerMenu() {
		// The controller is kept so the screen can be paused and resumed below; the menu's intent
		// is used as the launch intent.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, menuRow(start(), "Store Login")).setup();
		LoginActivity login = screen.get();
		assertTrue(((RadioButton) login.findViewById(R.id.rbtnVendorLogin)).isChecked());
		login.findViewById(R.id.rbtnCustomerLogin).performClick();
		// The same sign-up button opens the customer or the store form, depending on which radio
		// button is checked.
		login.findViewById(R.id.ivSignUp).performClick();
		assertEquals(CreateCustomerActivity.class.getName(), next().getComponent().getClassName());
		login.findViewById(R.id.rbtnVendorLogin).performClick();
		login.findViewById(R.id.ivSignUp).performClick();
		assertEquals(CreateStoreActivity.class.getName(), next().getComponent().getClassName());
		login.findViewById(R.id.rbtnCustomerLogin).performClick();
		// back from another screen (forgot password) the picked mode stays
		screen.pause().resume();

		ProductListActivity grid = submitLogin(login, "carol", "carol123", ProductListActivity.class);
		assertEquals("carol", prefs().getString("com.telvavio.app.user_name", null));
		assertTrue(prefs().getBoolean("com.telvavio.app.is_user_customer", false));
		GridView products = (GridView) grid.findViewById(R.id.gridView_productList);
		// The customer's grid loads products before the menu is checked.
		waitFor("the product grid", () -> rows(products) > 0);
		assertMenuOpens(grid, CustomerProfileActivity.class, MyOrderListCustomer.class, PointsCustomer.class,
				StoreLocator.class, ContactUsActivity.class, HelpActivity.class, TermsOfServiceActivity.class);
	}

	@Test
	public void forgotPasswordForStoreAndCustomer() {
		LoginActivity login = follow(menuRow(start(), "Store Login"), LoginActivity.class);
		login.findViewById(R.id.tvLoginForgetPassword).performClick();
		ForgotPasswordActivity f = follow(login, ForgotPasswordActivity.class);
		f.findViewById(R.id.ivForgotPasswordBtn).performClick();
		assertEquals("Enter Username", error(f, R.id.etForgotPasswordUserName));
		fill(f, R.id.etForgotPasswordUserName, "beta", R.id.etForgotPasswordEmail, "bernd@");
		f.findViewById(R.id.ivForgotPasswordBtn).performClick();
		assertEquals("Enter Valid Email Id", error(f, R.id.etForgotPasswordEmail));
		fill(f, R.id.etForgotPasswordEmail, "bernd@beta-books.example");
		f.findViewById(R.id.ivForgotPasswordBtn).performClick();
		// A successful reset closes the screen.
		waitFor("the reset answer", f::isFinishing);
		assertEquals("Your password has been sent to your email address.", ShadowToast.getTextOfLatestToast());

		// With the customer radio on, the reset screen looks the name up among customers, so the
		// store name used above is not found.
		login.findViewById(R.id.rbtnCustomerLogin).performClick();
		login.findViewById(R.id.tvLoginForgetPassword).performClick();
		ForgotPasswordActivity fc = follow(login, ForgotPasswordActivity.class);
		// a store's name is no customer's
		fill(fc, R.id.etForgotPasswordUserName, "beta", R.id.etForgotPasswordEmail, "bernd@beta-books.example");
		fc.findViewById(R.id.ivForgotPasswordBtn).performClick();
		waitFor("the reset answer", () -> "No account with this user name and email address.".equals(ShadowToast.getTextOfLatestToast()));
		fill(fc, R.id.etForgotPasswordUserName, "carol", R.id.etForgotPasswordEmail, "carol@mail.example");
		fc.findViewById(R.id.ivForgotPasswordBtn).performClick();
		waitFor("the reset answer", fc::isFinishing);
	}

	@Test
	public void storeLogoutRemovesDeviceClearsLoginAndShowsGuestGrid() throws Exception {
		// Each logout test logs in through the menu row for its kind of account, then passes the
		// resulting home screen to logOutAndCheck.
		logOutAndCheck(submitLogin(follow(menuRow(start(), "Store Login"), LoginActivity.class), "beta", "beta123",
				ContainFragmentTab.class), "Logout");
	}

	@Test
	public void customerLogoutClearsLoginAndShowsGuestGrid() throws Exception {
		logOutAndCheck(submitLogin(follow(menuRow(start(), "Customer Login"), LoginActivity.class), "carol", "carol123",
				ProductListActivity.class), "Logout");
	}

	// ---------------------------------------------------------------------------------------------

	private void logOutAndCheck(Main home, String row) throws Exception {
		// The registration id is read before the logout, so the same id can be checked against the
		// server afterwards.
		String regid = prefs().getString("registration_id", "");
		Intent out = menuRow(home, row);
		// The Logout row closes the home screen and starts a fresh product grid, which is built
		// from that intent.
		assertTrue(home.isFinishing());
		ProductListActivity grid = Robolectric.buildActivity(ProductListActivity.class, out).setup().get();
		GridView products = (GridView) grid.findViewById(R.id.gridView_productList);
		waitFor("the grid after logout", () -> rows(products) > 0);
		assertEquals(null, prefs().getString("com.telvavio.app.user_name", null));
		assertEquals("Store Login", rightMenuRows(grid).get(0));
		// The server no longer knows the device, which shows that the logout removed it.
		assertEquals("No device to remove.", post("delete_device.php", "Device_Id", regid).getString("message"));
	}

	static ProductListActivity start() {
		ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridView_productList);
		waitFor("the product grid", () -> rows(grid) > 0);
		return a;
	}

	/** Types into the login screen and taps Login; returns the screen the login opens. */
	static <T extends Activity> T submitLogin(LoginActivity login, String user, String password, Class<T> then) {
		fill(login, R.id.etLoginUserName, user, R.id.etLoginPassword, password);
		login.findViewById(R.id.ivLoginBtn).performClick();
		// The login answer comes back from the server, so the test goes on only once the login
		// screen has started a new activity.
		waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login, then);
	}

	static SharedPreferences prefs() {
		// These are the preferences the app writes its login state into.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.telvavio.app", Context.MODE_PRIVATE);
	}

	static String unique(String prefix) {
		// nanoTime modulo 100000000000 is below 36 to the power 8, so the base-36 part has at most
		// 8 characters, and a name like "st" plus it has at most 10.
		return prefix + Long.toString(System.nanoTime() % 100000000000L, 36);
	}

	static Intent next() {
		// getNextStartedActivity removes the intent from the queue, while peekNextStartedActivity
		// leaves it there.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Builds the activity that the last action started, checking it is the expected screen. */
	static <T extends Activity> T follow(Object from, Class<T> cls) {
		// Only when handed an activity does it wait for something to be started; an Intent is used
		// as it is.
		if (!(from instanceof Intent)) {
			waitFor("a new screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		}
		Intent i = from instanceof Intent ? (Intent) from : next();
		assertNotNull("no screen was started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// setup() runs create, start and resume, so the returned screen is ready for clicks.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static ListView rightMenu(Main a) {
		// The button toggles the menu, so it is clicked only when the menu is closed; otherwise it
		// would close it.
		if (!a.getSlidingMenu().isSecondaryMenuShowing()) {
			a.findViewById(R.id.btnMainRightMenu).performClick();
		}
		// Running the main looper's pending tasks lets the menu's list fill before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (ListView) a.findViewById(R.id.menu_frame_two).findViewById(android.R.id.list);
	}

	static List<String> rightMenuRows(Main a) {
		ListView menu = rightMenu(a);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(menu); i++) {
			List<String> row = new ArrayList<String>();
			// Each row is rendered with no view to recycle, and its texts are joined with spaces;
			// for example, a row showing only "Logout" gives "Logout".
			collect(menu.getAdapter().getView(i, null, menu), row);
			out.add(String.join(" ", row));
		}
		return out;
	}

	/** Opens the right menu, taps the row with this label and returns the intent it started. */
	static Intent menuRow(Main a, String label) {
		// indexOf gives -1 for a missing label, and the assertion then lists the rows that were
		// found.
		int i = rightMenuRows(a).indexOf(label);
		assertTrue("no menu row " + label + " in " + rightMenuRows(a), i >= 0);
		ListView menu = rightMenu(a);
		// The menu is fetched again because rightMenuRows may have toggled it; the row's rendered
		// view is passed as the clicked view.
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		return next();
	}

	/** Each of the first rows of the right menu starts the given screen, in order, and the screen opens. */
	static void assertMenuOpens(Main a, Class<?>... screens) {
		for (int i = 0; i < screens.length; i++) {
			// Tapping a row may close the menu, so each round reopens it if it is closed.
			ListView menu = rightMenu(a);
			menu.performItemClick(null, i, i);
			Intent started = next();
			assertNotNull("row " + i + " opened nothing", started);
			assertEquals("row " + i, screens[i].getName(), started.getComponent().getClassName());
			// Building each started screen checks that it opens without throwing.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
		}
	}

	/** Picks the entry with this text from the selection dialog the screen shows. */
	static void pick(FragmentActivity a, String entry) {
		// The country and the state dialogs share this fragment tag.
		waitFor("the selection dialog", () -> a.getSupportFragmentManager().findFragmentByTag("fragment_select_country") != null);
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_select_country");
		// The dialog's view exists only after its fragment transaction has run.
		waitFor("the dialog's view", () -> d.getView() != null);
		ListView list = (ListView) d.getView().findViewById(R.id.list);
		waitFor("the dialog's list", () -> rows(list) > 0);
		for (int i = 0; i < rows(list); i++) {
			// Entries are compared by their String.valueOf text, which must equal the label
			// exactly.
			if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				// Idling the looper lets the choice reach the screen before the caller reads the
				// field.
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + entry + " in the dialog");
	}

	static void fill(Activity a, Object... idsAndTexts) {
		// The arguments come in pairs: a view id at an even index and its text just after it; an
		// odd count runs past the array's end.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String error(Activity a, int id) {
		// A field without an error gives null, so tests can assert that no error is shown.
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}
}
