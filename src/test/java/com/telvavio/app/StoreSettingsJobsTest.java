/*
 * Exercises a store's shipping zones, shipping costs, taxes and payment settings through their
 * screens under Robolectric, reusing the login, menu and list helpers of StoreCatalogJobsTest.
 * Picker fields open a dialog holding a ListView; choose finds the latest showing dialog, taps
 * rows by their text and presses its Done view when there is one. After an add or edit screen
 * finishes, the list screen is brought back and its list looked up again before waiting on its
 * rows. Form tests tap save with fields missing one by one and read the complaint from the field's
 * error or the latest toast.
 */
package com.telvavio.app;

import static com.telvavio.app.StoreCatalogJobsTest.allRows;
import static com.telvavio.app.StoreCatalogJobsTest.clickDialog;
import static com.telvavio.app.StoreCatalogJobsTest.clickInRow;
import static com.telvavio.app.StoreCatalogJobsTest.loginStore;
import static com.telvavio.app.StoreCatalogJobsTest.next;
import static com.telvavio.app.StoreCatalogJobsTest.openTool;
import static com.telvavio.app.StoreCatalogJobsTest.returnResult;
import static com.telvavio.app.StoreCatalogJobsTest.text;
import static com.telvavio.app.StoreCatalogJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.telvavio.app.ui.ContainFragmentTab;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A store's shipping zones, shipping costs, taxes and payment settings, from the program's start
 * (store login, then the left menu of tab "My Store").
 */
public class StoreSettingsJobsTest extends AppTestBase {

	/** Waits for the latest dialog's list and taps the rows with these texts (then Done, if it has one). */
	static void choose(String... entries) {
		// The dialog is built after the click and filled later, so the wait covers both its
		// appearance and its rows.
		waitFor("the dialog's list", () -> list() != null && rows(list()) > 0);
		ListView list = list();
		for (String e : entries) {
			int pos = rowOf(list, e);
			// Clicks go through performItemClick with a fresh row view, as a tap on the row would.
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		// A single-choice dialog may already have closed on the item click, so Done is pressed
		// only if the view exists and the dialog still shows.
		View done = d.findViewById(R.id.ivSelectMultipleCountryDone);
		if (done != null && d.isShowing()) {
			done.performClick();
		}
	}

	/** The screen comes back to the front (its onResume reloads). */
	static void resume(Activity a) {
		// Calls go through the instrumentation, so this works on any activity object without its
		// ActivityController.
		android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
	}

	static ListView list() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives null when there is no dialog or it has closed, which keeps choose waiting.
		return d == null || !d.isShowing() ? null : (ListView) d.findViewById(R.id.list);
	}

	@Test
	public void shippingZonesListAddEditDelete() {
		ContainFragmentTab home = loginStore("beta", "beta123");
		Activity zones = openTool(home, "Shipping Zones");
		ListView list = (ListView) zones.findViewById(android.R.id.list);
		waitFor("zones", () -> rows(list) > 0);

		// Nano time keeps the zone name unique, so the row search below cannot hit an older zone.
		String name = "Zone " + System.nanoTime();
		zones.findViewById(R.id.ivProductShippingZoneAddBtn).performClick();
		Activity add = next(zones);
		type(add, R.id.etProductShippingZoneAddName, name);
		add.findViewById(R.id.etProductShippingZoneAddState).performClick();
		// States are picked before the country; the field then reads "Goa,Kerala", joined in tap
		// order without spaces.
		choose("Goa", "Kerala");
		add.findViewById(R.id.etProductShippingZoneAddCountry).performClick();
		choose("India");
		assertEquals("Goa,Kerala", text(add, R.id.etProductShippingZoneAddState));
		add.findViewById(R.id.ivProductShippingZoneAddPostBtn).performClick();
		waitFor("the zone to be saved", add::isFinishing);
		resume(zones);
		// The list is found again after the reload instead of reusing the earlier reference.
		ListView list2 = (ListView) zones.findViewById(android.R.id.list);
		waitFor("the new zone", () -> allRows(list2).contains(name));

		clickInRow(list2, rowOf(list2, name), R.id.tvShippingZoneEdit);
		Activity edit = next(zones);
		waitFor("the zone's fields", () -> name.equals(text(edit, R.id.etProductShippingZoneAddName)));
		assertEquals("India", text(edit, R.id.etProductShippingZoneAddCountry));
		edit.findViewById(R.id.etProductShippingZoneAddCountry).performClick();
		// Picking Nepal adds to the India already chosen, giving "India,Nepal".
		choose("Nepal");
		assertEquals("India,Nepal", text(edit, R.id.etProductShippingZoneAddCountry));
		type(edit, R.id.etProductShippingZoneAddName, name + " B");
		edit.findViewById(R.id.ivProductShippingZoneAddPostBtn).performClick();
		returnResult(zones, edit);
		resume(zones);
		ListView list3 = (ListView) zones.findViewById(android.R.id.list);
		waitFor("the renamed zone", () -> allRows(list3).contains(name + " B"));

		clickInRow(list3, rowOf(list3, name + " B"), R.id.tvShippingZoneDelete);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Also requires at least one row, so a list that is empty while reloading does not count
		// as the zone gone.
		waitFor("the zone to go", () -> !allRows((ListView) zones.findViewById(android.R.id.list)).contains(name + " B")
				&& rows((ListView) zones.findViewById(android.R.id.list)) > 0);
	}

