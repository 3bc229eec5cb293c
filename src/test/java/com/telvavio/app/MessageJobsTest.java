/*
 * Robolectric tests for the buyer–seller message screens, driven from the start screen or after a
 * login. The static helpers chain together: login returns the screen a login opens, details opens
 * a product from that screen's grid, and the product's communications link then opens either a
 * contact dialog or a conversation screen. contactDialog and the toast check read Robolectric's
 * latest dialog and latest toast, so each must come right after the tap that produced it. Some
 * tests first create threads through post, so that the list has enough rows to need more than one
 * page.
 */
package com.telvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.telvavio.app.ui.ContainFragmentTab;
import com.telvavio.app.ui.communication.CommunicationCustomerList;
import com.telvavio.app.ui.communication.CommunicationSellerList;
import com.telvavio.app.ui.main.LoginActivity;
import com.telvavio.app.ui.main.ProductDetailsActivity;
import com.telvavio.app.ui.main.ProductListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Messages between buyers and sellers from the program's start: a guest, a customer or another
 * store asks the seller about a product; the seller reads and answers the conversations.
 */
public class MessageJobsTest extends AppTestBase {

	/** Logs in through the login screen; a customer is sent back to the start, a store to its home. */
	static Activity login(String user, String password, boolean customer) {
		// setup() runs the activity through its start-up lifecycle, so its views exist before
		// findViewById is called.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Only a customer login taps the customer radio button; a store login keeps the screen's
		// default choice.
		if (customer) {
			login.findViewById(R.id.rbtnCustomerLogin).performClick();
		}
		((EditText) login.findViewById(R.id.etLoginUserName)).setText(user);
		((EditText) login.findViewById(R.id.etLoginPassword)).setText(password);
		login.findViewById(R.id.ivLoginBtn).performClick();
		// peekNextStartedActivity only looks at the pending intent, so the wait leaves it in place
		// for getNextStartedActivity on the next line to take and launch.
		waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		return launch(shadowOf(login).getNextStartedActivity());
	}

	/** Taps the product in the grid and opens its details once they have loaded. */
	static ProductDetailsActivity details(Activity from, String product) {
		GridView grid = (GridView) from.findViewById(R.id.gridView_productList);
		// rowOf returning zero or more means the product row has appeared; the position is looked
		// up again after the wait because the lambda cannot hand it out.
		waitFor("the products", () -> rowOf(grid, product) >= 0);
		int pos = rowOf(grid, product);
		// The click uses a row view built by the adapter, with the same value as both position and
		// id.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		// The click records the details intent on the grid's activity, so that is where it is read
		// from.
		ProductDetailsActivity d = (ProductDetailsActivity) launch(shadowOf(from).getNextStartedActivity());
		waitFor("the details", () -> shows(d, product));
		return d;
	}

	/** The message texts a conversation list shows, in order. */
	static List<String> messages(ListView list) {
		List<String> out = new ArrayList<String>();
		// Each row is built fresh from the adapter rather than read from the visible children, so
		// rows scrolled out of view are counted too.
		for (int i = 0; i < rows(list); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A visible vendor block marks a seller's message, whose text is in tvVendorMessage;
			// any other row is read from tvCustomerMessage.
			boolean vendor = row.findViewById(R.id.llVendor).getVisibility() == View.VISIBLE;
			out.add(((TextView) row.findViewById(vendor ? R.id.tvVendorMessage : R.id.tvCustomerMessage)).getText().toString());
		}
		return out;
	}

	/** The "contact" dialog: fills the name (when given) and the message and presses Send. */
	static AlertDialog contactDialog(String name, String message) {
		// This is the most recently shown dialog, so the caller must have just tapped the control
		// that opens it.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
		// A null name leaves field 0 untouched, which suits a caller that only needs to supply the
		// message.
		if (name != null) {
			((EditText) form.getChildAt(0)).setText(name);
		}
		((EditText) form.getChildAt(3)).setText(message);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog is returned so the caller can check whether it closed or which field shows an
		// error.
		return dialog;
	}

