/*
 * Shows a user's product categories as a drill-down: each level is a CategoryFragment in one
 * container, and a clickable breadcrumb row lists the path from the root. Requests go out through
 * RequestCall with a numeric code, and getOnResponce branches on the same code to parse the JSON
 * and push or replace a level: 1 loads the root, 2 reloads the root, 3 opens a sub-level, 4
 * reloads the current sub-level and 5 deletes. hFragmentList is the shared navigation stack: its
 * last entry is the level on screen, and every push, replace or pop rewrites it before
 * createBreadCrum redraws the row. Row taps, edit and delete arrive through the OnCategoryAction
 * callbacks. A successful add, edit or delete reloads only the top level.
 */
package com.telvavio.app.ui.products;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.OnCategoryAction;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Category;
import com.telvavio.app.model.FragmentForAll;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.ui.fragment.CategoryFragment;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds its inflated content into the base class's mainView and handles both the add button and the
 * row callbacks from the category fragments.
 */
public class CategoryActivity extends BaseTabActivity implements View.OnClickListener, OnCategoryAction,OnResponce {

   /**
    * Loop counter for createBreadCrum, kept as a field. Click handlers therefore read each crumb's
    * position from its view tag instead of from this field.
    */
   private int index;
    private LinearLayout llBreadCrum;
    /**
     * Read once in onCreate from the app's private preferences and null if none is stored. In that
     * case the request URLs get the text "null" through the string concatenation.
     */
    private String userId;
    /**
     * Id and name of the level being opened, set before request 3 or 4 is sent so that the
     * response branch can label the new stack entry.
     */
    private String catID,catName;
    private SharedPreferences prefs;
    private TextView txt;
    private TextView tvActionBarTitle;
    private TextView txtArrow;
    private HorizontalScrollView scrollView;
    /**
     * Navigation stack with the root at index 0 and the visible level last. Breadcrumb position i
     * maps to entry i.
     */
    private ArrayList<FragmentForAll> hFragmentList;
    public TextView ivAddCategory;
    /**
     * Request codes for CategoryEdit and CategoryAdd. onActivityResult treats both alike and
     * reloads the visible level.
     */
    private static int REQ_CODE_EDIT = 111;
    private static int REQ_CODE_ADD = 222;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class receives the screen title here, and the content layout is then added into
        // its mainView to fill it.
        super.onCreate(savedInstanceState, "Category");
        showBackButton(true);
        inflater = LayoutInflater.from(this);
        View contents = inflater.inflate(R.layout.activity_all_category_sub_cat, null);
        RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setActionBarTitle(tvActionBarTitle,"Category");
        llBreadCrum=(LinearLayout)contents.findViewById(R.id.llBread);
        scrollView = (HorizontalScrollView) contents.findViewById(R.id.scrollView);
        ivAddCategory=(TextView)contents.findViewById(R.id.ivAddCategory);
        ivAddCategory.setOnClickListener(this);
        // The stack must exist before fetch, because every response handler reads or changes it.
        hFragmentList=new ArrayList<FragmentForAll>();
        prefs = getSharedPreferences("com.telvavio.app", MODE_PRIVATE);
        userId= prefs.getString("com.telvavio.app.user_id", null);
        // Starts the root load. The first level appears only when request 1 answers.
        fetch();
    }

    /**
     * Root load with code 1. Its response adds the first stack entry.
     */
    private void fetch() {
        String url = String.format(Const.CategoryMain,""+userId);
        new RequestCall(getContext(),url,1,true);
    }
    /**
     * Root reload with code 2. Its response overwrites the root entry instead of adding one; it is
     * used after an add, edit or delete while only the root is open.
     */
    private void fetchA() {
        String url = String.format(Const.CategoryMain,""+userId);
        new RequestCall(getContext(),url,2,true);
    }
    /**
     * Opens a sub-level with code 3. catID and catName are stored first so that the response can
     * push an entry labelled with them.
     */
    private void fetch(String userId,String catID,String catName) {
        String url = String.format(Const.CategorySub,""+userId,""+catID);
        this.catID=catID;
        this.catName=catName;
        new RequestCall(getContext(),url,3,true);
    }

    /**
     * Reload with code 4. It uses the same URL as the sub-level load, but its response replaces
     * the top entry, so the stack depth does not change.
     */
    public void fetchAA(String userId,String catID,String catName) {
        this.catID=catID;
        this.catName=catName;
        String url = String.format(Const.CategorySub,""+userId,""+catID);
        new RequestCall(getContext(),url,4,true);
    }

    /**
     * Delete with code 5. catName is not part of the URL; on success the response branch reloads
     * whichever level is on top.
     */
    public void fetchDelete(String userId,String catID,String catName) {
        String url = String.format(Const.DeletCat,""+userId,""+catID);
        new RequestCall(getContext(),url,5,true);
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivAddCategory:
                // At least one level must be loaded. The new category goes under the visible
                // level, which is the root with an empty id when the stack has one entry.
                if(hFragmentList!=null && hFragmentList.size()>0){
                    Intent intent = new Intent(this, CategoryAdd.class);
                    intent.putExtra("category_id",hFragmentList.get((hFragmentList.size())-1).getCategoryId().toString());
                    intent.putExtra("category_Name",hFragmentList.get((hFragmentList.size())-1).getCategoryName().toString());
                    startActivityForResult(intent,REQ_CODE_ADD);
                }
                break;

            default:
                break;

        }
        // Every click, including the add button, is also passed on to the base class.
        super.onClick(v);

    }
    /**
     * Creates the root level only when the name is "Home". It uses add because the container is
     * still empty, and it pushes the entry; any other name leaves the stack and the screen
     * unchanged.
     */
    public void firstFragments(String cat_Name,String cat_id,String has_sub_cat,ArrayList<Category> allCatList){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(cat_Name.equals("Home")) {
            CategoryFragment frag = new CategoryFragment();

            Bundle args = new Bundle();
            args.putSerializable("allList", allCatList);
            frag.setArguments(args);
            FragmentForAll pr = new FragmentForAll();
            pr.setFragment(frag);
            pr.setCategoryId(cat_id);
            pr.setCategoryName(cat_Name);
            pr.setHasSubCategory(has_sub_cat);
            hFragmentList.add(pr);
            transaction.add(R.id.fragment_cat_list, frag);
            // commitAllowingStateLoss lets the transaction run even if the activity state was
            // already saved when the response arrived. The cost is that this change may be lost on
            // restore.
            transaction.commitAllowingStateLoss();
            createBreadCrum(this);
        }
    }
    /**
     * Works like firstFragments but for a reload: the top entry is overwritten with set and the
     * fragment is replaced. At depth one this swaps the root entry at index 0, and it expects a
     * non-empty stack.
     */
    public void firstFragmentsReplace(String cat_Name,String cat_id,String has_sub_cat,ArrayList<Category> allCatList){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(cat_Name.equals("Home")) {
            CategoryFragment frag = new CategoryFragment();

            Bundle args = new Bundle();
            args.putSerializable("allList", allCatList);
            frag.setArguments(args);
            FragmentForAll pr = new FragmentForAll();
            pr.setFragment(frag);
            pr.setCategoryId(cat_id);
            pr.setCategoryName(cat_Name);
            pr.setHasSubCategory(has_sub_cat);
            hFragmentList.set(hFragmentList.size()-1,pr);
            transaction.replace(R.id.fragment_cat_list, frag);
            transaction.commitAllowingStateLoss();
            createBreadCrum(this);
        }
    }
    /**
     * Pushes a new level: the entry is appended and its fragment slides in from the right. Older
     * entries keep their fragment objects, so going back can show them again without a request.
     */
    public void addFragments(String cat_Name,String cat_id,String has_sub_cat,ArrayList<Category> allCatList){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            CategoryFragment frag = new CategoryFragment();
            Bundle args = new Bundle();
            args.putSerializable("allList", allCatList);
            frag.setArguments(args);
            FragmentForAll pr = new FragmentForAll();
            pr.setFragment(frag);
            pr.setCategoryId(cat_id);
            pr.setCategoryName(cat_Name);
            pr.setHasSubCategory(has_sub_cat);
            hFragmentList.add(pr);
            transaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
            transaction.replace(R.id.fragment_cat_list, frag);
            transaction.commitAllowingStateLoss();
            createBreadCrum(this);
    }

    /**
     * Reloads the visible sub-level. It overwrites the last entry with a new fragment built from
     * fresh data, with no animation, and the depth stays the same.
     */
    public void replaceFragments(String cat_Name,String cat_id,String has_sub_cat,ArrayList<Category> allCatList){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CategoryFragment frag = new CategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("allList", allCatList);
        frag.setArguments(args);
        FragmentForAll pr = new FragmentForAll();
        pr.setFragment(frag);
        pr.setCategoryId(cat_id);
        pr.setCategoryName(cat_Name);
        pr.setHasSubCategory(has_sub_cat);
        hFragmentList.set(hFragmentList.size()-1,pr);
        transaction.replace(R.id.fragment_cat_list, frag);
        transaction.commitAllowingStateLoss();
        createBreadCrum(this);

    }

    /**
     * Pops one level. The fragment to show is read from index size-2 before the top entry is
     * removed. For example, with three entries it reads index 1 and then removes index 2. Callers
     * must make sure there are at least two entries, as onBackPressed does.
     */
    public void removeFragment(){
        Fragment fragment=hFragmentList.get(hFragmentList.size()-2).getFragment();
        hFragmentList.remove(hFragmentList.size()-1);
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction ft=manager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);
        ft.replace(R.id.fragment_cat_list, fragment);
        // Unlike the forward paths this uses commit, which throws if the activity state has
        // already been saved.
        ft.commit();
        createBreadCrum(this);
    }

    /**
     * Jumps back to breadcrumb position id by removing every entry above it, from the top down.
     * With Home, A, B, C and id 1, i runs 3 then 2, which leaves Home and A, and A's stored
     * fragment is shown. Tapping the last crumb removes nothing and shows the current fragment
     * again.
     */
    public void removeFragment(int id){

        for (int i = hFragmentList.size() -1 ; i >id ; i--) {
            L.v("value of index::"+i);
            hFragmentList.remove(i);
        }
        Fragment fragment=hFragmentList.get(id).getFragment();
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction ft=manager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);
        ft.replace(R.id.fragment_cat_list, fragment);
        ft.commit();
        createBreadCrum(this);
    }
    @Override
    public void getOnClickDelete(final String id, final String name) {
        new AlertDialog.Builder(this).setTitle("Delete Category ").setMessage("Are you sure you want to delete?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fetchDelete(userId,id,name);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setIcon(R.drawable.ic_alert_dark).show();

    }

    @Override
    public void getOnClickEdit(final String cat_id, String cat_name, String desc) {
        callEditCategory(cat_id);

    }

    /**
     * Opened for a result, so that a saved edit triggers a reload in onActivityResult.
     */
    private void callEditCategory(String cat_id) {
        Intent intent = new Intent(this, CategoryEdit.class);
        intent.putExtra("category_id",cat_id);
        startActivityForResult(intent,REQ_CODE_EDIT);
    }

    @Override
    public void getOnClickAdd(String id, String name) {


    }

    @Override
    public void getOnClickCategoryRow(final String cat_id, final String name, boolean isActive) {
        if(isActive){
            fetch(userId,cat_id,name);

        }else {
            new AlertDialog.Builder(this).setTitle("Category Status")
                    .setMessage("Please active " + name + " Category")
                    .setPositiveButton("Edit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callEditCategory(cat_id);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setIcon(R.drawable.ic_alert_dark).show();

        }
    }

    @Override
    public void onBackPressed() {
        if(hFragmentList.size()<=1) {
            super.onBackPressed();
            overridePendingTransition( R.anim.slide_in_left,R.anim.slide_out_right);
        }else {
            removeFragment();
        }
    }

    /**
     * Rebuilds the breadcrumb from the stack on every call. Each entry adds an arrow view and then
     * a name view; the first arrow stays empty, and the last name is bold to mark the visible
     * level. All name views share one LayoutParams object.
     */
    public void createBreadCrum(Context context) {
        llBreadCrum.removeAllViews();
        String catTitle;
        FrameLayout.LayoutParams lpramstxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        for (index = 0; index < hFragmentList.size(); index++) {
            catTitle = hFragmentList.get(index).getCategoryName();
            L.v("BreadCrum catTitle-->"+catTitle);
            txt = new TextView(context);
            txtArrow = new TextView(context);

            if (index == hFragmentList.size() - 1){
                txt.setTypeface(null, Typeface.BOLD);
                }
            else{
                txt.setTypeface(null, Typeface.NORMAL);
               }
            if (index != 0) {
                txtArrow.setText(" > ");
            }

            txt.setText(catTitle);
            StyleSpan s = new StyleSpan(android.graphics.Typeface.NORMAL);
            txt.setTextColor(Color.parseColor(getString(R.string.bluetext)));
            txtArrow.setTextColor(Color.parseColor(getString(R.string.bluetext)));

            // The position is stored on the view because the index field has already moved past
            // the end when a crumb is clicked.
            txt.setTag(index);
            lpramstxt.gravity = Gravity.CENTER;
            txt.setLayoutParams(lpramstxt);
            llBreadCrum.addView(txtArrow);
            llBreadCrum.addView(txt);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping crumb n trims the stack back to entry n.
                    int id = Integer.parseInt(v.getTag().toString());
                    removeFragment(id);
                }
            });
        }

        // for scroll view to move bread crum to scroll to end
        scrollView.post(new Runnable() { public void run() { scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT); } });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After RESULT_OK from either screen, the top level is reloaded. Code 2 is used when only
        // the root is open; otherwise code 4 runs with the top entry's id and name. Any other
        // result leaves the screen as it is.
        if(requestCode == REQ_CODE_EDIT || requestCode == REQ_CODE_ADD ){
            if(resultCode == RESULT_OK){
                if(hFragmentList.size()==1){
                    fetchA();
                }else{
                    fetchAA(userId,hFragmentList.get((hFragmentList.size())-1).getCategoryId().toString(),hFragmentList.get((hFragmentList.size())-1).getCategoryName().toString());
                }
            }
        }

    }

    private Context getContext() {
        return this;
    }

    @Override
    public void getOnClickProductRow(String catId, String productId) {

    }

    @Override
    public void getOnClickProEdit(String productId, String pra_name) {

    }



    @Override
    public void getOnResponce(JSONObject response, int req) {
        if (response != null) {
            if(req==1) {
                try {
                    if (response.has("Categories")) {
                        Category category;
                        ArrayList<Category> allCatList = new ArrayList<Category>();
                        JSONArray jArrProList = response.getJSONArray("Categories");

                        for (int i = 0; i < jArrProList.length(); i++) {
                            JSONObject jObj = jArrProList.getJSONObject(i);
                            category = new Category();
                            // getString throws if any row lacks a field, so one incomplete row
                            // aborts the whole list. The root is then shown empty with a
                            // message.
                            category.setCategoryId(jObj.getString("CategoryId"));
                            category.setCategoryname(jObj.getString("Categoryname"));
                            category.setHasSubCategory(jObj.getString("HasSubCategory"));
                            category.setDescription(jObj.getString("Description"));
                            category.setActive(jObj.getString("active"));
                            allCatList.add(category);
                        }
                        // Empty id and has-sub-category values mark the root, and the name must be
                        // "Home" for firstFragments to act.
                        firstFragments("Home","","",allCatList);
                    }
                    else{
                        // Without Categories no level is pushed, so the stack stays empty and back
                        // closes the screen.
                        if(response.has("message")) {
                            Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getContext(), "No Sub-Category", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    L.v("Exception: " + e.getMessage());
                    // On a parse failure the root is still pushed with an empty list. The stack
                    // then has its base entry, and the breadcrumb shows Home.
                    firstFragments("Home","","",new ArrayList<Category>());
                    Toast.makeText(getContext(), "No Category", Toast.LENGTH_LONG).show();
                }

            }else if(req==2) {
                try {
                    if (response.has("Categories")) {
                        Category category;
                        ArrayList<Category> allCatList = new ArrayList<Category>();
                        JSONArray jArrProList = response.getJSONArray("Categories");

                        for (int i = 0; i < jArrProList.length(); i++) {
                            JSONObject jObj = jArrProList.getJSONObject(i);
                            category = new Category();
                            category.setCategoryId(jObj.getString("CategoryId"));
                            category.setCategoryname(jObj.getString("Categoryname"));
                            category.setHasSubCategory(jObj.getString("HasSubCategory"));
                            category.setDescription(jObj.getString("Description"));
                            category.setActive(jObj.getString("active"));
                            allCatList.add(category);
                        }
                        // Replaces the root rather than pushing. If parsing fails here, nothing
                        // changes on screen.
                        firstFragmentsReplace("Home","","",allCatList);
                    }
                    else{
                        if(response.has("message")) {
                            Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getContext(), "No Sub-Category", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    L.v("Exception: " + e.getMessage());

                }

            }else if(req == 3){
                try {
                    if (response.has("SubCategories")) {
                        Category subCategory;
                        ArrayList<Category> allCatList = new ArrayList<Category>();
                        JSONArray jArrProList = response.getJSONArray("SubCategories");

                        for (int i = 0; i < jArrProList.length(); i++) {
                            JSONObject jObj = jArrProList.getJSONObject(i);
                            subCategory = new Category();
                            subCategory.setCategoryId(jObj.getString("CategoryId"));
                            subCategory.setCategoryname(jObj.getString("Categoryname"));
                            subCategory.setHasSubCategory(jObj.getString("HasSubCategory"));
                            subCategory.setDescription(jObj.getString("Description"));
                            subCategory.setActive(jObj.getString("active"));
                            allCatList.add(subCategory);
                        }
                        // catName and catID come from the fetch call that sent this request, and
                        // has-sub-category is left empty.
                        addFragments(catName, catID, "",allCatList);
                    }
                    else{
                        // Sub-category responses carry their text under Message with a capital M,
                        // unlike the root branches.
                        if(response.has("Message")) {
                            Toast.makeText(getContext(), response.getString("Message"), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getContext(), "No Sub-Category", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    L.v("Exception: " + e.getMessage());
                    // A failed parse opens no level, so the user stays where they were.
                    Toast.makeText(getContext(), "No Sub-Category", Toast.LENGTH_LONG).show();
                }

            }else if(req==4){
                try {
                    if (response.has("SubCategories")) {
                        Category subCategory;
                        ArrayList<Category> allCatList = new ArrayList<Category>();
                        JSONArray jArrProList = response.getJSONArray("SubCategories");

                        for (int i = 0; i < jArrProList.length(); i++) {
                            JSONObject jObj = jArrProList.getJSONObject(i);
                            subCategory = new Category();
                            subCategory.setCategoryId(jObj.getString("CategoryId"));
                            subCategory.setCategoryname(jObj.getString("Categoryname"));
                            subCategory.setHasSubCategory(jObj.getString("HasSubCategory"));
                            subCategory.setDescription(jObj.getString("Description"));
                            subCategory.setActive(jObj.getString("active"));
                            allCatList.add(subCategory);
                        }
                       // Reuses the top entry's own name and id, so only its list changes.
                       replaceFragments(hFragmentList.get((hFragmentList.size())-1).getCategoryName().toString(),hFragmentList.get((hFragmentList.size())-1).getCategoryId().toString(),"",allCatList);
                    }
                    else{
                        if(response.has("Message")) {
                            Toast.makeText(getContext(), response.getString("Message"), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getContext(), "No Sub-Category", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    L.v("Exception: " + e.getMessage());
                    Toast.makeText(getContext(), "No Sub-Category", Toast.LENGTH_LONG).show();
                }

            }else {
                try {
                    if (req == 5) {
                        if (response.has("message")) {
                            // Success counts only when the message matches this text exactly,
                            // ignoring case. Any other reply causes no reload.
                            if (response.getString("message").equalsIgnoreCase("Category deleted successfully.")) {
                                // Reloads the visible level so that the deleted row disappears:
                                // code 2 at the root, code 4 deeper in the stack.
                                if(hFragmentList.size()==1){
                                    fetchA();
                                }else{
                                    fetchAA(userId,hFragmentList.get((hFragmentList.size())-1).getCategoryId().toString(),hFragmentList.get((hFragmentList.size())-1).getCategoryName().toString());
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
}