	@Test
	public void shippingCostsListAddForZoneAndDelete() {
		ContainFragmentTab home = loginStore("beta", "beta123");
		Activity costs = openTool(home, "Shipping Costs");
		ListView list = (ListView) costs.findViewById(android.R.id.list);
		waitFor("costs", () -> rows(list) > 0);
		costs.findViewById(R.id.ivProductShippingCostAddBtn).performClick();
		Activity add = next(costs);
		type(add, R.id.etProductShippingCostAddCost, "17.35");
		type(add, R.id.etProductShippingCostAddWeight, "23");
		add.findViewById(R.id.etProductShippingCostSelectZone).performClick();
		choose("Germany");
		add.findViewById(R.id.ivProductShippingCostAddPostBtn).performClick();
		returnResult(costs, add);
		// Each poll looks the list up again, so it still works if the screen's list changes on
		// reload.
		waitFor("the new cost", () -> allRows((ListView) costs.findViewById(android.R.id.list)).contains("17.35"));

		ListView list2 = (ListView) costs.findViewById(android.R.id.list);
		clickInRow(list2, rowOf(list2, "17.35"), R.id.ivShippingCostDelete);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor("the cost to go", () -> !allRows((ListView) costs.findViewById(android.R.id.list)).contains("17.35"));
	}

