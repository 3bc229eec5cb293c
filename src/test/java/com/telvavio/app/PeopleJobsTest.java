/*
 * Drives the People tab end to end against the server: each test creates fresh stores and
 * relationships through the server scripts (newStore, befriend, api), logs one of them in through
 * the app's menus with logIn, then taps views and checks lists, dialogs and toasts. Rows are found
 * by their text with row and rowView, which build each row view from the list's adapter instead of
 * reading the screen. The latest home controller is kept in homeCtl so a test can pause, stop or
 * resume the home screen. names reads the server's own lists to confirm what the UI did, and the
 * contact sync tests register an in-memory contacts provider fed from the shared PHONES list.
 */
package com.telvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.telvavio.app.ui.ContainFragmentTab;
import com.telvavio.app.ui.main.LoginActivity;
import com.telvavio.app.ui.main.ProductListActivity;
import com.telvavio.app.ui.people.PeopleDetails;
import com.telvavio.app.ui.people.PeopleVendor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A store's People tab (all sellers, search, seller details, friend requests, friends,
 * following and followers, contact sync, share). Each test makes its own stores with the server's
 * create_store script and logs in through the app's store login.
 */
public class PeopleJobsTest extends AppTestBase {

	/**
	 * Counter shared by every newStore call in the JVM; its value forms the first four digits of
	 * each store's tag, so two stores made in one run never share a tag.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	/** Contact rows (contact id, name, number) the test's contacts provider serves. */
	private static final List<String[]> PHONES = new ArrayList<String[]>();

	/**
	 * Holder for one store made on the server; id comes from create_store's reply and the rest
	 * from what newStore sent, so tests can compare screens and server lists against it.
	 */
	static class Store {
		/**
		 * Every store has the last name Lind, so only the unique first name tells stores apart;
		 * name() is the exact text a row or a server list shows.
		 */
		String id, user, first, last = "Lind", country, phone, email;

		String name() {
			return first + " " + last;
		}
	}

	// ---- the jobs ----

	@Test
	public void allSellersOfACountryAndAddFriend() throws Exception {
		// Both stores are in Nepal so b shows in the seller list that a, the logged-in store,
		// opens.
		Store a = newStore("Nepal"), b = newStore("Nepal");
		ContainFragmentTab home = logIn(a, null);
		ListView countries = list(home, R.id.listCountry);
		// The People tab's first list shows countries; row gives -1 until the adapter holds a
		// Nepal row.
		waitFor("the countries", () -> row(countries, "Nepal") >= 0);
		countries.performItemClick(null, row(countries, "Nepal"), 0);
		// The country click only starts an intent; the seller screen is built from that intent by
		// hand on the next line.
		Intent i = next();
		assertEquals("Nepal", i.getStringExtra("country_name"));

		PeopleVendor sellers = Robolectric.buildActivity(PeopleVendor.class, i).setup().get();
		ListView rows = list(sellers, R.id.list);
		waitFor("the sellers of Nepal", () -> row(rows, b.name()) >= 0);
		// The logged-in store must not appear among the sellers of its own country.
		assertEquals(-1, row(rows, a.name()));
		assertEquals(View.VISIBLE, rowView(rows, b.name()).findViewById(R.id.ivFriendAdd).getVisibility());
		rowView(rows, b.name()).findViewById(R.id.ivFriendAdd).performClick();
		// The add icon opens a message dialog; send fills its text field and presses Send.
		send("Hi from " + a.first);
		waitFor("the request", () -> ("Friend request sent to " + b.name() + ".").equals(ShadowToast.getTextOfLatestToast()));
		// After the request the list reloads, and the add icon of a store already asked is hidden.
		waitFor("the reloaded list", () -> rowView(rows, b.name()).findViewById(R.id.ivFriendAdd).getVisibility() == View.GONE);

		// A row click starts the details screen for that seller, keyed by vendor_id.
		rows.performItemClick(null, row(rows, b.name()), 0);
		assertEquals(b.id, next().getStringExtra("vendor_id"));
	}

