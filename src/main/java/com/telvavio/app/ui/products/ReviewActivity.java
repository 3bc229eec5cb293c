/*
 * Shows the user's product reviews in a list loaded page by page from the server. The list can be
 * filtered to one product picked in a dialog, and rows can be multi-selected for deletion.
 * fetchReviewsForProduct builds each request from current_page, pagePerReq and the chosen product.
 * getOnResponce with request code 1 merges the page into allProductReviewsList, and the scroll
 * listener asks for the next page when the last row shows. The paging state (current_page,
 * loadingMore, stopLoadingData, hasData) is shared by these steps. Deletion goes from the action
 * bar through a confirmation dialog to a code-2 request, whose response reloads the list.
 */
package com.telvavio.app.ui.products;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.ReviewAdapter;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.AllProductReview;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.ui.fragment.SelectProductDialog;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestCall;
import com.telvavio.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends BaseTabActivity implements View.OnClickListener, OnResponce, SelectProductDialog.SelectProductDialogListener {

    private ListView listReviews;
    private TextView tvNoItemFound, tvActionBarTitle;
    private LinearLayout llReviewFiltering;
    private EditText etReviewFiltering;
    private SharedPreferences prefs;
    private String userId;
    private ProgressDialog pDialog;

    //For get products ID's
    private String selectedProID;
    // selected product name
    private String selectedProName;
    /**
     * Page size formatted into every review URL as the per-page count.
     */
    private int pagePerReq = 10;
    private ReviewAdapter adapterReview;

    /**
     * One-based index of the page to request next. It is set back to 1 for a full reload, and the
     * response handler clears the list only when it is 1.
     */
    int current_page = 1;
    /**
     * True while a review request is outstanding, which keeps the scroll listener from sending a
     * second one. It starts true, so scroll paging cannot fire before the first response arrives.
     */
    Boolean loadingMore = true;
    /**
     * Set when the server answers "fail" after some data has loaded, which is read as the end of
     * the list. It blocks scroll paging until a reload clears it.
     */
    Boolean stopLoadingData = false;


    /**
     * Whether an "ok" page has arrived since the last reset. It decides whether a "fail" response
     * means end of data or an empty result.
     */
    boolean hasData = false;
    boolean isInit = true;


    private ArrayList<AllProductReview> allProductReviewsList = new ArrayList<AllProductReview>();
    /**
     * Checked rows of the action mode, keyed by list position, holding the review id or "-99". The
     * map is cleared only when a new action mode starts, so it survives mode.finish() until the
     * delete is confirmed.
     */
    private HashMap<Integer, String> selectedIdMap = new HashMap<Integer, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, "Review");

        inflater = LayoutInflater.from(this);
        View contents = inflater.inflate(R.layout.activity_all_product_reviews, null);
        RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The review layout is placed inside the base class's mainView container rather than set
        // as the content view.
        mainView.addView(contents, accParams);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setActionBarTitle(tvActionBarTitle, "Review");

        showBackButton(true);

        prefs = getSharedPreferences("com.telvavio.app", 0);
        userId = prefs.getString("com.telvavio.app.user_id", null);

        listReviews = (ListView) contents.findViewById(R.id.listReviews);
        llReviewFiltering = (LinearLayout) contents.findViewById(R.id.llReviewFiltering);
        tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
        etReviewFiltering = (EditText) contents.findViewById(R.id.etReviewFiltering);
        etReviewFiltering.setOnClickListener(this);
        tvNoItemFound.setVisibility(View.GONE);


        adapterReview = new ReviewAdapter(getContext(), allProductReviewsList);

        // A long press switches the list into modal multi-choice mode, where ModeCallback drives
        // the contextual action bar and tracks checked rows.
        listReviews.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listReviews.setMultiChoiceModeListener(new ModeCallback());

        listReviews.setAdapter(adapterReview);
        listReviews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible row 10, 10 rows visible and 20 items in total gives
                // lastInScreen 20, equal to totalItemCount. The next page is then requested if
                // nothing is pending, the end has not been reached and the device is online.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount) && (!loadingMore) && (!stopLoadingData) && Utils.checkInternetConnection(getContext())) {
                    // The page is advanced before the request so the URL carries the new page
                    // number.
                    current_page++;
                    fetchReviewsForProduct();
                }

            }
        });

    }

    private void showSelectProduct() {

        FragmentManager fm = getSupportFragmentManager();
        SelectProductDialog selecteProductDialog = new SelectProductDialog();

        Bundle args = new Bundle();
        args.putString("userId", userId);

        selecteProductDialog.setArguments(args);

        // The dialog gets the user id as its "userId" argument, and the chosen product comes back
        // through onFinishSelectProductDialog.
        selecteProductDialog.show(fm, "fragment_select_product");
    }


    @Override
    public void onFinishSelectProductDialog(String id, String name) {


        // Shows the chosen name, then resets paging and hasData so the list reloads from page 1
        // for the new product. A "fail" on that first page then shows the empty view instead of
        // being read as end of data.
        etReviewFiltering.setText(name);
        etReviewFiltering.clearFocus();
        etReviewFiltering.setError(null);
        selectedProID = id;
        selectedProName = name;
        current_page = 1;
        stopLoadingData = false;
        hasData = false;
        fetchReviewsForProduct();


    }


    @Override
    protected void onResume() {
        showContent();
        isInit = false;
        // Each resume reloads from page 1 and re-enables paging; hasData keeps its previous value
        // here.
        stopLoadingData = false;
        current_page = 1;
        fetchReviewsForProduct();
        super.onResume();
    }

    private void fetchReviewsForProduct() {

        // Without a connection nothing is sent and all flags stay as they were.
        if (Utils.checkInternetConnection(getContext())) {

            // Only the first page gets a blocking progress dialog, since later pages load while
            // the user scrolls. Any earlier dialog is dismissed first so only one is on screen.
            if (current_page == 1) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                pDialog = new ProgressDialog(getContext());
                pDialog.setMessage("Loading...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            // Marks a request as outstanding until getOnResponce handles the reply, or
            // getOnResponceError handles a failed later page.
            loadingMore = true;
            L.v("current_page-->" + current_page);

            String url;

            // No selection or the name "All" uses the unfiltered URL. Any other name adds
            // selectedProID, so the id and name must be set together, as
            // onFinishSelectProductDialog does.
            if (selectedProName != null && !selectedProName.equals("All")) {
                url = String.format(Const.productReviewFilter, "" + userId, "" + current_page, "" + pagePerReq, "" + selectedProID);
            } else {
                url = String.format(Const.productReview, "" + userId, "" + current_page, "" + pagePerReq);
            }

            // Request code 1 marks a review page; the reply is handled by the code-1 branch of
            // getOnResponce or by getOnResponceError.
            new RequestCall(getContext(), url, 1, false);


        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.etReviewFiltering:
                showSelectProduct();
                break;
            default:
                break;
        }
        // Views other than the filter field go on to BaseTabActivity's click handling.
        super.onClick(v);
    }

    @Override
    public void getOnResponceError(int req) {
        // The progress dialog is dropped on any error. For the first page, current_page stays 1
        // and loadingMore stays true.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        // Step back to the failed page so a later scroll requests it again.
        if (current_page > 1) {
            current_page--;
            loadingMore = false;
        }

    }

    private Context getContext() {
        return this;
    }

    @Override
    public void getOnResponce(JSONObject response, int req) {


        if (req == 1) {
            try {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }

                // A first-page response replaces the list, so a reload or a new filter does not
                // append to old rows.
                if (current_page == 1) {
                    allProductReviewsList.clear();
                }
                if ("ok".equalsIgnoreCase(response.getString("status"))) {

                    hasData = true;
                    listReviews.setVisibility(View.VISIBLE);
                    tvNoItemFound.setVisibility(View.GONE);
                    allProductReviewsList = new ParsingResponce(getContext()).review(allProductReviewsList, response);
                    // The whole list is re-sorted after every page by dateDisp in descending order
                    // (o2 compared to o1). Rows from a new page can therefore land among earlier
                    // rows, not only at the end.
                    Collections.sort(allProductReviewsList, new Comparator<AllProductReview>() {
                        public int compare(AllProductReview o1, AllProductReview o2) {
                            return o2.dateDisp.compareTo(o1.dateDisp);
                        }
                    });


                } else if ("fail".equalsIgnoreCase(response.getString("status"))) {

                    // Once data has been shown, "fail" is read as no more pages and paging stops.
                    // With no data yet, it means there are no reviews, and the empty view replaces
                    // the list.
                    if (hasData == true) {
                        stopLoadingData = true;
                    } else {
                        listReviews.setVisibility(View.GONE);
                        tvNoItemFound.setVisibility(View.VISIBLE);
                        String failMsg = response.optString("Message");

                        if (failMsg != null && failMsg.equals("")) {
                            tvNoItemFound.setText("No Reviews");
                        } else {
                            tvNoItemFound.setText("No Reviews");
                        }
                    }
                }

                // Runs for both "ok" and "fail" so the adapter reflects the cleared or extended
                // list.
                adapterReview.notifyDataSetChanged();
                listReviews.invalidate();

            } catch (JSONException e) {
                L.v("JSONException-->" + e.getMessage());
            }
            // Cleared after every review response, even after a JSONException, so scrolling can
            // request again.
            loadingMore = false;
        } else {

            try {

                // Request code 2 is the delete result. Both outcomes show the server message and
                // reload, using the page-1 state that deleteReviews set.
                if (req == 2) {
                    if ("ok".equalsIgnoreCase(response.getString("status"))) {
                        // getString throws JSONException when "message" is missing, which also
                        // skips the reload. The failure branch uses optString and always reaches
                        // the reload.
                        Toast.makeText(getContext(), "" + response.getString("message"), Toast.LENGTH_LONG).show();
                        fetchReviewsForProduct();
                    } else {
                        Toast.makeText(getContext(), "" + response.optString("message"), Toast.LENGTH_LONG).show();
                        loadingMore = false;
                        fetchReviewsForProduct();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showDeleteDialog() {

        // Asks before deleting the selected reviews: Yes sends the request, and No only closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle("Delete Review")
                .setMessage("Are you sure you want to delete?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        deleteReviews();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.ic_alert_dark)
                .show();
    }


    private void deleteReviews() {

        // Joins the ids of still-checked rows with commas, skipping "-99" placeholders. For
        // example, {0:"15", 2:"-99", 3:"42"} gives "15,42," and then "15,42" once the trailing
        // comma is removed. Order follows the HashMap's key iteration.
        StringBuilder contactID = new StringBuilder();
        for (Integer key : selectedIdMap.keySet()) {
            L.v("checked pos-->" + selectedIdMap.get(key));
            if (!"-99".equalsIgnoreCase(selectedIdMap.get(key))) {
                L.v("selectedIdMap-->" + selectedIdMap.get(key));
                contactID.append(selectedIdMap.get(key)).append(",");
            }
        }
        L.v("contactID-->" + contactID);
        //removing last comma from the end if exist
        String contactIDs = contactID.toString();

        if (contactIDs.endsWith(",")) {
            contactIDs = contactID.substring(0, contactID.length() - 1);
        }


        L.v("contactIDs-->" + contactIDs);
        // Paging state is reset before the request, so the reload after the code-2 response starts
        // at page 1 with an empty list and treats "fail" as no reviews.
        String url = String.format(Const.productReviewFilterDelete, "" + userId, "" + contactIDs.toString());
        current_page = 1;
        loadingMore = true;
        stopLoadingData = false;

        hasData = false;
        new RequestCall(getContext(), url, 2, false);
    }


    /**
     * Contextual action bar callbacks for the multi-choice list. They keep selectedIdMap in step
     * with checked rows, hide the filter row while the bar is open, and start deletion from the
     * bar's menu.
     */
    private class ModeCallback implements ListView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // A new selection starts from an empty map, so ids from an earlier action mode are not
            // sent again.
            selectedIdMap.clear();
            ((Activity) getContext()).getMenuInflater().inflate(R.menu.list_select_menu, menu);
            mode.setTitle("Select Items");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The filter row stays hidden while the action bar is open and reappears in
            // onDestroyActionMode.
            llReviewFiltering.setVisibility(View.GONE);/*To hide the search*/
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.deleteReviews:
                    showDeleteDialog();
                    // Action picked, so close the CAB
                    mode.finish();
                    break;
                default:
                    // Any other menu item only shows a toast with its title.
                    Toast.makeText(getContext(), "Clicked " + item.getTitle(), Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            llReviewFiltering.setVisibility(View.VISIBLE);/*To show the search*/
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            // unchecked rows keep a placeholder id that deleteReviews skips
            if (checked) {
                // The position indexes allProductReviewsList directly, which relies on the list
                // having no header rows.
                selectedIdMap.put(position, allProductReviewsList.get(position).getId());
            } else {
                selectedIdMap.put(position, "-99");
            }

            // The subtitle follows the list's own checked count: 0 clears it, 1 shows "One item
            // selected", and 3 shows "3 items selected".
            int checkedCount = listReviews.getCheckedItemCount();
            switch (checkedCount) {
                case 0:
                    mode.setSubtitle(null);
                    break;
                case 1:
                    mode.setSubtitle("One item selected");
                    break;
                default:
                    mode.setSubtitle("" + checkedCount + " items selected");
                    break;
            }

        }


    }


}
