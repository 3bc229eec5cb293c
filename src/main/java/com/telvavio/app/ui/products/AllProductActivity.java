/*
 * Shows a user's product catalogue as a drill-down of category lists, one ProductCategoryFragment
 * per level, with a clickable breadcrumb above it. hFragmentList is the stack of levels: index 0
 * is the Home list, and each tapped category pushes an entry holding its id, name and fragment.
 * Every server call goes through RequestCall with a number from 1 to 5 that getOnResponce
 * dispatches on. Numbers 1 and 3 push a level, 2 and 4 refresh the current level in place, and 5
 * confirms a delete and then refreshes. Back presses and breadcrumb taps pop the stack, and every
 * change to the stack rebuilds the breadcrumb.
 */
package com.telvavio.app.ui.products;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnCategoryAction;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.AllProductsCategory;
import com.telvavio.app.model.AllProductsSubCategory;
import com.telvavio.app.model.AllProductsSubCategoryCategories;
import com.telvavio.app.model.AllProductsSubCategoryProducts;
import com.telvavio.app.model.FragmentForAll;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.ui.fragment.ProductCategoryFragment;
import com.telvavio.app.ui.main.ProductDetailsActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives view clicks, category and product callbacks and network responses, so all navigation
 * and reloads pass through this class.
 */
public class AllProductActivity extends BaseTabActivity implements View.OnClickListener, OnCategoryAction, OnResponce {
	
	private SharedPreferences prefs;
	/**
	 * Read once in onCreate from the private preferences and put into every request URL; a missing
	 * value becomes the text "null" through string concatenation.
	 */
	private String userId;
	//--------------------------------------------------------------------------------------
			