	@Test
	public void searchPeopleByNameAndCountryAndAddFriend() throws Exception {
		// Three stores in India: b is searched by name, c is sent a request, and a must stay out
		// of every result.
		Store a = newStore("India"), b = newStore("India"), c = newStore("India");
		ContainFragmentTab home = logIn(a, null);
		home.findViewById(R.id.ivSearch).performClick();
		ListView rows = list(home, R.id.listCountry);
		waitFor("the first list", () -> rows(rows) > 0);
		// The search form starts on the asking store's own country.
		assertEquals("India", text(home, R.id.tvPeopleSearchCountry));

		// name and country
		((EditText) home.findViewById(R.id.etPeopleSearchName)).setText(b.first);
		home.findViewById(R.id.ivPeopleSearch).performClick();
		// The first name is unique to b, so exactly one row must come back.
		waitFor("the name search", () -> rows(rows) == 1 && row(rows, b.name()) == 0);
		// a name with a space is sent as typed
		((EditText) home.findViewById(R.id.etPeopleSearchName)).setText(b.name());
		home.findViewById(R.id.ivPeopleSearch).performClick();
		// Checked right after the click: a new search empties the list before its results arrive.
		assertEquals(0, rows(rows));
		waitFor("the full name search", () -> rows(rows) == 1 && row(rows, b.name()) == 0);

		// country only: the stores of India without the asking one
		((EditText) home.findViewById(R.id.etPeopleSearchName)).setText("");
		home.findViewById(R.id.ivPeopleSearch).performClick();
		waitFor("the country search", () -> {
			// newest stores come last: scroll on, page by page, until they show
			rows.setSelection(Math.max(0, rows(rows) - 1));
			return row(rows, c.name()) >= 0 && row(rows, b.name()) >= 0;
		});
		assertEquals(-1, row(rows, a.name()));

		// add c from the results: Cancel sends nothing, Send sends the request
		rowView(rows, c.name()).findViewById(R.id.ivFriendAdd).performClick();
		// Cancel closes the dialog without a request; the server's sent list checked below holds c
		// alone, so nothing was sent here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		rowView(rows, c.name()).findViewById(R.id.ivFriendAdd).performClick();
		// Send with an empty message is accepted too.
		send("");
		waitFor("the request", () -> ("Friend request sent to " + c.name() + ".").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, rowView(rows, c.name()).findViewById(R.id.ivFriendAdd).getVisibility());
		// Only c's row loses its add icon; b, not asked, keeps it.
		assertEquals(View.VISIBLE, rowView(rows, b.name()).findViewById(R.id.ivFriendAdd).getVisibility());
		assertEquals("[" + c.name() + "]", names(a, "list_sent_request.php", "SentRequestList").toString());

		// another country picked in the country dialog: b is not found there
		home.findViewById(R.id.tvPeopleSearchCountry).performClick();
		// Lets the country dialog fragment be added before it is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_select_country");
		ListView countries = (ListView) dialog.getView().findViewById(R.id.list);
		waitFor("the country dialog", () -> row(countries, "Germany") >= 0);
		countries.performItemClick(null, row(countries, "Germany"), 0);
		assertEquals("Germany", text(home, R.id.tvPeopleSearchCountry));
		((EditText) home.findViewById(R.id.etPeopleSearchName)).setText(b.first);
		home.findViewById(R.id.ivPeopleSearch).performClick();
		// An empty result shows the no-item message and leaves no rows.
		waitFor("no result", () -> "No sellers found.".equals(text(home, R.id.tvNoItemFound)));
		assertEquals(0, rows(rows));
	}

