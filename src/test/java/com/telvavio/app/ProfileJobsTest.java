/*
 * Drives the account screens of logged-in stores and customers, plus the contact, help and terms
 * pages, against the server. Accounts are made through the server scripts (newStore, or
 * customer_profile.php for a customer), then logged in through the launcher's menu with helpers
 * shared from AccountJobsTest. Each test walks a form's checks in order, fixing one field at a
 * time so the next error shows. It then saves and reopens the screen to see the saved values come
 * back.
 */
package com.telvavio.app;

import static com.telvavio.app.AccountJobsTest.error;
import static com.telvavio.app.AccountJobsTest.fill;
import static com.telvavio.app.AccountJobsTest.follow;
import static com.telvavio.app.AccountJobsTest.menuRow;
import static com.telvavio.app.AccountJobsTest.pick;
import static com.telvavio.app.AccountJobsTest.start;
import static com.telvavio.app.AccountJobsTest.submitLogin;
import static com.telvavio.app.AccountJobsTest.text;
import static com.telvavio.app.AccountJobsTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;

import com.telvavio.app.ui.ContainFragmentTab;
import com.telvavio.app.ui.main.ChangePasswordActivity;
import com.telvavio.app.ui.main.ContactUsActivity;
import com.telvavio.app.ui.main.CustomerProfileActivity;
import com.telvavio.app.ui.main.HelpActivity;
import com.telvavio.app.ui.main.LoginActivity;
import com.telvavio.app.ui.main.ProductListActivity;
import com.telvavio.app.ui.main.ProfileActivity;
import com.telvavio.app.ui.main.SelectPackageActivity;
import com.telvavio.app.ui.main.TermsOfServiceActivity;
import com.telvavio.app.utils.Const;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens of a logged-in store or customer (password, profiles, plan) and the contact,
 * help and terms pages. Each test that changes an account makes its own on the server first.
 */
public class ProfileJobsTest extends AppTestBase {

	@Test
	public void storeChangesPasswordWithTheCodesChecksAndLogsInWithTheNewOne() throws Exception {
		// A fresh store whose password is secret1, as newStore registers it.
		String store = newStore();
		ContainFragmentTab home = storeHome(store, "secret1");
		ChangePasswordActivity c = follow(menuRow(home, "Change Password"), ChangePasswordActivity.class);
		c.findViewById(R.id.ivChangePwdBtn).performClick();
		// An empty form stops at the current-password check first.
		assertEquals("Enter Current Password", error(c, R.id.etChangePwdCurr));
		fill(c, R.id.etChangePwdCurr, "secret1", R.id.etChangePwdNew, "short");
		c.findViewById(R.id.ivChangePwdBtn).performClick();
		// short has five letters, below the six-to-fifteen range.
		assertEquals("Password should be between 6 to 15 characters long", error(c, R.id.etChangePwdNew));
		fill(c, R.id.etChangePwdNew, "newpass1", R.id.etChangePwdRetype, "newpass2");
		c.findViewById(R.id.ivChangePwdBtn).performClick();
		assertEquals("Both passwords do not match", error(c, R.id.etChangePwdRetype));
		// Retype now matches newpass1, so the local checks pass and only the server's password
		// check fails.
		fill(c, R.id.etChangePwdCurr, "wrong11", R.id.etChangePwdRetype, "newpass1");
		c.findViewById(R.id.ivChangePwdBtn).performClick();
		waitFor("the refusal", () -> "The current password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
		// New and retype keep newpass1 from the earlier fills; only the current password is
		// corrected.
		fill(c, R.id.etChangePwdCurr, "secret1");
		c.findViewById(R.id.ivChangePwdBtn).performClick();
		// The screen finishes once the server accepts the change.
		waitFor("the change", c::isFinishing);
		assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());

		// Logs out and in again with newpass1 to prove the server took the new password.
		ProductListActivity out = follow(menuRow(home, "Logout"), ProductListActivity.class);
		waitFor("the logout", () -> rows((android.widget.GridView) out.findViewById(R.id.gridView_productList)) > 0);
		submitLogin(follow(menuRow(out, "Store Login"), LoginActivity.class), store, "newpass1", ContainFragmentTab.class);
	}