	private String catID;
	/**
	 * catID and this field hold the category whose sub-level was last requested; the two sub-level
	 * fetch methods set them and the req 3 and 4 responses read them, so they are set before the
	 * request goes out.
	 */
	private String catName;
	private HorizontalScrollView scrollView;
	/**
	 * Navigation stack: index 0 is Home and the last entry is the level on screen. The breadcrumb,
	 * back handling, add and edit extras and the reload target are all derived from it.
	 */
	private ArrayList<FragmentForAll> hFragmentList;
	public LinearLayout llBreadCrum;
	/**
	 * Loop counter for createBreadCrum, kept as a field, which is why the click handlers read
	 * their index from the view tag instead.
	 */
	private int i;
	private TextView tvActionBarTitle,txt,txtArrow;
	/**
	 * Request codes for the add and edit screens; onActivityResult treats both the same way.
	 */
	private static int REQ_CODE_EDIT = 111,REQ_CODE_ADD = 222;
	public Spinner spinner;
	public LinearLayout llDropDown;
	public TextView ivAddProduct;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState,"All Product");
		
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_all_products_sub_cat, null);		
		
		android.widget.RelativeLayout.LayoutParams llpramBottom = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		
		// The inflated layout fills the base activity's content container.
		mainView.addView(contents, llpramBottom);
		
		tvActionBarTitle = (TextView)findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "All Product");
		showBackButton(true);
		
		llBreadCrum =(LinearLayout)contents.findViewById(R.id.llBread);
		scrollView = (HorizontalScrollView)contents.findViewById(R.id.scrollView);
		ivAddProduct = (TextView) contents.findViewById(R.id.ivAddProduct);
		spinner = (Spinner) contents.findViewById(R.id.spinner);
		llDropDown = (LinearLayout) contents.findViewById(R.id.llDropDown);
		
		ivAddProduct.setOnClickListener(this);
		// Created before the first request so the req 1 response has a stack to push Home onto.
		hFragmentList = new ArrayList<FragmentForAll>();
		prefs = getSharedPreferences("com.telvavio.app", MODE_PRIVATE);
		userId = prefs.getString("com.telvavio.app.user_id", null);
		
		// Starts the initial load; its response pushes the Home level.
		fetchAllProducts();
		
	}
	
	/**
	 * Requests the top-level category list with req 1, whose response pushes a Home entry, so a
	 * second call would push a second Home.
	 */
	private void fetchAllProducts() {		
	  	
		String url = String.format( Const.productCategoryMain, ""+userId);		
		new RequestCall(getContext(), url, 1, true);
	}
	
	/**
	 * Same URL as fetchAllProducts, but req 2 makes the response swap the Home fragment in place
	 * instead of pushing.
	 */
	private void fetchAllCategoryReload() {		
	  	
		String url = String.format( Const.productCategoryMain, ""+userId);		
		new RequestCall(getContext(), url, 2, true);
	}
	
	/**
	 * Remembers the tapped category and requests its sub-level with req 3, which pushes a new
	 * level labelled catName.
	 */
	public void fetchAllProductFragmentBased(String userId,String catID,String catName) {		
	  	
		this.catID = catID;
		this.catName = catName;
		
		String url = String.format( Const.productCategorySub, ""+userId,""+catID);		
		new RequestCall(getContext(), url, 3, true);
	}

	/**
	 * Requests the same sub-level URL with req 4 so the response replaces the top level's
	 * fragment; callers pass the top entry's own id and name, so the stored fields stay in step
	 * with the stack.
	 */
	public void fetchAllCategoryAfterReload(String userId,String catID,String catName) {		
	  	
		this.catID = catID;
		this.catName = catName;
		
		String url = String.format( Const.productCategorySub, ""+userId,""+catID);		
		new RequestCall(getContext(), url, 4, true);
	}
	/**
	 * Asks the server to delete the product with req 5; the list is refreshed only when the
	 * response reports success.
	 */
	private void fetchDelete(String id) {
		
		String url = String.format(Const.productDelete,""+userId,""+id);	
				
		new RequestCall(getContext(), url, 5, true);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAddProduct:
			Intent intent = new Intent(AllProductActivity.this, AllProductAddActivity.class);
			/*is HomeFragmentList ... chhe tyare category_id ane category_name ...value put krvani jrur nai....
			 * krm k tema all category nu j list 6....
			 */
			if(hFragmentList.size()!=1) {
				// Below Home the new product defaults to the category on screen, read from the top
				// stack entry.
				intent.putExtra("category_id", hFragmentList.get(hFragmentList.size()-1).getCategoryId()
				.toString());
				intent.putExtra("category_name", hFragmentList.get(hFragmentList.size()-1).getCategoryName()
				.toString());	
			}			
			// REQ_CODE_ADD makes onActivityResult reload the current level after a successful add.
			startActivityForResult(intent,REQ_CODE_ADD);
			break;
		}
		// Every click, including this one, is also passed on to the base class.
		super.onClick(v);

	}
	
	/**
	 * Builds the Home level and acts only when cat_Name is "Home". It pushes the entry and adds
	 * the fragment rather than replacing it, since onCreate puts nothing in the container.
	 * commitAllowingStateLoss lets this run from a network callback even after the activity state
	 * has been saved.
	 */
	public void firstFragments(String cat_Name,String cat_id,String has_sub_cat,ArrayList<AllProductsCategory> allProductsCatList) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if(cat_Name.equals("Home")) {
			ProductCategoryFragment frag = new ProductCategoryFragment();
			Bundle args = new Bundle();
			args.putSerializable("allList", allProductsCatList);
			frag.setArguments(args);
			
			FragmentForAll pr = new FragmentForAll();
			pr.setFragment(frag);
			pr.setCategoryId(cat_id); // asign attribute
			pr.setCategoryName(cat_Name);
			pr.setHasSubCategory(has_sub_cat);
		    hFragmentList.add(pr); //add obj...(CategoryName,Fragment,CategoryId)...
			
			transaction.add(R.id.fragment_cat_list, frag);
			transaction.commitAllowingStateLoss();
			
			createBreadCrum(this);
			
		}
	}
	
	/**
	 * Swaps in a fresh Home list and stores it in the root stack entry without adding one. The
	 * breadcrumb therefore keeps its current length.
	 */
	public void firstFragmentsDelete(String cat_Name,String cat_id,String has_sub_cat,ArrayList<AllProductsCategory> allProductsCatList) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if(cat_Name.equals("Home")) {
			ProductCategoryFragment frag = new ProductCategoryFragment();
			Bundle args = new Bundle();
			args.putSerializable("allList", allProductsCatList);
			frag.setArguments(args);
			
			hFragmentList.get(0).setFragment(frag);
			transaction.replace(R.id.fragment_cat_list, frag);
			transaction.commitAllowingStateLoss();
			
			createBreadCrum(this);
			
		}
	}
	
	/**
	 * Pushes a sub-category level. The fragment gets the parsed level as "allSubList", the entry
	 * carries cat_Name as its breadcrumb label, and the container slides forward. Example: stack
	 * [Home, A] plus a tap on B gives [Home, A, B], with B bold in the breadcrumb.
	 */
	public void addFragments(String cat_Name,String cat_id,String has_sub_cat,AllProductsSubCategory allProductsSubCategory) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		ProductCategoryFragment frag = new ProductCategoryFragment();
		Bundle args = new Bundle();
		args.putSerializable("allSubList", allProductsSubCategory);
		frag.setArguments(args);
		
		FragmentForAll pr = new FragmentForAll();
		pr.setFragment(frag);
		pr.setCategoryId(cat_id); // asign attribute
		pr.setCategoryName(cat_Name);
		pr.setHasSubCategory(has_sub_cat);
	    hFragmentList.add(pr); //add obj...(CategoryName,Fragment,CategoryId)...
		
		
		transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);		
		transaction.replace(R.id.fragment_cat_list, frag);
		transaction.commitAllowingStateLoss();
		
		createBreadCrum(this);
	}
	
	/**
	 * Same fragment setup as addFragments, but the top stack entry takes the new fragment instead
	 * of a push. A reload does not deepen the breadcrumb.
	 */
	public void replaceFragments(String cat_Name,String cat_id,String has_sub_cat,AllProductsSubCategory allProductsSubCategory) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		ProductCategoryFragment frag = new ProductCategoryFragment();
		Bundle args = new Bundle();
		args.putSerializable("allSubList", allProductsSubCategory);
		frag.setArguments(args);
		
		// Callers reach this only when the stack is deeper than Home, so the top entry is a
		// sub-level.
		hFragmentList.get(hFragmentList.size()-1).setFragment(frag);
		transaction.replace(R.id.fragment_cat_list, frag);
		transaction.commitAllowingStateLoss();
		
		createBreadCrum(this);
	}

	
	/**
	 * Pops one level. The second-to-last fragment is read before the top entry is removed, then
	 * shown with the backward slide. It needs at least two entries, which onBackPressed checks
	 * first. Example: [Home, A, B] becomes [Home, A] with A on screen. Unlike the push paths, it
	 * uses commit().
	 */
	public void removeFragment() {
		Fragment fragment = hFragmentList.get(hFragmentList.size()-2).getFragment();
		hFragmentList.remove(hFragmentList.size()-1);
		
        // create a FragmentManager
        FragmentManager manager = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        // replace the FrameLayout with new Fragment
        ft.replace(R.id.fragment_cat_list, fragment);
        ft.commit();
        
        createBreadCrum(this);
  	}
	 
	/**
	 * Jumps back to breadcrumb index id, keeping entries 0 to id and showing the fragment stored
	 * at id. Example: stack [Home, A, B, C] and a tap on A (id 1) removes index 3, then 2, leaving
	 * [Home, A]. Removing from the end keeps the lower indexes valid. Tapping the current crumb
	 * removes nothing but still shows its fragment again.
	 */
	public void removeFragment(int id){
        // drop every entry after the clicked breadcrumb index
        for(int i = hFragmentList.size()-1;i>id;i--){
        	L.v("value of index::"+i);
            hFragmentList.remove(i);
        	
        }
        
        Fragment fragment = hFragmentList.get(id).getFragment();
        // create a FragmentManager
        FragmentManager manager = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        // replace the FrameLayout with new Fragment
        ft.replace(R.id.fragment_cat_list, fragment);
        ft.commit();
        
        createBreadCrum(this);
      
    }

	/**
	 * Asks for confirmation before deleting; only Yes sends the request, and No just closes the
	 * dialog.
	 */
	@Override
	public void getOnClickDelete(final String id, String name) {
		
		new AlertDialog.Builder(this)
		.setTitle("Delete Product ")
		.setMessage("Are you sure you want to delete?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which){
			  
			  fetchDelete(id);
		  }
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which){ 
		    
		  }
		})
		.setIcon(R.drawable.ic_alert_dark)
		.show();				
	}

	@Override
	public void getOnClickAdd(String id, String cat_name) {

	}
	

	/**
	 * Opens the edit screen for a product. Below Home it passes the product and the category on
	 * screen; at Home the intent carries no extras at all.
	 */
	@Override
	public void getOnClickProEdit(String product_id, String product_name) {
		
		Intent intent = new Intent(AllProductActivity.this, AllProductEditActivity.class);
		//is HomeFragmentList ... chhe tyare category_id ane category_name ...value put krvani jrur nai....
		if(hFragmentList.size()!=1) {
			intent.putExtra("product_id", product_id);
			intent.putExtra("product_name", product_name);
			intent.putExtra("category_id", hFragmentList.get(hFragmentList.size()-1).getCategoryId().toString());
			intent.putExtra("category_name", hFragmentList.get(hFragmentList.size()-1).getCategoryName().toString());	
		}			
		startActivityForResult(intent,REQ_CODE_EDIT);
				
	}
	
	/**
	 * After an add or edit returns RESULT_OK, reloads the level on screen: req 2 at Home, or req 4
	 * with the top entry's id and name deeper down. Cancelled results and other request codes
	 * change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		if (requestCode == REQ_CODE_EDIT || requestCode == REQ_CODE_ADD) {
			if (resultCode == RESULT_OK) {
                
				if(hFragmentList.size()==1) {
						fetchAllCategoryReload();
					
				}else {
				fetchAllCategoryAfterReload(userId,
						hFragmentList.get(hFragmentList.size() - 1).getCategoryId().toString(),
						hFragmentList.get(hFragmentList.size() - 1).getCategoryName().toString());
				}
			}
		}
	}
	
	/**
	 * A category tap drills down one level through req 3, using the stored user id.
	 */
	@Override
	public void getOnClickCategoryRow(String id, String name, boolean isActive) {
		
		fetchAllProductFragmentBased(userId, id, name);
		
	}

	/**
	 * Dispatches on the req number that was passed to RequestCall. A null response is ignored, and
	 * JSON errors are only logged, without telling the user.
	 */
	@Override
	public void getOnResponce(JSONObject response, int req) {

		if (null != response) {
			// Req 1 and 2 parse the same list of CategoryId and Categoryname objects; they differ
			// only in whether Home is pushed or refreshed.
			if (req == 1 ) {
				try {
					
					if(response.has("Products")) {
						ArrayList<AllProductsCategory> allProductsCatList = new ArrayList<AllProductsCategory>();						
						JSONArray jArrProList = response.getJSONArray("Products");
						JSONObject jObj;
						for (int i = 0; i < jArrProList.length(); i++) {	
					    	
							jObj = jArrProList.getJSONObject(i);
							
							AllProductsCategory allProductsCategory = new AllProductsCategory();
					    	
					    	allProductsCategory.setCategoryId(jObj.getString("CategoryId"));
					    	allProductsCategory.setCategoryname(jObj.getString("Categoryname"));
				    	 
					    	allProductsCatList.add(allProductsCategory);
					    	
						}
						// Home gets an empty id, which is why category extras are skipped when the
						// stack size is 1.
						firstFragments("Home", "", "",allProductsCatList);
					
					}else {
						// Without a "Products" key, the server's message is shown if present,
						// otherwise a fixed text.
						if(response.has("message")) {
							
							Toast.makeText(AllProductActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(AllProductActivity.this, "No Sub-Category", Toast.LENGTH_LONG).show();							
						}
						
					}
									
		    	}
		    	catch(JSONException e) {
		    		L.v("Exception: "+e.getMessage());
		    	}
			}
			else if (req == 2 ) {
				try {
					
					if(response.has("Products")) {
						ArrayList<AllProductsCategory> allProductsCatList = new ArrayList<AllProductsCategory>();						
						JSONArray jArrProList = response.getJSONArray("Products");
						JSONObject jObj;
						for (int i = 0; i < jArrProList.length(); i++) {	
					    	
							jObj = jArrProList.getJSONObject(i);
							
							AllProductsCategory allProductsCategory = new AllProductsCategory();
					    	
					    	allProductsCategory.setCategoryId(jObj.getString("CategoryId"));
					    	allProductsCategory.setCategoryname(jObj.getString("Categoryname"));
				    	 
					    	allProductsCatList.add(allProductsCategory);
					    	
						}
						// reload keeps the existing Home entry and only swaps its fragment
						firstFragmentsDelete("Home", "", "",allProductsCatList);
					
					}else {
						if(response.has("message")) {
							
							Toast.makeText(AllProductActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(AllProductActivity.this, "No Sub-Category", Toast.LENGTH_LONG).show();							
						}
						
					}
									
		    	}
		    	catch(JSONException e) {
		    		L.v("Exception: "+e.getMessage());
		    	}
			}
			else if (req == 3) {
				try {
					
					// Without a "Products" key, req 3 and 4 do nothing.
					if(response.has("Products")) {
						JSONArray jArrProSubCatList = response.getJSONArray("Products");
						
						// Only the first element is used; an empty array makes getJSONObject(0)
						// throw, which is caught below and leaves the screen unchanged.
						JSONObject jObjProSubCatList = jArrProSubCatList.getJSONObject(0);
						// HasProduct is either an array of products or the string "0".
						// optJSONArray returns null for the string form, which sends it to the
						// else branch.
						JSONArray jArrProSubCatProducts = jObjProSubCatList.optJSONArray("HasProduct");
						
						AllProductsSubCategory allProductsSubCategory = new AllProductsSubCategory();
									
						if (jArrProSubCatProducts != null && jArrProSubCatProducts.length()>0) {
							
							for (int i = 0; i < jArrProSubCatProducts.length(); i++) {
								allProductsSubCategory.setHasProduct(true);
								
								AllProductsSubCategoryProducts allProductsSubCategoryProduct = new AllProductsSubCategoryProducts();

								JSONObject jObjProduct = jArrProSubCatProducts.getJSONObject(i);

								allProductsSubCategoryProduct.setProductId(jObjProduct.getString("ProductId"));
								allProductsSubCategoryProduct.setProductname(jObjProduct.getString("Productname"));
								
								allProductsSubCategory.setProductList(allProductsSubCategoryProduct);
						     
							}

						}else {
							// Any value other than a non-empty array or "0" is only logged, and
							// the has-product flag is left at its default.
							String hasProduct = jObjProSubCatList.optString("HasProduct");
							if ("0".equals(hasProduct)) {
								allProductsSubCategory.setHasProduct(false);

							} else {
								L.v("bad response");
							}

						}
						
						// Sub-categories are optional; a missing or empty HasSubCategory array
						// adds none.
						JSONArray jArrProSubCatCategories = jObjProSubCatList.optJSONArray("HasSubCategory");
						
						if (jArrProSubCatCategories != null && jArrProSubCatCategories.length()>0) {
							
							for (int i = 0; i < jArrProSubCatCategories.length(); i++) {

								AllProductsSubCategoryCategories allProductsSubCategoryCategories = new AllProductsSubCategoryCategories();

								JSONObject jObjProduct = jArrProSubCatCategories.getJSONObject(i);

								allProductsSubCategoryCategories.setCategoryId(jObjProduct.getString("SubCategoryId"));
								allProductsSubCategoryCategories.setCategoryname(jObjProduct.getString("SubCategoryname"));
								allProductsSubCategoryCategories.setSubCategoryHasSubCategory(jObjProduct.getString("HasSubCategory"));
								
								allProductsSubCategory.setCatagoryList(allProductsSubCategoryCategories);
						     
							}

						}

						// Pushes the level using the catID and catName saved by
						// fetchAllProductFragmentBased; has_sub_cat is passed empty.
						addFragments(catName, catID, "",allProductsSubCategory);
					}
				} catch (JSONException e) {
					L.e("Exception-->"+e.getMessage());
				}
			}
			else if (req == 4) {
				try {
					
					// Parsed exactly as in req 3; only the final fragment call differs.
					if(response.has("Products")) {
						JSONArray jArrProSubCatList = response.getJSONArray("Products");
						
						JSONObject jObjProSubCatList = jArrProSubCatList.getJSONObject(0);
						JSONArray jArrProSubCatProducts = jObjProSubCatList.optJSONArray("HasProduct");
						
						AllProductsSubCategory allProductsSubCategory = new AllProductsSubCategory();
									
						if (jArrProSubCatProducts != null && jArrProSubCatProducts.length()>0) {
							
							for (int i = 0; i < jArrProSubCatProducts.length(); i++) {
								allProductsSubCategory.setHasProduct(true);
								
								AllProductsSubCategoryProducts allProductsSubCategoryProduct = new AllProductsSubCategoryProducts();

								JSONObject jObjProduct = jArrProSubCatProducts.getJSONObject(i);

								allProductsSubCategoryProduct.setProductId(jObjProduct.getString("ProductId"));
								allProductsSubCategoryProduct.setProductname(jObjProduct.getString("Productname"));
								
								allProductsSubCategory.setProductList(allProductsSubCategoryProduct);
						     
							}

						}else {
							String hasProduct = jObjProSubCatList.optString("HasProduct");
							if ("0".equals(hasProduct)) {
								allProductsSubCategory.setHasProduct(false);

							} else {
								L.v("bad response");
							}

						}
						
						JSONArray jArrProSubCatCategories = jObjProSubCatList.optJSONArray("HasSubCategory");
						
						if (jArrProSubCatCategories != null && jArrProSubCatCategories.length()>0) {
							
							for (int i = 0; i < jArrProSubCatCategories.length(); i++) {

								AllProductsSubCategoryCategories allProductsSubCategoryCategories = new AllProductsSubCategoryCategories();

								JSONObject jObjProduct = jArrProSubCatCategories.getJSONObject(i);

								allProductsSubCategoryCategories.setCategoryId(jObjProduct.getString("SubCategoryId"));
								allProductsSubCategoryCategories.setCategoryname(jObjProduct.getString("SubCategoryname"));
								allProductsSubCategoryCategories.setSubCategoryHasSubCategory(jObjProduct.getString("HasSubCategory"));
								
								allProductsSubCategory.setCatagoryList(allProductsSubCategoryCategories);
						     
							}

						}

						// Refreshes the top level in place, so the breadcrumb keeps its length.
						replaceFragments(catName, catID, "",allProductsSubCategory);
					}
				} catch (JSONException e) {
					L.e("Exception-->"+e.getMessage());
				}
			}

			else {
				try {

					// The delete result is matched on the exact message text, ignoring case; any
					// other message leaves the list as it is.
					if (req == 5) {
						if (response.has("message")) {
							if (response.getString("message").equalsIgnoreCase("Product deleted successfully.")) {
								// Refreshes the level on screen in the same way as
								// onActivityResult.
								if(hFragmentList.size()==1) {
									fetchAllCategoryReload();
								}else {
								fetchAllCategoryAfterReload(userId,
										hFragmentList.get(hFragmentList.size() - 1).getCategoryId().toString(),
										hFragmentList.get(hFragmentList.size() - 1).getCategoryName().toString());
								}
							}
						}
					}
				} catch (JSONException e) {
					L.v("Exception: " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void getOnResponceError(int req) {

	}
	
	@Override	    	
    public void onBackPressed() {
      // At Home the activity finishes with a backward slide; deeper down, one level is popped
      // instead.
      if(hFragmentList.size()<=1)
    	{
    	super.onBackPressed();
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    	}
    	else removeFragment();

    }
       
    /**
     * Rebuilds the breadcrumb from the stack. Each entry adds an arrow view, empty at index 0 and
     * " > " after that, followed by a label, and only the last label is bold. Example: [Home, A,
     * B] shows Home > A > B with B bold.
     */
    public  void createBreadCrum( Context context){
		llBreadCrum.removeAllViews();

		FrameLayout.LayoutParams lpramstxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		
		for(i=0;i<hFragmentList.size();i++){ 
			
			String catTitle = hFragmentList.get(i).getCategoryName();

			L.v("BreadCrum catTitle-->" + catTitle);
			
			txt = new TextView(context);
			txtArrow = new TextView(context);

			if(i == hFragmentList.size()-1){
				txt.setTypeface(null, Typeface.BOLD);
			}else{
				txt.setTypeface(null, Typeface.NORMAL);
			}
			if(i != 0 ){
				txtArrow.setText(" > ");
			}
			txt.setText(catTitle);
			StyleSpan bss;
			bss = new StyleSpan(android.graphics.Typeface.NORMAL);
			txt.setTextColor(Color.parseColor(getString(R.string.bluetext)));
			txtArrow.setTextColor(Color.parseColor(getString(R.string.bluetext)));
			// The index is stored in the tag because the listener runs later, when the loop
			// counter i has already reached the stack size.
			txt.setTag(i);
			lpramstxt.gravity = Gravity.CENTER;
			// A single LayoutParams object is shared by all labels.
			txt.setLayoutParams(lpramstxt);
						
			llBreadCrum.addView(txtArrow);
			llBreadCrum.addView(txt);

				txt.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {

					  int id = Integer.parseInt(v.getTag().toString());
					  
					  removeFragment(id);
			      		
				  }
				});
			}
		// Posted so the scroll runs after the new views are laid out, which keeps the rightmost,
		// current crumb in view.
		scrollView.post(new Runnable() {            
			@Override
			public void run() {
				scrollView.fullScroll( View.FOCUS_RIGHT );                    
			}
		});
    }

	/**
	 * Returns the activity itself, used as the Context for requests and intents.
	 */
	private Context getContext() {
		return this;
	}

	/**
	 * Opens the product detail screen, passing only the product id.
	 */
	@Override
	public void getOnClickProductRow(String productId, String name) {
		
		Intent intent = new Intent(getContext(),ProductDetailsActivity.class);
		intent.putExtra("product_id", productId);
		startActivity(intent);		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void getOnClickEdit(String id, String name, String desc) {
		
	}
	

}