	@Test
	public void searchAfterAnEndedListPagesOnToEveryMatch() throws Exception {
		// One asking store plus fourteen others in Chile, each with its own first name.
		Store a = newStore("Chile");
		List<String> others = new ArrayList<String>();
		for (int i = 0; i < 14; i++) {
			others.add(newStore("Chile").name());
		}
		ContainFragmentTab home = logIn(a, null);
		home.findViewById(R.id.ivSearch).performClick();
		ListView rows = list(home, R.id.listCountry);
		waitFor("the first list", () -> rows(rows) > 0);
		// a search with one match: the page after it answers that the list has ended
		((EditText) home.findViewById(R.id.etPeopleSearchName)).setText(others.get(0).split(" ")[0]);
		home.findViewById(R.id.ivPeopleSearch).performClick();
		// The one-match search; the page request after it reports that the list has ended.
		waitFor("the name search", () -> rows(rows) == 1);
		// Lets that search's last page request finish, so the ended state is in place before the
		// next search starts.
		waitForRequests();

		((EditText) home.findViewById(R.id.etPeopleSearchName)).setText("");
		// A fresh country-only search must reset that ended state and keep paging until all
		// fourteen others load; a itself is left out, so 14 is the full count.
		home.findViewById(R.id.ivPeopleSearch).performClick();
		waitFor("all of Chile", () -> {
			rows.setSelection(Math.max(0, rows(rows) - 1));
			return rows(rows) == 14;
		});
		for (String name : others) {
			assertTrue(name, row(rows, name) >= 0);
		}
	}

	@Test
	public void sellerDetailsFollowUnfollowAddFriendAndMutualFriends() throws Exception {
		// m is a friend of both a and b, so m is their single mutual friend.
		Store a = newStore("Germany"), b = newStore("Germany"), m = newStore("Germany");
		befriend(a, m);
		befriend(b, m);
		ContainFragmentTab home = logIn(a, null);
		// Opens b's details through a name search; the fields checked below echo what newStore
		// sent.
		PeopleDetails details = openDetails(home, b);
		assertEquals(b.last, text(details, R.id.tvVendorDetailsLastName));
		assertEquals(b.email, text(details, R.id.tvVendorDetailsEmail));
		assertEquals(b.phone, text(details, R.id.tvVendorDetailsPhone));
		assertEquals("Germany", text(details, R.id.tvVendorDetailsCountry));
		// newStore names each company Shop followed by the first name.
		assertEquals("Shop " + b.first, text(details, R.id.tvVendorDetailsCompany));

		// Follow and unfollow swap which of the two icons is visible, each with its own toast.
		details.findViewById(R.id.ivPeopleDetailFollow).performClick();
		waitFor("unfollow", () -> details.findViewById(R.id.ivPeopleDetailUnfollow).getVisibility() == View.VISIBLE);
		assertEquals("You now follow " + b.name() + ".", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, details.findViewById(R.id.ivPeopleDetailFollow).getVisibility());
		details.findViewById(R.id.ivPeopleDetailUnfollow).performClick();
		waitFor("follow", () -> details.findViewById(R.id.ivPeopleDetailFollow).getVisibility() == View.VISIBLE);
		assertEquals("Unfollowed.", ShadowToast.getTextOfLatestToast());

		// Add friend uses the same message dialog as the lists and hides its icon once sent.
		details.findViewById(R.id.ivPeopleDetailAddFriend).performClick();
		send("Hello");
		waitFor("the request", () -> details.findViewById(R.id.ivPeopleDetailAddFriend).getVisibility() == View.GONE);
		assertEquals("Friend request sent to " + b.name() + ".", ShadowToast.getTextOfLatestToast());

		details.findViewById(R.id.ivPeopleDetailMutualFriend).performClick();
		// Lets the mutual-friends dialog fragment attach so its list can be found by tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment mutual = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("fragment_mutual_friend");
		ListView friends = (ListView) mutual.getView().findViewById(R.id.list);
		waitFor("the mutual friends", () -> rows(friends) == 1 && row(friends, m.name()) == 0);
		// Tapping the mutual friend opens that store's details.
		friends.performItemClick(null, 0, 0);
		assertEquals(m.id, next().getStringExtra("vendor_id"));
	}

