/*
 * Drives a store's catalogue screens end to end through their views, as a user would tap them.
 * loginStore logs in and builds the tabbed home from the intent the login screen started, and
 * openTool opens a store tool from the left menu on tab 0. Activities started along the way are
 * only recorded, so next, launch and returnResult move intents and results between them by hand.
 * pickFromGallery answers the image picker with a temporary PNG that the Gallery provider serves.
 * The tests find existing data by name (stores alpha and gamma, categories, products) and give
 * added items System.nanoTime() suffixes so repeated runs do not collide.
 */
package com.telvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.telvavio.app.ui.ContainFragmentTab;
import com.telvavio.app.ui.fragment.LeftHomeListFragment;
import com.telvavio.app.ui.fragment.ProductsLeftListFragment;
import com.telvavio.app.ui.main.LoginActivity;
import com.telvavio.app.ui.main.ProductListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A store's catalogue from the program's start: log in as a store, the home tabs, categories,
 * products with images, featured products, reviews and the camera.
 */
public class StoreCatalogJobsTest extends AppTestBase {

	/** Logs in through the login screen (store mode) and opens the home it starts. */
	static ContainFragmentTab loginStore(String user, String password) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the fields are filled in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etLoginUserName)).setText(user);
		((EditText) login.findViewById(R.id.etLoginPassword)).setText(password);
		login.findViewById(R.id.ivLoginBtn).performClick();
		// The login answer can arrive later, so the recorded intent is only peeked at while
		// polling, then taken once it is there.
		waitFor("the store home", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent home = shadowOf(login).getNextStartedActivity();
		// Checking the target class first makes a wrong screen fail here rather than at a later
		// cast.
		assertEquals(ContainFragmentTab.class.getName(), home.getComponent().getClassName());
		// Building the home from the same intent passes the login screen's extras on to it.
		return Robolectric.buildActivity(ContainFragmentTab.class, home).setup().get();
	}

	/** The gallery's media store: every image id finds the picture file set here. */
	public static class Gallery extends android.content.ContentProvider {
		/**
		 * Static because the provider instance is created by the framework, not by the test;
		 * pickFromGallery sets it before registering the provider, and each call overwrites the
		 * value for later queries.
		 */
		static String picture;

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded, so queries reach it.
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets one row with one DATA column holding the picture path, whatever
			// uri, projection, selection or order it passes, so any image id resolves to the same
			// file.
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { android.provider.MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picture });
			return c;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return "image/png";
		}

		/**
		 * Writes are not modelled: insert gives null, and delete and update report zero rows.
		 */
		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A picture of the given size in a file, as a camera or the gallery would hold it. */
	static String picture(int width, int height) {
		// The PNG is written through javax.imageio on the JVM; a freshly made TYPE_INT_RGB image
		// has all pixels zero, so the picture is black at the requested size.
		try {
			java.io.File f = java.io.File.createTempFile("pic", ".png");
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
			javax.imageio.ImageIO.write(img, "png", f);
			return f.getAbsolutePath();
		} catch (java.io.IOException e) {
			// The IOException is rethrown as an AssertionError, so the test fails here and callers
			// need no throws clause.
			throw new AssertionError(e);
		}
	}

	/**
	 * Taps the screen's image button, picks "Open Gallery", answers the picker with a picture and
	 * saves the crop.
	 */
	static void pickFromGallery(Activity screen, View imageButton, int width, int height) {
		// The path must be set before the provider is registered and queried.
		Gallery.picture = picture(width, height);
		// Registered under the authority "media", so content URIs with that authority are answered
		// by Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		imageButton.performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Item index 1 is the second entry of the chooser dialog, the "Open Gallery" choice; this
		// depends on the order in which the screen lists its items.
		dialog.clickOnItem(1);
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		// The picker's answer is delivered by hand with RESULT_OK and a documents URI, the form a
		// document picker returns.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://com.android.providers.media.documents/document/image%3A42")));
		// After the result the screen starts its crop activity, which is launched here from the
		// recorded intent.
		Activity crop = next(screen);
		// Every button labelled Save is clicked; the cast to TextView holds because Button extends
		// TextView.
		for (View b : buttons(crop)) {
			if ("Save".equals(((TextView) b).getText().toString())) {
				b.performClick();
			}
		}
		// The crop result only reaches the screen once it is handed back, which also makes the
		// image name appear on the form.
		returnResult(screen, crop);
	}

	static List<View> buttons(Activity a) {
		List<View> out = new ArrayList<View>();
		// getTouchables collects the views that take touch input in the whole window, dialogs' own
		// buttons excluded.
		out.addAll(a.getWindow().getDecorView().getTouchables());
		// The instanceof test also keeps Button subclasses such as CheckBox, so callers match
		// buttons by their text.
		out.removeIf(v -> !(v instanceof android.widget.Button));
		return out;
	}

	/** Opens the left menu and taps a row of the store tools (tab "My Store"). */
	static Activity openTool(ContainFragmentTab home, String row) {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		// The condition is true at once; the call runs only for waitFor's own waiting step after
		// the tab switch.
		waitFor("idle", () -> true);
		home.findViewById(R.id.btnMainLeftMenu).performClick();
		ProductsLeftListFragment menu = (ProductsLeftListFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame);
		ListView list = menu.getListView();
		// The row view comes from the adapter, and pos is passed as both position and id, so a
		// listener reading either one gets the row index.
		int pos = rowOf(list, row);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent next = shadowOf(home).getNextStartedActivity();
		// The recorded intent of the tapped row is launched as the tool's screen.
		return launch(next);
	}

	/** Opens the activity the given one started last. */
	static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Nothing recorded means the tap did not navigate; the message shows the screen's text to
		// explain why.
		if (i == null) {
			throw new AssertionError("nothing started from " + from.getClass().getSimpleName() + ": " + screenText(from));
		}
		return launch(i);
	}

	/** Hands a finished child's result back to the activity that started it for result. */
	static void returnResult(Activity parent, Activity child) {
		waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
		// The child's own intent identifies the start-for-result request, so the child must be
		// built from exactly the intent the parent started, as next() does.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		waitFor("idle", () -> true);
	}

	/** Clicks the view with this id in the row at pos (the adapter's own row view). */
	static void clickInRow(AdapterView<?> list, int pos, int id) {
		// A fresh row view is built with no convertView rather than taken from the screen; this
		// works because the click listener is attached in getView.
		list.getAdapter().getView(pos, null, list).findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static CharSequence error(Activity a, int id) {
		// Gives null when the field shows no error; callers call toString on it, so a missing
		// error fails the test there.
		return ((TextView) a.findViewById(id)).getError();
	}

	static void clickDialog(int which) {
		// Only the most recently shown alert dialog is reachable, so this must follow the action
		// that opened it.
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
	}

	static List<String> allRows(AdapterView<?> list) {
		// Texts of all rows are flattened in order; contains then matches whole strings only, not
		// parts of a row's text.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			out.addAll(rowTexts(list, i));
		}
		return out;
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tvActionBarTitle)).getText().toString();
	}

	@Test
	public void homeTabsShowFeaturedProductsBrowseFilterAndSearch() {
		// Right after login the home stands on tab index 4, the "Products" tab.
		ContainFragmentTab home = loginStore("alpha", "alpha123");
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		// Tab "Products": the latest products, the global categories as left menu, the banner page.
		assertEquals(4, tabs.getCurrentTab());
		assertEquals("Latest Products", title(home));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof LeftHomeListFragment);
		WebView banner = (WebView) home.findViewById(R.id.adWebViewTab);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(shadowOf(banner).getLastLoadedUrl().contains("vid=1"));
		GridView grid = (GridView) home.findViewById(R.id.gridView_productList);
		waitFor("latest products", () -> rows(grid) >= 8);

		// Filter by a global category from the left menu.
		home.findViewById(R.id.btnMainLeftMenu).performClick();
		// The left menu is an expandable list found by the framework's list id inside the menu
		// fragment's view.
		ExpandableListView cats = (ExpandableListView) home.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame).getView().findViewById(android.R.id.list);
		waitFor("global categories", () -> rows(cats) > 1);
		int group = rowOf(cats, "Clothing");
		cats.expandGroup(group);
		// The first child is looked up through its packed position, because flat positions count
		// group rows too; e.g. with Clothing at group 2 and groups 0 and 1 collapsed, its child 0
		// is flat position 3.
		int child = cats.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
		cats.performItemClick(cats.getAdapter().getView(child, null, cats), child, child);
		// Picking a category closes the sliding menu before the grid reloads.
		assertFalse(home.getSlidingMenu().isMenuShowing());
		// Exactly two products are expected, so the grid has to be reloaded with the category
		// rather than keep the latest products.
		waitFor("men's clothing", () -> rows(grid) == 2);
		assertEquals("Men's Clothing", title(home));
		assertTrue(allRows(grid).contains("Trail Rain Jacket"));

		// Search within the category, then among all products.
		EditText search = (EditText) home.findViewById(R.id.etSearch);
		search.setText("wool");
		// The search action is sent as the keyboard's search key would send it.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// One result shows that the search runs inside Men's Clothing, not among all products.
		waitFor("search result", () -> rows(grid) == 1);
		assertEquals("Wool Winter Coat", rowTexts(grid, 0).get(0));

		// Tab "My Store": the store's featured products, the store tools as left menu.
		tabs.setCurrentTab(0);
		// Pending work on the main looper runs here, so the tab change has finished before the
		// title is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Featured Product", title(home));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof ProductsLeftListFragment);
		GridView featured = (GridView) home.findViewById(R.id.gridViewHomeProductList);
		waitFor("featured products", () -> allRows(featured).contains("Wool Winter Coat"));
		// A product that is not featured by this store must stay out of the featured grid.
		assertFalse(allRows(featured).contains("The Quiet Harbour"));

		// Tab "Camera" hides the banner page; "Order" shows it again without a left menu.
		tabs.setCurrentTab(2);
		// Tab index 2 is the camera; tab index 3 below is "Order".
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals("Camera", title(home));
		tabs.setCurrentTab(3);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btnMainLeftMenu).getVisibility());
	}

	@Test
	public void categoriesOpenAddEditDeactivateAndDelete() {
		ContainFragmentTab home = loginStore("alpha", "alpha123");
		// Categories is a row of the store tools on the "My Store" menu.
		Activity cats = openTool(home, "Categories");
		assertEquals("Category", title(cats));
		waitFor("categories", () -> shows(cats, "Jackets"));
		ListView list = (ListView) cats.findViewById(R.id.listProductSubCategories);
		// Tapping the row's main area opens its sub-categories, which replace the top-level list.
		clickInRow(list, rowOf(list, "Jackets"), R.id.llAllProducts);
		waitFor("sub-categories of Jackets", () -> shows(cats, "Rain Jackets") && !shows(cats, "Shirts"));

		// Add a sub-category under Jackets.
		String name = "Fleece " + System.nanoTime();
		// The nanoTime suffix keeps the name unique, so the later rowOf and shows checks find only
		// this category.
		cats.findViewById(R.id.ivAddCategory).performClick();
		Activity add = next(cats);
		// The add form opened inside Jackets shows the parent category in its type field.
		assertEquals("Jackets", ((TextView) add.findViewById(R.id.etAddCategoryType)).getText().toString());
		type(add, R.id.etAddCategoryName, name);
		type(add, R.id.etAddCategoryDescription, "Soft fleece layers");
		add.findViewById(R.id.ivAddCatSubmit).performClick();
		// The list only reloads once the add form's result is handed back.
		returnResult(cats, add);
		waitFor("the new category", () -> shows(cats, name));
		assertTrue(shows(cats, "Rain Jackets"));

		// Edit it: rename and deactivate; an inactive category offers to edit instead of opening.
		ListView sub = (ListView) cats.findViewById(R.id.listProductSubCategories);
		// The list view is looked up again after the reload rather than reusing the earlier one.
		clickInRow(sub, rowOf(sub, name), R.id.tvAllProductsEdit);
		Activity edit = next(cats);
		waitFor("category details", () -> shows(edit, "Soft fleece layers"));
		// A new category is saved as active.
		assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.cbEditCategoryActive)).isChecked());
		type(edit, R.id.etEditCategoryName, name + " X");
		((android.widget.CheckBox) edit.findViewById(R.id.cbEditCategoryActive)).setChecked(false);
		edit.findViewById(R.id.ivEditCatSubmit).performClick();
		returnResult(cats, edit);
		waitFor("the renamed category", () -> shows(cats, name + " X"));
		ListView sub2 = (ListView) cats.findViewById(R.id.listProductSubCategories);
		clickInRow(sub2, rowOf(sub2, name + " X"), R.id.llAllProducts);
		// An inactive category shows this alert instead of opening its products; the message
		// contains the category name.
		assertEquals("Please active " + name + " X Category", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Delete it.
		clickInRow(sub2, rowOf(sub2, name + " X"), R.id.tvAllProductsDelete);
		// The delete asks first, and only the positive button deletes.
		clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		waitFor("the category to go", () -> !shows(cats, name + " X"));
		assertTrue(shows(cats, "Rain Jackets"));
	}

	@Test
	public void productAddWithFieldsAndGalleryImagesThenEditAndDelete() {
		ContainFragmentTab home = loginStore("alpha", "alpha123");
		Activity all = openTool(home, "All Products");
		// Products are added inside the store's own category Shirts, so the add form gets that
		// category.
		waitFor("own categories", () -> shows(all, "Shirts"));
		ListView cats = (ListView) all.findViewById(R.id.listProductSubCategories);
		clickInRow(cats, rowOf(cats, "Shirts"), R.id.llAllProducts);
		waitFor("products of Shirts", () -> shows(all, "Linen Summer Shirt"));

		// Add: fields, a global category from the list, an additional field, two images.
		String name = "Oxford Shirt " + System.nanoTime();
		all.findViewById(R.id.ivAddProduct).performClick();
		Activity add = next(all);
		type(add, R.id.etAddProductName, name);
		// The global category must be chosen from the dropdown; typed text alone is refused, as
		// categoryAndProductFormChecks shows.
		pickGlobalCategory(add, R.id.etAddProductGlobalCategory, "Women's Clothing");
		type(add, R.id.etAddProductShortDescription, "Crisp cotton shirt");
		type(add, R.id.etAddProductLongDescription, "A button-down oxford shirt.");
		type(add, R.id.etAddProductPrice, "45.00");
		type(add, R.id.etAddProductMaxItems, "4");
		add.findViewById(R.id.ivAddMoreFields).performClick();
		// Each tap on the add-field button adds one label and value row to this container; child 0
		// is the first one.
		View field = ((android.view.ViewGroup) add.findViewById(R.id.lladdMoreFields)).getChildAt(0);
		((TextView) field.findViewById(R.id.etLable)).setText("Collar");
		((TextView) field.findViewById(R.id.etValue)).setText("Button-down");
		pickFromGallery(add, add.findViewById(R.id.ivUploadImage1), 640, 480);
		// Saving the crop names the uploaded image with a _crop.jpg suffix.
		assertTrue(((TextView) add.findViewById(R.id.tvImageName)).getText().toString().endsWith("_crop.jpg"));
		add.findViewById(R.id.ivUploadMoreImage).performClick();
		android.view.ViewGroup more = (android.view.ViewGroup) add.findViewById(R.id.llAddMoreSet);
		// The image button of the first extra-image set sits at child 0 of its child 1, so this
		// path follows the layout of that set.
		pickFromGallery(add, ((android.view.ViewGroup) ((android.view.ViewGroup) more.getChildAt(0)).getChildAt(1)).getChildAt(0), 500, 500);
		// On the form the ivAddProduct id belongs to the submit button; on the list screen the
		// same id opens the form.
		add.findViewById(R.id.ivAddProduct).performClick();
		returnResult(all, add);
		waitFor("the new product", () -> shows(all, name));

		// Edit: the saved fields come back; change the price, drop the extra image, add another.
		ListView products = (ListView) all.findViewById(R.id.listProductSubCategories);
		clickInRow(products, rowOf(products, name), R.id.tvAllProductsEdit);
		Activity edit = next(all);
		waitFor("the product's fields", () -> name.equals(text(edit, R.id.etAddProductName)));
		// The form fills in asynchronously, so name and global category are waited for rather than
		// read at once.
		waitFor("its global category", () -> "Women's Clothing".equals(text(edit, R.id.etAddProductGlobalCategory)));
		android.view.ViewGroup editMore = (android.view.ViewGroup) edit.findViewById(R.id.llAddMoreSet);
		// The extra image saved on add comes back as one image set.
		assertEquals(1, editMore.getChildCount());
		View editField = ((android.view.ViewGroup) edit.findViewById(R.id.lladdMoreFields)).getChildAt(0);
		assertEquals("Button-down", ((TextView) editField.findViewById(R.id.etValue)).getText().toString());
		type(edit, R.id.etAddProductPrice, "39.50");
		// The last view in child 1 of the set removes the set, which takes the count to 0.
		lastChild(lastChild(editMore.getChildAt(0), 1), -1).performClick();
		assertEquals(0, editMore.getChildCount());
		edit.findViewById(R.id.ivUploadMoreImage).performClick();
		// The newly added set again has its image button at child 0 of child 1.
		pickFromGallery(edit, lastChild(lastChild(editMore.getChildAt(0), 1), 0), 400, 400);
		edit.findViewById(R.id.ivAddProduct).performClick();
		returnResult(all, edit);

		waitFor("the list after the edit", () -> shows(all, name));
		ListView again = (ListView) all.findViewById(R.id.listProductSubCategories);
		clickInRow(again, rowOf(again, name), R.id.tvAllProductsEdit);
		Activity check = next(all);
		// The form is reopened to check what the server saved: the new price and still exactly one
		// extra image.
		waitFor("the edited product", () -> "39.50".equals(text(check, R.id.etAddProductPrice)));
		assertEquals(1, ((android.view.ViewGroup) check.findViewById(R.id.llAddMoreSet)).getChildCount());

		// Delete it.
		clickInRow(again, rowOf(again, name), R.id.tvAllProductsDelete);
		// Confirming the dialog deletes the product from the list still open behind the form.
		clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		waitFor("the product to go", () -> !shows(all, name));
		assertTrue(shows(all, "Linen Summer Shirt"));
	}

	@Test
	public void productAddedAtTheTopLevelOfAllProducts() throws Exception {
		ContainFragmentTab home = loginStore("alpha", "alpha123");
		Activity all = openTool(home, "All Products");
		waitFor("own categories", () -> shows(all, "Shirts"));
		String name = "Canvas Tote " + System.nanoTime();
		all.findViewById(R.id.ivAddProduct).performClick();
		Activity add = next(all);
		// Added from the top level, the form receives no category_id extra.
		assertFalse(add.getIntent().hasExtra("category_id"));
		type(add, R.id.etAddProductName, name);
		pickGlobalCategory(add, R.id.etAddProductGlobalCategory, "Women's Clothing");
		type(add, R.id.etAddProductShortDescription, "Sturdy tote");
		type(add, R.id.etAddProductLongDescription, "A canvas tote bag.");
		type(add, R.id.etAddProductPrice, "20");
		type(add, R.id.etAddProductMaxItems, "3");
		((android.widget.CheckBox) add.findViewById(R.id.cbAddProductActive)).setChecked(true);
		add.findViewById(R.id.ivAddProduct).performClick();
		waitFor("the form to close", add::isFinishing);
		// The form closes with RESULT_OK, which shows the product was accepted without a category.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// A fresh start screen shows the product among the latest products without going through
		// the store home.
		ProductListActivity start = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		GridView latest = (GridView) start.findViewById(R.id.gridView_productList);
		waitFor("the new product among the latest", () -> allRows(latest).contains(name));
		// Leave the latest products as the other tests find them.
		String id = post("search_product.php", "Search_Text", name).getJSONArray("ProductList").getJSONObject(0).getString("id");
		// The name is unique, so the first search hit is the product just added; deleting it
		// through the server keeps the latest products as the other tests expect them.
		assertEquals("ok", post("delete_product.php", "pid", id, "vid", "1").getString("status"));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Child at index (negative: from the end) of a view group nested at the given child. */
	static View lastChild(View group, int index) {
		android.view.ViewGroup g = (android.view.ViewGroup) group;
		// A negative index counts from the end: with 3 children, -1 gives child 2.
		return g.getChildAt(index < 0 ? g.getChildCount() + index : index);
	}

	/** Focuses the category field, waits for the list and picks an entry as a tap on the dropdown does. */
	static void pickGlobalCategory(Activity a, int id, String entry) {
		android.widget.AutoCompleteTextView field = (android.widget.AutoCompleteTextView) a.findViewById(id);
		// The category field is focused first; the wait below then needs its adapter to have
		// entries.
		field.requestFocus();
		waitFor("global categories", () -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
		for (int i = 0; i < field.getAdapter().getCount(); i++) {
			if (entry.equals(field.getAdapter().getItem(i))) {
				// A row view is built so the listener gets the view a tap would give; the text is
				// set before onItemClick, so the field already holds the entry when the listener
				// reads it.
				TextView row = (TextView) field.getAdapter().getView(i, null, new android.widget.FrameLayout(a));
				field.setText(entry);
				field.getOnItemClickListener().onItemClick(null, row, i, i);
				return;
			}
		}
		// Reached only when no adapter entry equals the entry text exactly.
		throw new AssertionError("no global category " + entry);
	}

	@Test
	public void featuredMarkAndUnmarkFollowsInMyStore() {
		ContainFragmentTab home = loginStore("alpha", "alpha123");
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		// "Trail Rain Jacket" is featured from the start and must stay featured in both rounds.
		waitFor("featured products", () -> featured(home).contains("Trail Rain Jacket"));
		assertFalse(featured(home).contains("Linen Summer Shirt"));

		// First round marks "Linen Summer Shirt" as featured, the second unmarks it, so the data
		// ends as it began.
		for (boolean mark : new boolean[] { true, false }) {
			Activity list = openTool(home, "Featured Products");
			ListView products = (ListView) list.findViewById(R.id.list);
			waitFor("own products", () -> rows(products) >= 3);
			int pos = rowOf(products, "Linen Summer Shirt");
			// The checked state before the tap must be the opposite of what the tap sets.
			assertEquals(!mark, products.isItemChecked(pos));
			products.performItemClick(products.getAdapter().getView(pos, null, products), pos, pos);
			// The change counts as saved once the latest dialog, shown while saving, is no longer
			// showing.
			waitFor("the change to be saved", () -> !ShadowDialog.getLatestDialog().isShowing());
			// Finishing the tool screen returns to the home for the check below.
			list.finish();
			// Back on "My Store", the grid reloads.
			TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
			// Switching away to tab 4 and back to tab 0 makes "My Store" build its grid again with
			// fresh data.
			tabs.setCurrentTab(4);
			tabs.setCurrentTab(0);
			waitFor("featured list to follow", () -> featured(home).contains("Linen Summer Shirt") == mark
					&& featured(home).contains("Trail Rain Jacket"));
		}
	}

	static List<String> featured(ContainFragmentTab home) {
		GridView grid = (GridView) home.findViewById(R.id.gridViewHomeProductList);
		// Before the tab's view exists the grid is null; an empty list then lets waitFor keep
		// polling.
		return grid == null ? new ArrayList<String>() : allRows(grid);
	}

	@Test
	public void cameraPictureCroppedIntoCategoryAndAddProductScreen() throws Exception {
		// Without the camera feature flag the camera tab would not offer a capture.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
		ContainFragmentTab home = loginStore("alpha", "alpha123");
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		waitFor("the camera tab", () -> home.findViewById(R.id.capture_btn) != null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.camera_preview_container).getVisibility());
		home.findViewById(R.id.capture_btn).performClick();
		// The shot is saved first and only then is the preview started, so the recorded intent is
		// polled for.
		waitFor("the saved shot", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent shot = shadowOf(home).getNextStartedActivity();
		// Robolectric's camera hands over no picture bytes; put the picture a real sensor gives.
		java.nio.file.Files.copy(java.nio.file.Paths.get(picture(800, 600)),
				java.nio.file.Paths.get(shot.getStringExtra("image_path")), java.nio.file.StandardCopyOption.REPLACE_EXISTING);

		// The preview is launched from the recorded intent after its image file has been replaced.
		Activity preview = launch(shot);
		Activity crop = next(preview);
		for (View b : buttons(crop)) {
			if ("Save".equals(((TextView) b).getText().toString())) {
				b.performClick();
			}
		}
		returnResult(preview, crop);
		// Saving the crop sends the preview back its result and leaves it open for "Use".
		assertFalse(preview.isFinishing());
		preview.findViewById(R.id.btnUse).performClick();
		Activity select = next(preview);
		ListView cats = (ListView) select.findViewById(R.id.list);
		waitFor("own categories", () -> rows(cats) >= 2);
		int pos = rowOf(cats, "Shirts");
		cats.performItemClick(cats.getAdapter().getView(pos, null, cats), pos, pos);
		Intent addIntent = shadowOf(select).getNextStartedActivity();
		// The intent carries "2", the id of the Shirts row, and the cropped image path to the add
		// form.
		assertEquals("2", addIntent.getStringExtra("category_id"));
		assertTrue(addIntent.getStringExtra("image_path").endsWith("_crop.jpg"));
		Activity add = launch(addIntent);
		assertEquals("Add Product", title(add));
		// A visible cancel button on the first image slot shows the form received the picture.
		assertEquals(View.VISIBLE, add.findViewById(R.id.ivCancelImage1).getVisibility());
	}

	/** A buyer's review, posted to the server as the customer's review screen does. */
	static void postReview(String pid, String author, String comment) throws Exception {
		// Goes straight to the server, not through a screen; the server answers status "ok" on
		// success.
		assertEquals("ok", post("add_review.php", "pid", pid, "vote", "4", "title", "t", "author", author, "email", "a@b.example",
				"html", comment).getString("status"));
	}

	@Test
	public void reviewsPagedFilteredByProductAndDeleted() throws Exception {
		String author = "Rev" + System.nanoTime();
		// Eleven reviews alternate between two products: odd i, 6 of them, go to product "7" and
		// even i, 5 of them, to product "6"; the counts checked below follow from this split.
		for (int i = 1; i <= 11; i++) {
			postReview(i % 2 == 0 ? "6" : "7", author, "note" + i);
		}
		// The reviews belong to store gamma's products, so the tool is opened as gamma.
		ContainFragmentTab home = loginStore("gamma", "gamma123");
		Activity reviews = openTool(home, "Reviews");
		ListView list = (ListView) reviews.findViewById(R.id.listReviews);
		// All pages arrive (10 a page) as the list scrolls to its end.
		for (int i = 0; rows(list) < 13 && i < 5; i++) {
			// Selecting the last row scrolls to the list's end, which loads the next page; at most
			// 5 rounds run, stopping at 13 rows.
			waitFor("a page of reviews", () -> rows(list) > 0);
			list.setSelection(rows(list) - 1);
		}
		waitFor("all reviews", () -> java.util.Collections.frequency(allRows(list), "By " + author + " On Product Compact Earbuds") == 6
				&& java.util.Collections.frequency(allRows(list), "By " + author + " On Product Wireless Studio Headphones") == 5);

		// Filter by product.
		reviews.findViewById(R.id.etReviewFiltering).performClick();
		// The product dialog fills asynchronously, so the wait needs the dialog, its list and at
		// least 3 rows.
		waitFor("the product dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null
				&& rows((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)) >= 3);
		ListView products = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		int pos = rowOf(products, "Compact Earbuds");
		products.performItemClick(products.getAdapter().getView(pos, null, products), pos, pos);
		// After the filter only Compact Earbuds reviews remain; note1 has an odd index and so
		// belongs to that product.
		waitFor("reviews of Compact Earbuds", () -> !allRows(list).contains("By " + author + " On Product Wireless Studio Headphones")
				&& allRows(list).contains("note1"));

		// Delete one: long-press selects it, the action bar's delete asks, yes deletes.
		int row = rowOf(list, "note1");
		// Checking a row in the list's modal choice mode starts the action mode, which the
		// framework keeps in the private field read next.
		list.setItemChecked(row, true);
		android.view.ActionMode mode = org.robolectric.util.ReflectionHelpers.getField(list, "mChoiceActionMode");
		// The action mode's delete item is triggered through its menu, as a tap on the action bar
		// would.
		mode.getMenu().performIdentifierAction(R.id.deleteReviews, 0);
		clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		// note3 is on the same product, so it has to stay while note1 goes.
		waitFor("the review to go", () -> !allRows(list).contains("note1") && allRows(list).contains("note3"));
	}

	@Test
	public void categoryAndProductFormChecks() {
		ContainFragmentTab home = loginStore("alpha", "alpha123");
		Activity cats = openTool(home, "Categories");
		waitFor("categories", () -> shows(cats, "Jackets"));
		cats.findViewById(R.id.ivAddCategory).performClick();
		Activity add = next(cats);
		add.findViewById(R.id.ivAddCatSubmit).performClick();
		// The checks run in order, one per tap: an empty name is reported first.
		assertEquals("Enter Name", error(add, R.id.etAddCategoryName).toString());
		type(add, R.id.etAddCategoryName, "X");
		add.findViewById(R.id.ivAddCatSubmit).performClick();
		assertEquals("Enter Short Description", error(add, R.id.etAddCategoryDescription).toString());
		// After failed checks the form stays open.
		assertFalse(add.isFinishing());

		Activity all = openTool(home, "All Products");
		waitFor("own categories", () -> shows(all, "Shirts"));
		ListView list = (ListView) all.findViewById(R.id.listProductSubCategories);
		clickInRow(list, rowOf(list, "Shirts"), R.id.llAllProducts);
		waitFor("products of Shirts", () -> shows(all, "Linen Summer Shirt"));
		all.findViewById(R.id.ivAddProduct).performClick();
		Activity p = next(all);
		p.findViewById(R.id.ivAddProduct).performClick();
		assertEquals("Enter Name", error(p, R.id.etAddProductName).toString());
		type(p, R.id.etAddProductName, "Y");
		p.findViewById(R.id.ivAddProduct).performClick();
		// A missing global category is reported by toast, not as a field error.
		assertEquals("Select Global Category", ShadowToast.getTextOfLatestToast());
		type(p, R.id.etAddProductGlobalCategory, "Women's");
		p.findViewById(R.id.ivAddProduct).performClick();
		// Typed text that was not picked from the list is refused as well.
		assertEquals("Select Global Category From List", ShadowToast.getTextOfLatestToast());
		pickGlobalCategory(p, R.id.etAddProductGlobalCategory, "Women's Clothing");
		p.findViewById(R.id.ivAddProduct).performClick();
		assertEquals("Enter Short Description", error(p, R.id.etAddProductShortDescription).toString());
		type(p, R.id.etAddProductShortDescription, "s");
		type(p, R.id.etAddProductLongDescription, "l");
		type(p, R.id.etAddProductPrice, "-1");
		p.findViewById(R.id.ivAddProduct).performClick();
		// A negative price is refused, and so is "." below.
		assertEquals("Enter Valid Price", error(p, R.id.etAddProductPrice).toString());
		type(p, R.id.etAddProductPrice, ".");
		p.findViewById(R.id.ivAddProduct).performClick();
		assertEquals("Enter Valid Price", error(p, R.id.etAddProductPrice).toString());
		type(p, R.id.etAddProductPrice, "3");
		p.findViewById(R.id.ivAddProduct).performClick();
		assertEquals("Enter Max Items", error(p, R.id.etAddProductMaxItems).toString());
		// With a valid price the next check, max items, still blocks, so the product form stays
		// open too.
		assertFalse(p.isFinishing());
	}
}