	@Test
	public void storeEditsProfileAndTheValuesComeBack() throws Exception {
		String store = newStore();
		ContainFragmentTab home = storeHome(store, "secret1");
		ProfileActivity p = follow(menuRow(home, "Profile"), ProfileActivity.class);
		// The form has loaded once Nina, the first name newStore sent, shows.
		waitFor("the profile", () -> "Nina".equals(text(p, R.id.etProfileFirstName)));
		assertEquals("USD", text(p, R.id.etProfileCurrency));
		// Focus on the currency field lets pick choose EUR from its list.
		p.findViewById(R.id.etProfileCurrency).requestFocus();
		pick(p, "EUR");
		fill(p, R.id.etProfileFirstName, "Nora", R.id.etProfileNotificationEmail, "orders@" + store + ".example");
		p.findViewById(R.id.ivProfileEditBtn).performClick();
		waitFor("the save", p::isFinishing);
		assertEquals("Your profile has been updated.", ShadowToast.getTextOfLatestToast());
		// A successful save reports RESULT_OK to the screen's caller.
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

		// Reopened from the same home, the form must load the saved values.
		ProfileActivity again = follow(menuRow(home, "Profile"), ProfileActivity.class);
		waitFor("the saved profile", () -> "Nora".equals(text(again, R.id.etProfileFirstName)));
		assertEquals("EUR", text(again, R.id.etProfileCurrency));
		assertEquals("orders@" + store + ".example", text(again, R.id.etProfileNotificationEmail));
	}

	@Test
	public void storeProfileChecks() throws Exception {
		ProfileActivity p = follow(menuRow(storeHome(newStore(), "secret1"), "Profile"), ProfileActivity.class);
		waitFor("the profile", () -> "Nina".equals(text(p, R.id.etProfileFirstName)));
		// A first name of one space counts as empty.
		fill(p, R.id.etProfileFirstName, " ");
		p.findViewById(R.id.ivProfileEditBtn).performClick();
		assertEquals("Enter First Name", error(p, R.id.etProfileFirstName));
		// Each fill fixes the failing field and breaks the next one, so each click shows one new
		// error.
		fill(p, R.id.etProfileFirstName, "Nina", R.id.etProfilePhone, "12ab");
		p.findViewById(R.id.ivProfileEditBtn).performClick();
		assertEquals("Enter Valid Phone Number", error(p, R.id.etProfilePhone));
		fill(p, R.id.etProfilePhone, "0301234567", R.id.etProfileNotificationEmail, "orders");
		p.findViewById(R.id.ivProfileEditBtn).performClick();
		assertEquals("Enter Valid Notification Email Id", error(p, R.id.etProfileNotificationEmail));
		// None of the failed saves closed the screen.
		assertTrue(!p.isFinishing());
	}

	@Test
	public void customerEditsProfileWithCountryAndStateDialogs() throws Exception {
		String name = unique("cu");
		// Registers the customer with an empty company, so the first save is stopped by the
		// company check.
		post("customer_profile.php", "action", "register", "UserName", name, "Password", "secret1", "FirstName", "Cy",
				"LastName", "Cox", "Country", "India", "State", "Goa", "company", "", "vat_number", "", "Address1", "2 Beach Road",
				"Address2", "", "City", "Panaji", "ZIP", "403001", "Phone", "9123456789", "Email", name + "@mail.example",
				"username_vendor", "");
		// Customers log in from the guest menu and land on the product grid.
		ProductListActivity grid = submitLogin(follow(menuRow(start(), "Customer Login"), LoginActivity.class), name, "secret1",
				ProductListActivity.class);
		CustomerProfileActivity p = follow(menuRow(grid, "Profile"), CustomerProfileActivity.class);
		waitFor("the profile", () -> "Panaji".equals(text(p, R.id.etCustomerProfileCity)));
		p.findViewById(R.id.ivCustomerProfileEditBtn).performClick();
		assertEquals("Enter Comapny Name", error(p, R.id.etCustomerProfileCompany));
		fill(p, R.id.etCustomerProfileCompany, "Home", R.id.etCustomerProfileEmail, "cy@");
		p.findViewById(R.id.ivCustomerProfileEditBtn).performClick();
		assertEquals("Enter Valid Email Id", error(p, R.id.etCustomerProfileEmail));

		fill(p, R.id.etCustomerProfileEmail, name + "@mail.example", R.id.etCustomerProfileCity, "Pokhara",
				R.id.etCustomerProfileZip, "33700");
		// Country and state are chosen the same way as currency: focus the field, then pick.
		p.findViewById(R.id.etCustomerProfileCountry).requestFocus();
		pick(p, "Nepal");
		p.findViewById(R.id.etCustomerProfileState).requestFocus();
		pick(p, "Gandaki");
		p.findViewById(R.id.ivCustomerProfileEditBtn).performClick();
		waitFor("the save", p::isFinishing);
		assertEquals("Your profile has been updated.", ShadowToast.getTextOfLatestToast());

		// The reopened profile shows the new city, country, state and company.
		CustomerProfileActivity again = follow(menuRow(grid, "Profile"), CustomerProfileActivity.class);
		waitFor("the saved profile", () -> "Pokhara".equals(text(again, R.id.etCustomerProfileCity)));
		assertEquals("Nepal", text(again, R.id.etCustomerProfileCountry));
		assertEquals("Gandaki", text(again, R.id.etCustomerProfileState));
		assertEquals("Home", text(again, R.id.etCustomerProfileCompany));
	}