	@Test
	public void guestAsksTheSeller() {
		ProductListActivity start = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		ProductDetailsActivity d = details(start, "Linen Summer Shirt");
		d.findViewById(R.id.tvCommunications).performClick();
		AlertDialog dialog = contactDialog("Guest Gina", "Is the shirt available in blue?");
		// The dialog closing is the sign that both fields passed the check.
		assertTrue(!dialog.isShowing());
		waitFor("the answer", () -> "Your message has been sent to the seller.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anotherStoreStartsAConversationAndReplies() {
		// A store login is expected to land on ContainFragmentTab, so the cast fails if it lands
		// elsewhere.
		ContainFragmentTab home = (ContainFragmentTab) login("gamma", "gamma123", false);
		ProductDetailsActivity d = details(home, "The Quiet Harbour");
		d.findViewById(R.id.tvCommunications).performClick();
		CommunicationCustomerList chat = (CommunicationCustomerList) launch(shadowOf(d).getNextStartedActivity());
		// No conversation yet: the screen says so and asks for the first message.
		waitFor("no conversation", () -> chat.findViewById(R.id.tvNoItemFound).getVisibility() == View.VISIBLE);
		// On this screen the contact dialog is filled without a name.
		contactDialog(null, "Would you stock the sequel?");
		ListView list = (ListView) chat.findViewById(R.id.listCommunicationThread);
		// The first message creates the conversation, so exactly one row is expected.
		waitFor("the conversation", () -> rows(list) == 1);
		assertEquals("The Quiet Harbour", ((TextView) chat.findViewById(R.id.tvActionBarTitle)).getText().toString());
		assertEquals("gamma", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvCustomerMessageUserName)).getText().toString());

