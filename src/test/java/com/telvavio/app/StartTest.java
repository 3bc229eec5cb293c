package com.telvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.telvavio.app.ui.main.ProductListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The program's start: the launcher activity opens with the latest products from the server.
 * Also the README's start command, which prints what the screen shows.
 */
public class StartTest extends AppTestBase {

	@Test
	public void launcherShowsLatestProducts() {
		ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridView_productList);
		waitFor("the product grid", () -> rows(grid) > 0);

		String title = ((TextView) a.findViewById(R.id.tvActionBarTitle)).getText().toString();
		System.out.println("Screen: " + title);
		System.out.println("Texts: " + texts(a));
		for (int i = 0; i < rows(grid); i++) {
			List<String> row = new ArrayList<String>();
			collect(grid.getAdapter().getView(i, null, grid), row);
			System.out.println("Row " + (i + 1) + ": " + row);
		}
		assertEquals("Latest Products", title);
		assertTrue(rows(grid) >= 6);
	}
}