	@Test
	public void friendRequestsAcceptDeclineAndCancel() throws Exception {
		// a and c ask b, and b asks d, so b has two received requests and one sent one.
		Store a = newStore("Germany"), b = newStore("Germany"), c = newStore("Germany"), d = newStore("Germany");
		api("send_request.php", "Sender_User_ID", a.id, "Receiver_User_ID", b.id, "Invite_Text", "");
		api("send_request.php", "Sender_User_ID", c.id, "Receiver_User_ID", b.id, "Invite_Text", "");
		api("send_request.php", "Sender_User_ID", b.id, "Receiver_User_ID", d.id, "Invite_Text", "");
		ContainFragmentTab home = logIn(b, null);
		home.findViewById(R.id.ivRequest).performClick();
		ListView received = list(home, R.id.listCountry);
		waitFor("the received requests", () -> rows(received) == 2);
		rowView(received, a.name()).findViewById(R.id.ivRequestAccept).performClick();
		// The screen resumes and reloads before the answer arrives, and the answer leaves the
		// reloaded rows alone.
		for (long end = System.currentTimeMillis() + 10000; names(b, "list_receive_request.php", "ReceiveRequestList")
				.contains(a.name()) && System.currentTimeMillis() < end;) {
			// Polls every 20 ms, for at most ten seconds, until the server's received list for b
			// no longer holds a.
			Thread.sleep(20);
		}
		homeCtl.pause().resume();
		waitFor("accepted", () -> rows(received) == 1 && row(received, c.name()) == 0);
		assertEquals("Friend request accepted.", ShadowToast.getTextOfLatestToast());
		// On a received request the cancel icon declines it.
		rowView(received, c.name()).findViewById(R.id.ivRequestCancel).performClick();
		waitFor("declined", () -> rows(received) == 0);
		assertEquals("Friend request declined.", ShadowToast.getTextOfLatestToast());

		tap(home, R.id.ivSentRequest);
		ListView sent = list(home, R.id.listCountry);
		waitFor("the sent requests", () -> rows(sent) == 1 && row(sent, d.name()) == 0);
		// On a sent request the same icon cancels it, which also removes it from d's received list
		// on the server.
		rowView(sent, d.name()).findViewById(R.id.ivRequestCancel).performClick();
		waitFor("cancelled", () -> rows(sent) == 0);
		assertEquals("Friend request cancelled.", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", names(d, "list_receive_request.php", "ReceiveRequestList").toString());

		home.findViewById(R.id.ivFriends).performClick();
		ListView friends = list(home, R.id.listCountry);
		// Accepting a made a and b friends, seen here from b's side.
		waitFor("b's friends", () -> rows(friends) == 1 && row(friends, a.name()) == 0);

		// Logs b out through the menu and a in, to check the friendship from the other side.
		home = logIn(a, home);
		home.findViewById(R.id.ivFriends).performClick();
		ListView friendsOfA = list(home, R.id.listCountry);
		waitFor("a's friends", () -> rows(friendsOfA) == 1 && row(friendsOfA, b.name()) == 0);
	}

	@Test
	public void friendsPageByPageAndUnfriend() throws Exception {
		// a gets thirteen friends, more than the first page shows, so the list has to page.
		Store a = newStore("Nepal");
		List<Store> others = new ArrayList<Store>();
		for (int i = 0; i < 13; i++) {
			Store f = newStore("Nepal");
			befriend(a, f);
			others.add(f);
		}
		ContainFragmentTab home = logIn(a, null);
		home.findViewById(R.id.ivFriends).performClick();
		ListView friends = list(home, R.id.listCountry);
		// The test only needs the first page to reach 12 rows before it scrolls.
		waitFor("the first page", () -> rows(friends) >= 12);
		// Selecting the last row makes the list ask for its next page.
		friends.setSelection(rows(friends) - 1);
		waitFor("the second page", () -> rows(friends) == 13);
		for (Store f : others) {
			assertTrue(f.name(), row(friends, f.name()) >= 0);
		}

		// a friend's details and back: the list is loaded again, not appended twice
		friends.performItemClick(null, 12, 0);
		assertEquals(PeopleDetails.class.getName(), next().getComponent().getClassName());
		// Runs the home through a full stop and restart, the path an activity takes when another
		// screen covered it.
		homeCtl.pause().stop().restart().start().resume();
		waitFor("the reloaded first page", () -> rows(friends) >= 12);
		friends.setSelection(rows(friends) - 1);
		waitFor("the reloaded second page", () -> rows(friends) >= 13);
		// The waits above accept extra rows, so the exact count is asserted here.
		assertEquals(13, rows(friends));

		Store gone = others.get(0);
		rowView(friends, gone.name()).findViewById(R.id.ivUnfriend).performClick();
		waitFor("unfriend", () -> rows(friends) == 12);
		assertEquals("Friend removed.", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, row(friends, gone.name()));
		// The friendship is gone on the server too, checked from the removed store's own friend
		// list.
		assertFalse(names(gone, "list_friend.php", "FriendList").contains(a.name()));
	}

	@Test
	public void followersFollowBackAndUnfollowOnBothSides() throws Exception {
		Store a = newStore("Nepal"), b = newStore("Nepal");
		// b follows a through the server, so a starts with one follower and follows nobody.
		api("add_follower.php", "Sender_User_ID", b.id, "Receiver_User_ID", a.id);
		ContainFragmentTab home = logIn(a, null);
		home.findViewById(R.id.ivFollow).performClick();
		// The follow button opens the following list, empty here, with its message.
		waitFor("a follows nobody", () -> "You do not follow anyone yet.".equals(text(home, R.id.tvNoItemFound)));

		// tap idles first, since ivFollowers belongs to the fragment the follow click just
		// switched to.
		tap(home, R.id.ivFollowers);
		ListView followers = list(home, R.id.listCountry);
		waitFor("a's followers", () -> rows(followers) == 1 && row(followers, b.name()) == 0);
		// Follow back hides the follow icon on b's follower row once the server answers.
		rowView(followers, b.name()).findViewById(R.id.ivFriendFollow).performClick();
		waitFor("follow back", () -> rowView(followers, b.name()).findViewById(R.id.ivFriendFollow).getVisibility() == View.GONE);
		assertEquals("You now follow " + b.name() + ".", ShadowToast.getTextOfLatestToast());

		tap(home, R.id.ivFollowing);
		ListView following = list(home, R.id.listCountry);
		waitFor("a follows b", () -> rows(following) == 1 && row(following, b.name()) == 0);
		// The server confirms a is now among b's followers.
		assertEquals("[" + a.name() + "]", names(b, "list_followers.php", "ListFollowers").toString());
		rowView(following, b.name()).findViewById(R.id.ivFriendUnfollow).performClick();
		waitFor("unfollow", () -> rows(following) == 0);
		assertEquals("Unfollowed.", ShadowToast.getTextOfLatestToast());

		// As b: b still follows a, and a's unfollow left b with no followers.
		ContainFragmentTab homeB = logIn(b, home);
		homeB.findViewById(R.id.ivFollow).performClick();
		ListView followingB = list(homeB, R.id.listCountry);
		waitFor("b follows a", () -> rows(followingB) == 1 && row(followingB, a.name()) == 0);
		tap(homeB, R.id.ivFollowers);
		waitFor("b has no followers", () -> "No followers yet.".equals(text(homeB, R.id.tvNoItemFound)));
	}

	@Test
	public void syncContactsSendsRequestsToMatchingStores() throws Exception {
		// Both stores share a country; only b's number goes into the contacts.
		Store a = newStore("United States"), b = newStore("United States");
		contactsProvider();
		// The contact's number is b's phone with its leading 0 replaced by +49 and a space, so the
		// sync must still match it to b; a phone 00001234567 becomes +49 0001234567.
		PHONES.add(new String[] { "7", "Met At The Fair", "+49 " + b.phone.substring(1) });
		ContainFragmentTab home = logIn(a, null);
		home.findViewById(R.id.ivActionBtnLeftSync).performClick();
		// The toast gives how many contacts got requests and whom.
		waitFor("the sync", () -> ("Friend request sent to 1 contact(s): " + b.name() + ".").equals(ShadowToast.getTextOfLatestToast()));
		// After the sync the home switches to the sent-requests view; the null check covers the
		// moment before the switch.
		waitFor("the sent list", () -> home.findViewById(R.id.ivSentRequest) != null && rows(list(home, R.id.listCountry)) == 1);
		assertEquals(0, row(list(home, R.id.listCountry), b.name()));
		assertEquals("[" + b.name() + "]", names(a, "list_sent_request.php", "SentRequestList").toString());
	}

	@Test
	public void syncWithoutContactsSendsNothingAndUnknownContactsSayNone() throws Exception {
		// No contact rows are added, so the provider serves empty cursors.
		Store a = newStore("United States");
		contactsProvider();
		ContainFragmentTab home = logIn(a, null);
		home.findViewById(R.id.ivActionBtnLeftSync).performClick();
		// a sync request, had one gone out, would have answered with a message by now
		waitForRequests();
		// logIn reset the toasts, so any message at all would mean a request was made.
		assertNull(ShadowToast.getTextOfLatestToast());
		// The view never switched to sent requests.
		assertNull(home.findViewById(R.id.ivSentRequest));

		// Added after the provider was registered: it reads PHONES on each query, so the next sync
		// sees this contact.
		PHONES.add(new String[] { "8", "Nobody Known", "0000 1111 2222" });
		home.findViewById(R.id.ivActionBtnLeftSync).performClick();
		// A number no store has gives this message and no switch to sent requests.
		waitFor("the answer", () -> "None of your contacts is a new seller to add.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(home.findViewById(R.id.ivSentRequest));
	}

	@Test
	public void shareOpensTheChooserWithTheAppsText() throws Exception {
		// Sharing needs no other store; any logged-in home shows the share button.
		ContainFragmentTab home = logIn(newStore("Nepal"), null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ivActionBtnLeftShare).getVisibility());
		home.findViewById(R.id.ivActionBtnLeftShare).performClick();
		// The click starts a chooser whose wrapped send intent carries the app's share strings.
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(home.getString(R.string.app_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(home.getString(R.string.app_share_email_subject_text), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).isEmpty());
	}

	@Test
	public void emptyListsShowTheServersMessage() throws Exception {
		// A fresh store with no relationships, so every list comes back empty with its own server
		// message.
		ContainFragmentTab home = logIn(newStore("Nepal"), null);
		home.findViewById(R.id.ivFriends).performClick();
		waitFor("no friends", () -> "No friends yet.".equals(text(home, R.id.tvNoItemFound)));
		home.findViewById(R.id.ivRequest).performClick();
		waitFor("no requests", () -> "No friend requests received.".equals(text(home, R.id.tvNoItemFound)));
		tap(home, R.id.ivSentRequest);
		waitFor("none sent", () -> "No friend requests sent.".equals(text(home, R.id.tvNoItemFound)));
		// The follow button lands on Following; Followers is then picked within that view.
		home.findViewById(R.id.ivFollow).performClick();
		tap(home, R.id.ivFollowers);
		waitFor("no followers", () -> "No followers yet.".equals(text(home, R.id.tvNoItemFound)));
	}

	// ---- helpers ----

	/** The store's home opened by the latest logIn. */
	private ActivityController<ContainFragmentTab> homeCtl;

	/** From the program's start (or, with from, after logging out there): store login, People tab. */
	private ContainFragmentTab logIn(Store s, ContainFragmentTab from) {
		// Every login goes through ProductListActivity's menu, either a new screen or the one
		// reached by logging out.
		ProductListActivity start;
		if (from == null) {
			start = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		} else {
			// The row at position 8 of the home's right menu logs out; the intent it starts opens
			// ProductListActivity again.
			from.findViewById(R.id.btnMainRightMenu).performClick();
			menu(from).performItemClick(null, 8, 0);
			start = Robolectric.buildActivity(ProductListActivity.class, next()).setup().get();
			// The logout has finished once the app's preferences no longer hold the user id.
			waitFor("the logout", () -> !RuntimeEnvironment.getApplication()
					.getSharedPreferences("com.telvavio.app", 0).contains("com.telvavio.app.user_id"));
		}
		start.findViewById(R.id.btnMainRightMenu).performClick();
		// The row at position 0 of the guest menu starts the login screen.
		menu(start).performItemClick(null, 0, 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next()).setup().get();
		((EditText) login.findViewById(R.id.etLoginUserName)).setText(s.user);
		((EditText) login.findViewById(R.id.etLoginPassword)).setText("pw" + s.user);
		// The password, pw plus the user name, is the one newStore registered.
		login.findViewById(R.id.ivLoginBtn).performClick();
		// peek leaves the home intent queued for next() on the following line.
		waitFor("the store's home", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Kept in homeCtl so tests can drive the home's lifecycle later.
		homeCtl = Robolectric.buildActivity(ContainFragmentTab.class, next()).setup();
		ContainFragmentTab home = homeCtl.get();
		// Robolectric's TabHost shadow keeps the indicators outside the TabWidget, so the tab is
		// picked the way a tap on its indicator picks it.
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// ivAll exists only once the People tab's fragment is in place.
		waitFor("the People tab", () -> home.findViewById(R.id.ivAll) != null);
		// Drops the login's toasts so later checks see only the toasts a test causes.
		ShadowToast.reset();
		return home;
	}

	/** People tab, Search: finds the store by name and opens its details. */
	private PeopleDetails openDetails(ContainFragmentTab home, Store s) {
		home.findViewById(R.id.ivSearch).performClick();
		ListView rows = list(home, R.id.listCountry);
		waitFor("the first list", () -> rows(rows) > 0);
		((EditText) home.findViewById(R.id.etPeopleSearchName)).setText(s.first);
		home.findViewById(R.id.ivPeopleSearch).performClick();
		// The unique first name must give one row, the store itself.
		waitFor("the search", () -> rows(rows) == 1 && row(rows, s.name()) == 0);
		rows.performItemClick(null, 0, 0);
		// The row click only starts an intent; the details screen is built from it.
		PeopleDetails details = Robolectric.buildActivity(PeopleDetails.class, next()).setup().get();
		// The details have loaded once the first name field shows the store's first name.
		waitFor("the details", () -> s.first.equals(text(details, R.id.tvVendorDetailsFirstName)));
		return details;
	}

	/** Types the message into the add-friend dialog and presses Send. */
	private static void send(String message) {
		// The add-friend dialog is the latest alert dialog, and its custom view must be the
		// EditText itself for the cast to hold.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(message);
		// BUTTON_POSITIVE is Send; BUTTON_NEGATIVE, pressed in a test above, is Cancel.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * The slide-out menu's list sits in menu_frame_two under the platform list id; callers click
	 * its rows by position.
	 */
	private static ListView menu(Activity a) {
		return (ListView) a.findViewById(R.id.menu_frame_two).findViewById(android.R.id.list);
	}

	/** Clicks a view of the screen as it is once pending fragment switches are done. */
	private static void tap(Activity a, int id) {
		// Runs queued main-thread work, such as a fragment switch a click started, so the id
		// resolves in the fragment now shown.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(id).performClick();
	}

	/** The list now shown (after the fragment switches a click started). */
	private static ListView list(Activity a, int id) {
		// The same idle as tap, so the id resolves to the list of the newly shown fragment rather
		// than the one being replaced.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) a.findViewById(id);
	}

	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		// Gives null for a missing view and for a hidden one, so a hidden no-item message never
		// matches; callers put the expected text first so equals takes the null.
		return v == null || v.getVisibility() != View.VISIBLE ? null : ((TextView) v).getText().toString();
	}

	private static Intent next() {
		// Takes the next started intent off Robolectric's queue, so each call consumes one start
		// and calls must follow the order in which screens were started.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("an activity was started", i != null);
		return i;
	}

	private static View rowView(ListView list, String text) {
		// Builds a new view for the row from the adapter, not the one on screen, so it reflects
		// the adapter's current data.
		return list.getAdapter().getView(row(list, text), null, list);
	}

	/** Index of the first row showing the text, or -1. */
	private static int row(ListView list, String text) {
		// Each pass inflates a fresh row view and lets collect fill t from it; the match is exact,
		// so a full name finds its row but a first name alone does not.
		for (int i = 0; i < rows(list); i++) {
			List<String> t = new ArrayList<String>();
			collect(list.getAdapter().getView(i, null, list), t);
			if (t.contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Registers a contacts provider serving PHONES (and no e-mail addresses). */
	private static void contactsProvider() {
		// PHONES is static, so rows from an earlier test are cleared here; tests add their rows
		// after this call.
		PHONES.clear();
		ContentProvider p = new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
				// The cursor takes the caller's projection as its columns and each row gives three
				// values, so the app's phone query must ask for exactly three columns in the order
				// id, name, number, since MatrixCursor rejects a row of another length.
				MatrixCursor c = new MatrixCursor(projection);
				// Only the phone URI gets rows; any other URI, such as contact e-mails, gets an
				// empty cursor.
				if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
					for (String[] r : PHONES) {
						c.addRow(new Object[] { r[0], r[1], r[2] });
					}
				}
				return c;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String sel, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String sel, String[] args) {
				return 0;
			}
		};
		// attachInfo runs the provider's setup before the resolver gets it under the contacts
		// authority, so queries for that authority reach this provider.
		p.attachInfo(RuntimeEnvironment.getApplication(), null);
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, p);
	}

	// ---- fixtures through the server's scripts ----

	private static Store newStore(String country) throws Exception {
		Store s = new Store();
		// The tag is the run count zero-padded to four digits plus five digits from the clock:
		// count 3 with clock remainder 4217 gives 000304217, so names differ within a run and most
		// likely across runs.
		String tag = String.format("%04d%05d", SEQ.incrementAndGet(), System.nanoTime() % 100000);
		s.user = "people" + tag;
		s.first = "Pia" + tag;
		s.country = country;
		// The phone is 0, the tag, then 7: for tag 000304217 that is 00003042177.
		s.phone = "0" + tag + "7";
		s.email = s.user + "@people.example";
		// api fails the test unless the script answers status ok; the new store's id is read from
		// its reply.
		JSONObject r = api("create_store.php", "username", s.user, "password", "pw" + s.user, "company", "Shop " + s.first,
				"first_name", s.first, "last_name", s.last, "address", "1 Main Road", "zip", "12345", "country", country,
				"email", s.email, "phone", s.phone, "website", "");
		s.id = r.getString("id");
		return s;
	}

	private static void befriend(Store a, Store b) throws Exception {
		// A request from a to b followed by its approval leaves the two as friends.
		api("send_request.php", "Sender_User_ID", a.id, "Receiver_User_ID", b.id, "Invite_Text", "");
		api("request_approve.php", "Sender_User_ID", a.id, "Receiver_User_ID", b.id, "Invite_status", "Accepted");
	}

	/** The full names the server lists for the store under the key. */
	private static List<String> names(Store s, String script, String key) throws Exception {
		// Asks for page 1 with up to 50 entries, enough for every list these tests build.
		JSONObject r = post(script, "vid", s.id, "cpage", "1", "PerPageRec", "50");
		List<String> out = new ArrayList<String>();
		// A reply without the key yields an empty list, which prints as [].
		for (int i = 0; r.has(key) && i < r.getJSONArray(key).length(); i++) {
			JSONObject p = r.getJSONArray(key).getJSONObject(i);
			out.add(p.getString("FirstName") + " " + p.getString("LastName"));
		}
		return out;
	}

	private static JSONObject api(String script, String... kv) throws Exception {
		JSONObject r = post(script, kv);
		// The failure message carries the script and the whole reply.
		assertEquals(script + " " + r, "ok", r.optString("status"));
		return r;
	}
}