		((EditText) chat.findViewById(R.id.etThread)).setText("And in paperback?");
		chat.findViewById(R.id.tvThreadGo).performClick();
		// The reply from the input box is added as a second row, and the assertions below expect
		// the box to be cleared afterwards.
		waitFor("the reply", () -> rows(list) == 2);
		assertEquals("And in paperback?", messages(list).get(1));
		assertEquals("", ((EditText) chat.findViewById(R.id.etThread)).getText().toString());
	}

	@Test
	public void customerReadsTheConversationPageByPage() throws Exception {
		// Twenty-three threads for product 6 under carol give one full page of 20 rows plus 3
		// more.
		for (int i = 1; i <= 23; i++) {
			post("api_create_thread_new.php", "product_id", "6", "username", "carol", "name", "Carol", "email", "", "phone", "",
					"message_text", "Question " + i);
		}
		Activity start = login("carol", "carol123", true);
		ProductDetailsActivity d = details(start, "Wireless Studio Headphones");
		d.findViewById(R.id.tvCommunications).performClick();
		CommunicationCustomerList chat = (CommunicationCustomerList) launch(shadowOf(d).getNextStartedActivity());
		ListView list = (ListView) chat.findViewById(R.id.listCommunicationThread);
		waitFor("the first page", () -> rows(list) == 20);
		// Selecting row 19, the last row of the first page, should load the next page; 20 + 3
		// gives the 23 rows waited for.
		list.setSelection(19);
		waitFor("the second page", () -> rows(list) == 23);
		// The last row holding "Question 23" shows the messages in the order they were posted.
		assertEquals("Question 23", messages(list).get(22));
	}

	@Test
	public void sellerReadsTheInboxPageByPageAndAnswers() throws Exception {
		// Twenty-one buyers with an empty username and distinct names should give 21 groups in the
		// seller's inbox.
		for (int i = 1; i <= 21; i++) {
			post("api_create_thread_new.php", "product_id", "7", "username", "", "name", "Buyer " + i, "email", "", "phone", "",
					"message_text", "Hello from buyer " + i);
		}
		ContainFragmentTab home = (ContainFragmentTab) login("gamma", "gamma123", false);
		ProductDetailsActivity d = details(home, "Compact Earbuds");
		d.findViewById(R.id.tvCommunications).performClick();
		CommunicationSellerList inbox = (CommunicationSellerList) launch(shadowOf(d).getNextStartedActivity());
		ExpandableListView list = (ExpandableListView) inbox.findViewById(R.id.listCommunicationThread);
		// The adapter is null until the first page arrives, so it is checked before its group
		// count is read.
		waitFor("the first page", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 20);
		list.setSelection(19);
		waitFor("the second page", () -> list.getExpandableListAdapter().getGroupCount() == 21);
		// Group index 20 is the 21st group, the one page two adds, which should be Buyer 21.
		View group = list.getExpandableListAdapter().getGroupView(20, false, null, list);
		assertEquals("Buyer 21", ((TextView) group.findViewById(R.id.tvCustomerName)).getText().toString());

		// Open the first buyer's conversation and answer under its last message.
		list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
		assertTrue(list.isGroupExpanded(0));
		// Child 0 is the buyer's only message, and its row also holds the reply box and send
		// button.
		View last = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("Hello from buyer 1", ((TextView) last.findViewById(R.id.tvCustomerMessage)).getText().toString());
		((EditText) last.findViewById(R.id.etThread)).setText("Thanks, it ships tomorrow.");
		last.findViewById(R.id.tvThreadGo).performClick();
		// The seller's answer becomes child 1, and the group must stay expanded after the list
		// refreshes.
		waitFor("the answer", () -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
		assertTrue(list.isGroupExpanded(0));
		View answer = list.getExpandableListAdapter().getChildView(0, 1, true, null, list);
		assertEquals(View.VISIBLE, answer.findViewById(R.id.llVendor).getVisibility());
		assertEquals("gamma", ((TextView) answer.findViewById(R.id.tvVendorMessageUserName)).getText().toString());
		assertEquals("Thanks, it ships tomorrow.", ((TextView) answer.findViewById(R.id.tvVendorMessage)).getText().toString());
	}

	@Test
	public void emptyNameOrMessageIsRefused() {
		// The guest's contact dialog needs a name and a message.
		ProductListActivity start = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		ProductDetailsActivity d = details(start, "Wool Winter Coat");
		d.findViewById(R.id.tvCommunications).performClick();
		// An empty name keeps the dialog open and sets "Enter Name" on field 0.
		AlertDialog dialog = contactDialog("", "Hello?");
		LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
		assertTrue(dialog.isShowing());
		assertEquals("Enter Name", ((EditText) form.getChildAt(0)).getError().toString());
		// The dialog is still the latest one, so it is filled again; a message of only a space is
		// refused with "Enter Message".
		contactDialog("Guest Gus", " ");
		assertTrue(dialog.isShowing());
		assertEquals("Enter Message", ((EditText) form.getChildAt(3)).getError().toString());

		// A customer's empty reply is not sent.
		Activity home = login("carol", "carol123", true);
		d = details(home, "Trail Rain Jacket");
		d.findViewById(R.id.tvCommunications).performClick();
		CommunicationCustomerList chat = (CommunicationCustomerList) launch(shadowOf(d).getNextStartedActivity());
		ListView list = (ListView) chat.findViewById(R.id.listCommunicationThread);
		// At least three rows means this product's conversation has loaded before the reply box is
		// used.
		waitFor("the conversation", () -> rows(list) >= 3);
		EditText reply = (EditText) chat.findViewById(R.id.etThread);
		// A reply made only of spaces is refused: the field gets the "Enter Message" error.
		reply.setText("   ");
		chat.findViewById(R.id.tvThreadGo).performClick();
		assertEquals("Enter Message", reply.getError().toString());
	}
}
