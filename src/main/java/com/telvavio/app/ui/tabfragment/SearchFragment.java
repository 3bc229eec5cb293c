/*
 * Shows a paged grid of products that can be narrowed by a category chosen through switchContent
 * and by text typed into the search box. onCreateView builds the grid and fetches page 1. Reaching
 * the end of the grid bumps current_page and fetches the next page. Answers come back through
 * getOnResponce into parseJson, which appends to productsList, while getOnResponceError rolls the
 * page back. A search key press, clearing the box or switchContent all go through resetList, which
 * empties the list and starts again at page 1. The shared flags loadingMore and stopLoadingData
 * decide whether scrolling may ask for another page.
 */
package com.telvavio.app.ui.tabfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.ProductListAdapter;
import com.telvavio.app.customewidgets.ClearableEditText;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.Product;
import com.telvavio.app.ui.Main;
import com.telvavio.app.ui.main.ProductDetailsActivity;
import com.telvavio.app.utils.CompatibilityUtil;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnResponce so request results and errors land in getOnResponce and
 * getOnResponceError, and OnItemClickListener so grid taps open product details.
 */
public class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnResponce, View.OnClickListener {

    private GridView gridViewProductList;
    private TextView tvProductListLoadingMore;
    private TextView tvNoItemFound;
    private TextView tvActionBarTitle;
    private ClearableEditText etSearch;
    /**
     * A null or empty selectedCatId means all products; switchContent sets it and maps the id
     * "-99" to empty. selectedCatName is only used as the action bar title.
     */
    private String selectedCatId, selectedCatName;

    /**
     * Page size sent with every request; onCreateView overwrites it before the first fetch.
     */
    private int pagePerReq = 12;
    /**
     * One-based page number; page 1 means a fresh list, and later pages append to it.
     */
    int current_page = 1;
    /**
     * True while a request is in flight. It starts true because onCreateView fetches at once, and
     * an empty grid gives 0 + 0 == 0 in onScroll, which would otherwise ask for page 2.
     */
    Boolean loadingMore = true;
    /**
     * Set when the server answers with no status or with "fail"; scroll paging then stays off
     * until resetList clears it.
     */
    Boolean stopLoadingData = false;