	@Test
	public void storeSeesItsPlanAndAPaidOneIsRefused() throws Exception {
		SelectPackageActivity p = follow(menuRow(storeHome(newStore(), "secret1"), "Package"), SelectPackageActivity.class);
		// A store from newStore starts on the free trial, shown as its current package.
		waitFor("the plans", () -> shows(p, "Current Package: Try It Free For 30 Days"));
		ListView plans = (ListView) p.findViewById(R.id.lstPackages);
		// Finds the Basic row among the adapter's items; if several share the name the last one
		// wins, and basic stays -1 if none does.
		int basic = -1;
		for (int i = 0; i < rows(plans); i++) {
			basic = "Basic".equals(((com.telvavio.app.model.Packages) plans.getAdapter().getItem(i)).getName()) ? i : basic;
		}
		// The position is passed as the row id too.
		plans.performItemClick(null, basic, basic);
		waitFor("the refusal", () -> "The Basic package has not been paid. Please choose the free trial."
				.equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves the current package unchanged.
		assertTrue(shows(p, "Current Package: Try It Free For 30 Days"));
	}

	@Test
	public void contactUsWithItsChecksAndTheHelpAndTermsPages() {
		// No login is needed: these screens hang off the guest menu.
		ProductListActivity a = start();
		ContactUsActivity c = follow(menuRow(a, "Contact"), ContactUsActivity.class);
		// An empty form stops at the name check first.
		c.findViewById(R.id.ivContactSubmit).performClick();
		assertEquals("Enter Name", error(c, R.id.etContactName));
		fill(c, R.id.etContactName, "Dana", R.id.etContactEmail, "dana@", R.id.etContactPhone, "5551234567",
				R.id.etContactMessage, "Where is my parcel?");
		c.findViewById(R.id.ivContactSubmit).performClick();
		assertEquals("Enter Valid Email Id", error(c, R.id.etContactEmail));
		fill(c, R.id.etContactEmail, "dana@mail.example", R.id.etContactPhone, "55");
		c.findViewById(R.id.ivContactSubmit).performClick();
		assertEquals("Enter Valid Phone Number", error(c, R.id.etContactPhone));
		fill(c, R.id.etContactPhone, "5551234567");
		c.findViewById(R.id.ivContactSubmit).performClick();
		waitFor("the thank-you", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Thank You", shadowOf(thanks).getTitle().toString());
		assertEquals("Thank you for contacting us. We will reply soon.", shadowOf(thanks).getMessage().toString());
		thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the dialog's button handler run, after which the contact screen is finishing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(c.isFinishing());

		HelpActivity h = follow(menuRow(a, "Help"), HelpActivity.class);
		// Help and Terms each show their fixed URL from Const in a WebView.
		assertEquals(Const.helpUrl, shadowOf((WebView) h.findViewById(R.id.webView)).getLastLoadedUrl());
		TermsOfServiceActivity t = follow(menuRow(a, "Terms of Service"), TermsOfServiceActivity.class);
		assertEquals(Const.termsOfServiceUrl, shadowOf((WebView) t.findViewById(R.id.webViewTerms)).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------------------------------------

	/** Logs the store in from the launcher's guest menu and returns its home screen. */
	private static ContainFragmentTab storeHome(String store, String password) {
		return submitLogin(follow(menuRow(start(), "Store Login"), LoginActivity.class), store, password, ContainFragmentTab.class);
	}

	/** A new store of this test's own, made on the server as the create-store screen would. */
	private static String newStore() throws Exception {
		// The name from unique is both the login and the base of the e-mail address.
		String name = unique("st");
		// Sends the create-store fields; first name Nina and currency USD are what the profile
		// tests expect to read back.
		JSONObject r = post("create_store.php", "username", name, "password", "secret1", "company", "New Co", "first_name", "Nina",
				"last_name", "Neu", "address", "1 Main Street", "zip", "10115", "country", "Germany", "email",
				name + "@mail.example", "phone", "0301234567", "website", "www.newco.example", "plan_id", "6");
		// The reply must report status ok before the name is used.
		assertEquals("ok", r.getString("status"));
		return name;
	}
}