	@Test
	public void shippingFormChecks() {
		ContainFragmentTab home = loginStore("beta", "beta123");
		Activity costs = openTool(home, "Shipping Costs");
		costs.findViewById(R.id.ivProductShippingCostAddBtn).performClick();
		Activity add = next(costs);
		add.findViewById(R.id.ivProductShippingCostAddPostBtn).performClick();
		// An empty cost is reported on the field itself, as is the weight below; a missing zone is
		// reported by toast.
		assertEquals("Enter Shipping Cost", error(add, R.id.etProductShippingCostAddCost));
		// Typed key by key, a zero right after the point stays: 0.05 is not turned into 5.
		EditText cost = (EditText) add.findViewById(R.id.etProductShippingCostAddCost);
		for (char key : "0.05".toCharArray()) {
			cost.append(String.valueOf(key));
		}
		assertEquals("0.05", cost.getText().toString());
		type(add, R.id.etProductShippingCostAddCost, "5");
		add.findViewById(R.id.ivProductShippingCostAddPostBtn).performClick();
		assertEquals("Enter Shipping Weight", error(add, R.id.etProductShippingCostAddWeight));
		type(add, R.id.etProductShippingCostAddWeight, "2");
		add.findViewById(R.id.ivProductShippingCostAddPostBtn).performClick();
		assertEquals("Select Shipping Zone", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		Activity zones = openTool(home, "Shipping Zones");
		zones.findViewById(R.id.ivProductShippingZoneAddBtn).performClick();
		Activity zone = next(zones);
		zone.findViewById(R.id.ivProductShippingZoneAddPostBtn).performClick();
		assertEquals("Enter Name", error(zone, R.id.etProductShippingZoneAddName));
		type(zone, R.id.etProductShippingZoneAddName, "Z");
		zone.findViewById(R.id.ivProductShippingZoneAddPostBtn).performClick();
		// The zone form checks name, then states, then countries, one complaint per save.
		assertEquals("Select States", ShadowToast.getTextOfLatestToast());
		zone.findViewById(R.id.etProductShippingZoneAddState).performClick();
		choose("Goa");
		zone.findViewById(R.id.ivProductShippingZoneAddPostBtn).performClick();
		assertEquals("Select Countries", ShadowToast.getTextOfLatestToast());
		assertFalse(zone.isFinishing());
	}

	@Test
	public void taxesListAddWithCategoryAndZoneAndDelete() {
		ContainFragmentTab home = loginStore("beta", "beta123");
		Activity taxes = openTool(home, "Taxes");
		ListView list = (ListView) taxes.findViewById(android.R.id.list);
		waitFor("taxes", () -> rows(list) > 0);
		String desc = "Levy " + System.nanoTime();
		taxes.findViewById(R.id.ivProductShippingTaxAddBtn).performClick();
		Activity add = next(taxes);
		type(add, R.id.etProductShippingTaxAddTax, "12.5");
		add.findViewById(R.id.etProductShippingTaxAddRegion).performClick();
		choose("India");
		add.findViewById(R.id.etProductShippingTaxAddCategory).performClick();
		choose("Cookbooks");
		type(add, R.id.etProductShippingTaxAddDescription, desc);
		add.findViewById(R.id.ivProductShippingTaxAddPostBtn).performClick();
		returnResult(taxes, add);
		// A tax typed as 12.5 is listed as "12.50".
		waitFor("the new tax", () -> allRows((ListView) taxes.findViewById(android.R.id.list)).contains("12.50"));
		ListView list2 = (ListView) taxes.findViewById(android.R.id.list);
		int row = rowOf(list2, "12.50");
		assertTrue(StoreCatalogJobsTest.rowTexts(list2, row).contains("Cookbooks"));

		clickInRow(list2, row, R.id.ivShippingTaxDelete);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor("the tax to go", () -> !allRows((ListView) taxes.findViewById(android.R.id.list)).contains("12.50"));
	}

	@Test
	public void taxFormChecks() {
		ContainFragmentTab home = loginStore("beta", "beta123");
		Activity taxes = openTool(home, "Taxes");
		taxes.findViewById(R.id.ivProductShippingTaxAddBtn).performClick();
		Activity add = next(taxes);
		add.findViewById(R.id.ivProductShippingTaxAddPostBtn).performClick();
		assertEquals("Enter value of Tax", error(add, R.id.etProductShippingTaxAddTax));
		// Zero, a value over 100 and a lone point all give the range message, so zero is refused
		// as well.
		for (String bad : new String[] { "0", "100.5", "." }) {
			type(add, R.id.etProductShippingTaxAddTax, bad);
			add.findViewById(R.id.ivProductShippingTaxAddPostBtn).performClick();
			assertEquals("Value of Tax cannot be less than 0 or greater than 100", error(add, R.id.etProductShippingTaxAddTax));
		}
		type(add, R.id.etProductShippingTaxAddTax, "5");
		add.findViewById(R.id.ivProductShippingTaxAddPostBtn).performClick();
		assertEquals("Select Country/Region", ShadowToast.getTextOfLatestToast());
		// Typing straight into the region and category fields is enough to get past their checks.
		type(add, R.id.etProductShippingTaxAddRegion, "India");
		add.findViewById(R.id.ivProductShippingTaxAddPostBtn).performClick();
		assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
		type(add, R.id.etProductShippingTaxAddCategory, "Novels");
		add.findViewById(R.id.ivProductShippingTaxAddPostBtn).performClick();
		assertEquals("Enter Description", error(add, R.id.etProductShippingTaxAddDescription));
		assertFalse(add.isFinishing());
	}

	static String error(Activity a, int id) {
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		// null when the field has no error set.
		return e == null ? null : e.toString();
	}

	/** The gateway's settings (group and its one child row) as the list shows them. */
	static View gateway(Activity payment, String name) {
		ExpandableListView list = (ExpandableListView) payment.findViewById(R.id.listPayment);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			List<String> t = new ArrayList<String>();
			collect(a.getGroupView(g, false, null, list), t);
			if (t.contains(name)) {
				// Builds the first child of the matching group, which holds that gateway's form
				// fields.
				return a.getChildView(g, 0, true, null, list);
			}
		}
		throw new AssertionError("no gateway " + name);
	}

	@Test
	public void paymentSettingsSwitchOnFillSaveAndSeeAgain() {
		ContainFragmentTab home = loginStore("gamma", "gamma123");
		// Nano time keeps the address unique, so the second round can only see the value saved in
		// the first.
		String email = "mb" + System.nanoTime() + "@gamma.example";
		// Two rounds: the first switches the gateway on and fills the email, the second expects
		// those saved values back and clears them, so the store ends as it started.
		for (boolean on : new boolean[] { true, false }) {
			Activity payment = openTool(home, "Payment Settings");
			ExpandableListView list = (ExpandableListView) payment.findViewById(R.id.listPayment);
			waitFor("the gateways", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() >= 9);
			View mb = gateway(payment, "Moneybookers");
			CheckBox box = (CheckBox) mb.findViewById(R.id.chMoneybookersIsChecked);
			assertEquals(!on, box.isChecked());
			assertEquals(on ? "" : email, ((TextView) mb.findViewById(R.id.etMoneybookersEmailAccount)).getText().toString());
			box.performClick();
			((TextView) mb.findViewById(R.id.etMoneybookersEmailAccount)).setText(on ? email : "");
			payment.findViewById(R.id.tvPaymentSave).performClick();
			// Waits past the progress dialog until the status dialog shows.
			waitFor("the saved status", () -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
					&& ShadowDialog.getLatestDialog().isShowing());
			assertEquals("Payment setting Status", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			// Confirming the status dialog closes the payment screen, which the next round then
			// opens again.
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			waitFor("the screen to close", payment::isFinishing);
		}
	}
}
