/*
 * Shows featured products in a grid and loads them one page at a time. Every onResume resets the
 * paging state, empties the list and asks for page 1. Scrolling to the last item asks for the next
 * page, but only while loadingMore and stopLoadingData are both false. Responses with request code
 * 1 arrive in getOnResponce and parseJson, which append to the list that the adapter shares. A
 * "fail" status stops further paging, and a request error rolls the page counter back.
 */
package com.telvavio.app.ui.tabfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.ProductListAdapter;
import com.telvavio.app.model.Product;
import com.telvavio.app.ui.main.ProductDetailsActivity;
import com.telvavio.app.utils.CompatibilityUtil;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView gridViewProductList;
    private ProductListAdapter adapter;
    private SharedPreferences prefs;
    private String userId;
    private TextView tvNoItemFound;
    private TextView tvActionBarTitle;
    /**
     * Page size sent to the server; it is replaced in onCreateView by 12 on tablets and 24 on
     * other devices.
     */
    private int pagePerReq = 12;
    private int current_page = 1;
    /**
     * Acts as a lock against overlapping requests: it is set true when each request starts and
     * cleared after a response or a failed later page.
     */
    private Boolean loadingMore = true;
    /**
     * Set once the server answers "fail", and cleared only by initData.
     */
    private Boolean stopLoadingData = false;
    /**
     * The same list object is given to the adapter, so changing it and calling
     * notifyDataSetChanged updates the grid.
     */
    private ArrayList<Product> productsList = new ArrayList<Product>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_home, container, false);
        if (CompatibilityUtil.isTablet(getContext()))
            pagePerReq = 12;
        else
            pagePerReq = 24;
        gridViewProductList = (GridView) rootView.findViewById(R.id.gridViewHomeProductList);
        gridViewProductList.setOnItemClickListener(this);
        tvNoItemFound = (TextView) rootView.findViewById(R.id.tvNoItemFound);
        tvActionBarTitle = (TextView) rootView.findViewById(R.id.tvActionBarTitle);
        tvActionBarTitle.setText("Featured Products");
        prefs = getContext().getSharedPreferences("com.telvavio.app", Context.MODE_PRIVATE);
        // When no id is stored, the concatenation in fetchProductList puts the text "null" into
        // the URL.
        userId = prefs.getString("com.telvavio.app.user_id", null);
        adapter = new ProductListAdapter(getContext(), productsList);
        gridViewProductList.setAdapter(adapter);
        gridViewProductList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With first=12, visible=12 and total=24, lastInScreen is 24, which equals the
                // total, so page+1 is requested. onScroll fires often, so the two flags keep this
                // to one request at a time.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount) && !loadingMore && !stopLoadingData) {
                    current_page += 1;
                    fetchProductList();
                }
            }
        });
        L.v("");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        L.v("");
        initData();
    }

    /**
     * Runs on every resume, so returning from a product page reloads from page 1 and the pages do
     * not pile up.
     */
    private void initData() {
        current_page = 1;
        loadingMore = true;
        stopLoadingData = false;
        if (productsList != null) {
            productsList.clear();
            adapter.notifyDataSetChanged();
        }
        fetchProductList();
    }

    private void fetchProductList() {
        loadingMore = true;
        L.v("current_page-->" + current_page);
        // Page number and size are passed as strings in the order userId, page, size, to match the
        // format's placeholders.
        String requestString = String.format(Const.productListFeaturedUrl, "" + userId, "" + current_page, "" + pagePerReq);
        if (current_page == 1)
            new RequestCall(getContext(), requestString, 1, true);
        else
            new RequestCall(getContext(), requestString, 1, false);
    }


    public void parseJson(JSONObject response) {
        try {
            if (response != null && "ok".equalsIgnoreCase(response.getString("status"))) {
                gridViewProductList.setVisibility(View.VISIBLE);
                tvNoItemFound.setVisibility(View.GONE);

                // Each item must have id, name, price and Image. A missing key throws, so the rest
                // of the page is skipped, and the items added so far stay without a notify.
                JSONArray jArrProList = response.getJSONArray("ProductList");
                for (int i = 0; i < jArrProList.length(); i++) {
                    JSONObject jObj = jArrProList.getJSONObject(i);
                    Product product = new Product();
                    product.setId(jObj.getString("id"));
                    product.setName(jObj.getString("name"));
                    product.setPrice(jObj.getString("price"));
                    product.setImage(jObj.getString("Image"));
                    productsList.add(product);
                }
                adapter.notifyDataSetChanged();
                gridViewProductList.invalidate();
                loadingMore = false;
                return;
            } else if (response != null && "fail".equalsIgnoreCase(response.getString("status"))) {
                // On a later page the grid already has items, so the message is shown only when
                // page 1 fails.
                if (current_page == 1) {
                    gridViewProductList.setVisibility(View.GONE);
                    tvNoItemFound.setVisibility(View.VISIBLE);
                    tvNoItemFound.setText(response.getString("Message"));
                }
                stopLoadingData = true;
            }
        } catch (JSONException e) {
            L.v("" + e.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        L.v("on item click " + pos);
        Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
        // pos indexes productsList directly because the adapter was built on this same list.
        intent.putExtra("product_id", productsList.get(pos).getId());
        startActivity(intent);
    }

    @Override
    protected void onSelectCountry(String response) {

    }

    private Context getContext() {
        return getActivity();
    }

    @Override
    protected void getOnResponce(JSONObject response, int req) {
        if (req == 1) {
            parseJson(response);
            // This is cleared even when parsing failed or the status was "fail", so scrolling can
            // retry unless stopLoadingData was set.
            loadingMore = false;
        }
    }

    @Override
    protected void getOnResponceError(int req) {
        // Rolling the page back makes the next scroll ask for the same page again. A failed page 1
        // leaves loadingMore true, which blocks scroll loading until the next resume.
        if (req == 1 && current_page > 1) {
            current_page--;
            loadingMore = false;
        }
    }

    @Override
    protected void getOnResponce(JSONArray response, int req) {

    }
}