    /**
     * The same list object is handed to the adapter, so parseJson, resetList and onItemClick all
     * work on what the grid shows.
     */
    private ArrayList<Product> productsList = new ArrayList<Product>();
    private ProductListAdapter adapter;
    /**
     * Holds the request from the latest fetch so that resetList can cancel it.
     */
    RequestCall queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_product_list, container, false);
        // Tablets ask for 12 items a page and other devices for 24.
        if (CompatibilityUtil.isTablet(getContext())) {
            pagePerReq = 12;
        } else {
            pagePerReq = 24;
        }

        gridViewProductList = (GridView) rootView.findViewById(R.id.gridView_productList);
        gridViewProductList.setOnItemClickListener(this);
        tvProductListLoadingMore = (TextView) rootView.findViewById(R.id.tvProductListLoadingMore);
        etSearch = (ClearableEditText) rootView.findViewById(R.id.etSearch);
        tvNoItemFound = (TextView) rootView.findViewById(R.id.tvNoItemFound);
        tvActionBarTitle = (TextView) rootView.findViewById(R.id.tvActionBarTitle);

        // The adapter wraps productsList itself, so every change to the list needs
        // notifyDataSetChanged to show.
        adapter = new ProductListAdapter(getContext(), productsList);
        gridViewProductList.setAdapter(adapter);
        fetchProductList();

        gridViewProductList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the last item is visible
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    if (!loadingMore && !stopLoadingData) {
                        // The page is raised before the request; getOnResponceError lowers it
                        // again if that request fails, so the same page is asked for on the next
                        // scroll.
                        current_page++;
                        fetchProductList();
                    }
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other action returns false, so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    resetList();
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        etSearch.setListener(new ClearableEditText.Listener() {
            @Override
            public void didClearText() {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                // The text is emptied before resetList so the refetch takes the non-search branch
                // of fetchProductList.
                etSearch.setText("");
                resetList();
            }
        });
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.v("OnREsume");
    }

    @Override
    public void onPause() {
        super.onPause();
        L.v("OnPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        L.v("onStop");
    }

    /**
     * Picks one of four requests: with or without a category, each with or without search text.
     * Search requests send cpage, PerPageRec, Search_Text and, with a category, cat_id as
     * parameters. Plain lists format the page values into the URL instead: category "5", page 2
     * and size 24 format as "5", "2", "24" into productListCatWiseUrl.
     */
    private void fetchProductList() {
        // Set before the request goes out so that further onScroll calls cannot start a duplicate
        // fetch.
        loadingMore = true;
        // The "loading more" footer is shown only for later pages, not for the first fetch.
        if (current_page != 1) {
            tvProductListLoadingMore.setVisibility(View.VISIBLE);
        }
        L.v("current_page-->" + current_page);

        String requestString = "";
        // TextUtils.isEmpty treats the initial null and the "" set by switchContent alike.
        if (!TextUtils.isEmpty(selectedCatId)) {
            if (etSearch.getText().length() > 0) {
                ((Main) getActivity()).setActionBarTitle(tvActionBarTitle, selectedCatName);
                Map<String, String> params = new HashMap<String, String>();
                params.put("cpage", "" + current_page);
                params.put("PerPageRec", "" + pagePerReq);
                params.put("Search_Text", etSearch.getText().toString());
                params.put("cat_id", selectedCatId);
                // The last RequestCall flag is true only for page 1 and false for later pages;
                // request id 1 is what getOnResponce and getOnResponceError check for.
                if (current_page == 1) {
                    queue = new RequestCall(getContext(), Const.productSerchListCatWiseUrl, params, 1, true);
                } else {
                    queue = new RequestCall(getContext(), Const.productSerchListCatWiseUrl, params, 1, false);
                }
            } else {
                ((Main) getActivity()).setActionBarTitle(tvActionBarTitle, selectedCatName);
                requestString = String.format(Const.productListCatWiseUrl, "" + selectedCatId, "" + current_page, "" + pagePerReq);
                if (current_page == 1) {
                    queue = new RequestCall(getContext(), requestString, 1, true);
                } else {
                    queue = new RequestCall(getContext(), requestString, 1, false);
                }
            }
        } else {//Fetch all list
            if (etSearch.getText().length() > 0) {
                ((Main) getActivity()).setActionBarTitle(tvActionBarTitle, getResources().getString(R.string.latest_product));
                Map<String, String> params = new HashMap<String, String>();
                params.put("cpage", "" + current_page);
                params.put("PerPageRec", "" + pagePerReq);
                params.put("Search_Text", etSearch.getText().toString());
                if (current_page == 1) {
                    queue = new RequestCall(getContext(), Const.productSerchListUrl, params, 1, true);
                } else {
                    queue = new RequestCall(getContext(), Const.productSerchListUrl, params, 1, false);
                }
            } else {
                ((Main) getActivity()).setActionBarTitle(tvActionBarTitle, getResources().getString(R.string.latest_product));
                requestString = String.format(Const.productListUrl, "" + current_page, "" + pagePerReq);
                if (current_page == 1) {
                    queue = new RequestCall(getContext(), requestString, 1, true);
                } else {
                    queue = new RequestCall(getContext(), requestString, 1, false);
                }
            }
        }
        // requestString is only filled for plain list URLs, so this logs an empty value for search
        // requests.
        L.w("requestString-->" + requestString);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.v("ondestroyed view called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.v("ondestroyed called");
    }

    /**
     * Same paging as fetchProductList but without a category or title update, and it hides the
     * no-item message first. Its search request is not stored in queue, so resetList could not
     * cancel it.
     */
    private void fetchProductList1() {
        tvNoItemFound.setVisibility(View.GONE);
        loadingMore = true;
        if (current_page != 1) {
            tvProductListLoadingMore.setVisibility(View.VISIBLE);
        }
        L.v("current_page-->" + current_page);

        if (etSearch.getText().length() > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cpage", "" + current_page);
            params.put("PerPageRec", "" + pagePerReq);
            params.put("Search_Text", etSearch.getText().toString());
            if (current_page == 1) {
                new RequestCall(getContext(), Const.productSerchListUrl, params, 1, true);
            } else {
                new RequestCall(getContext(), Const.productSerchListUrl, params, 1, false);
            }
        } else {
            String requestString = String.format(Const.productListUrl, "" + current_page, "" + pagePerReq);
            if (current_page == 1) {
                queue = new RequestCall(getContext(), requestString, 1, true);
            } else {
                queue = new RequestCall(getContext(), requestString, 1, false);
            }

        }
    }


    /**
     * A response without "status" stops paging. "ok" appends every item of ProductList. "fail" on
     * page 1 clears the grid and shows the server's Message, and on later pages only stops paging.
     * Any other status changes nothing. If one item lacks a field, the JSONException ends parsing
     * there: items already added stay in the list, but the adapter is not notified.
     */
    public void parseJson(JSONObject response) {
        try {
            if (!response.has("status")) {
                stopLoadingData = true;
                tvProductListLoadingMore.setVisibility(View.GONE);
            } else {

                if ("ok".equalsIgnoreCase(response.getString("status"))) {
                    JSONArray jArrProList = null;
                    jArrProList = response.getJSONArray("ProductList");
                    for (int i = 0; i < jArrProList.length(); i++) {
                        JSONObject jObj = jArrProList.getJSONObject(i);
                        Product product = new Product();
                        product.setId(jObj.getString("id"));
                        product.setName(jObj.getString("name"));
                        product.setPrice(jObj.getString("price"));
                        product.setImage(jObj.getString("Image"));
                        // Appended, not replaced, so each page extends what earlier pages loaded.
                        productsList.add(product);
                    }
                    tvNoItemFound.setVisibility(View.GONE);
                    gridViewProductList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    gridViewProductList.invalidate();
                    loadingMore = false;
                    tvProductListLoadingMore.setVisibility(View.GONE);
                } else if ("fail".equalsIgnoreCase(response.getString("status"))) {
                    // A failure past page 1 keeps the items already shown and just ends paging.
                    if (current_page == 1) {
                        productsList.clear();
                        tvProductListLoadingMore.setVisibility(View.GONE);
                        gridViewProductList.setVisibility(View.GONE);
                        tvNoItemFound.setText("" + response.getString("Message"));
                        tvNoItemFound.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    gridViewProductList.invalidate();
                    loadingMore = false;
                    stopLoadingData = true;
                    tvProductListLoadingMore.setVisibility(View.GONE);
                }

            }
        } catch (JSONException e) {
            L.v("" + e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Page, flags and list are reset before the refetch so page 1 starts from an empty list.
     * loadingMore stays true so the scroll listener cannot ask for page 2 until that response
     * arrives. The cleared list is redrawn at once so the grid shows no stale items.
     */
    private void resetList() {
        current_page = 1;
        loadingMore = true;
        stopLoadingData = false;
        productsList.clear();
        adapter.notifyDataSetChanged();

        // Cancels the request stored by the last fetch before page 1 is asked for. queue is first
        // set by the fetch in onCreateView, so this relies on that having run.
        queue.queueCancel();
        fetchProductList();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v,
                            int pos, long id) {
        L.v("on item click " + pos);
        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
        // pos indexes productsList directly, which matches the grid because the adapter is built
        // over that same list.
        intent.putExtra("product_id", productsList.get(pos).getId());
        startActivity(intent);
    }

    private Context getContext() {
        return getActivity();
    }


    @Override
    public void getOnResponce(JSONObject response, int req) {
        // Null responses are ignored. loadingMore is cleared here as well because parseJson leaves
        // it set when the response has no status.
        if (req == 1 && response != null) {
            parseJson(response);
            loadingMore = false;
            tvProductListLoadingMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void getOnResponceError(int req) {
        // Only later pages are rolled back. For example, a failed page 3 returns current_page to
        // 2, so the next scroll asks for 3 again. A failed page 1 leaves loadingMore true, so
        // scrolling stays off until resetList.
        if (req == 1 && current_page > 1) {
            current_page--;
            loadingMore = false;
            tvProductListLoadingMore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSelectCountry(String response) {

    }

    @Override
    protected void getOnResponce(JSONArray response, int req) {

    }

    public void switchContent(String catId, String catName) {
        // "-99" selects all products, which is kept as an empty id.
        if (catId.equals("-99")) {
            selectedCatId = "";
        } else {
            selectedCatId = catId;
        }
        L.v("catId----> " + catId);
        L.v("catName----> " + catName);
        // Both the search text and the title name are set before resetList, because its fetch
        // reads them to choose the request and the title.
        etSearch.setText("");
        selectedCatName = catName;
        resetList();
    }
}
