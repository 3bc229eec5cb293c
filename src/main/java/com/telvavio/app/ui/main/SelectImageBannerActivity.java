/*
 * Lists a product's images in a grid and, after the user confirms a choice, asks the server to use
 * that image as the banner of a package order. onCreate reads the ids from intent extras, binds an
 * empty list to the grid and sends RequestCall code 1 for the product's images. getOnResponce
 * parses that reply into imageProductList, then shows either the grid or the empty message. A tap
 * on an image opens a Yes/No dialog; Yes sends request code 2, and its reply shows the server
 * message and closes the screen.
 */
package com.telvavio.app.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.ProductImageListAdapter;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.ProductImages;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectImageBannerActivity extends BaseActivity implements OnResponce, AdapterView.OnItemClickListener {
    private TextView tvActionBarTitle;
    private GridView gridView_productImageList;
    private ProductImageListAdapter adapter;
    private TextView tvNoItemFound;
    /**
     * The list shared with the adapter and read by the click handler; notifyDataSetChanged makes
     * the grid redraw from the adapter.
     */
    private ArrayList<ProductImages> imageProductList;
    private String selectedProID;
    private String selectedPackageID;
    /**
     * Filled from intent extras of the same names in onCreate; each one stays null when its extra
     * is absent.
     */
    private String selectedPackageOderdID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the BaseActivity overload that takes a title; inflater and mainView are inherited
        // fields.
        super.onCreate(savedInstanceState, "Select image to create banner");
        inflater = LayoutInflater.from(this);
        View contents = inflater.inflate(R.layout.activity_select_product_image_list,
                null);
        RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);

        gridView_productImageList = (GridView) contents.findViewById(R.id.gridView_productImageList);
        tvActionBarTitle = (TextView) contents.findViewById(R.id.tvActionBarTitle);
        gridView_productImageList.setOnItemClickListener(this);
        tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);

        tvActionBarTitle.setText("Select image to create banner");
        showBackButton(true);

        if (getIntent().hasExtra("selectedProID")) {
            selectedProID = getIntent().getStringExtra("selectedProID");
        }
        if (getIntent().hasExtra("selectedPackageID")) {
            selectedPackageID = getIntent().getStringExtra("selectedPackageID");
        }
        if (getIntent().hasExtra("selectedPackageOderdID")) {
            selectedPackageOderdID = getIntent().getStringExtra("selectedPackageOderdID");
        }

        // The adapter is bound to an empty list before the request is sent, so the grid stays
        // empty until the reply is parsed.
        imageProductList = new ArrayList<ProductImages>();
        adapter = new ProductImageListAdapter(getContext(), imageProductList);
        gridView_productImageList.setAdapter(adapter);

        // Request code 1 loads the images of selectedProID; getOnResponce uses that code to route
        // the reply.
        String url = String.format(Const.listProductImage, "" + selectedProID);
        new RequestCall(getContext(), url, 1, true);
    }

    private Context getContext() {
        return SelectImageBannerActivity.this;
    }

    /**
     * Chooses the action by request code. Code 1 fills the list, and a parse exception shows the
     * empty message. Code 2 shows the message for ok or fail, then closes the activity; an
     * exception skips the finish and only logs. A null response, or any other code, shows the
     * empty message.
     */
    @Override
    public void getOnResponce(JSONObject response, int req) {
        if (req == 1 && response != null) {
            try {
                // The parser receives the current list, and its return value is stored back in the
                // field, which both the size check and the click handler read.
                imageProductList = new ParsingResponce(getContext()).productImages(imageProductList, response);

                L.v("size of banner:::" + imageProductList.size());
                if (imageProductList.size() > 0) {
                    recordFound();
                    adapter.notifyDataSetChanged();
                } else {
                    recordNotFound();
                }
            } catch (Exception e) {
                e.printStackTrace();
                recordNotFound();
            }
        } else if (req == 2 && response != null) {
            try {
                if ("ok".equalsIgnoreCase(response.getString("status"))) {

                    Toast.makeText(getContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                } else if ("fail".equalsIgnoreCase(response.getString("status"))) {
                    Toast.makeText(getContext(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                }
                // Reached after any reply that gave a status, so statuses other than ok or fail
                // also close the screen, but without a toast.
                finish();
            } catch (Exception e) {
                e.printStackTrace();

                L.v("JSONException-->" + e.getMessage());
            }
        } else {
            recordNotFound();
        }
    }

    /**
     * Hides the grid and shows the no-items text; used for an empty list, a parse failure and a
     * null reply.
     */
    public void recordNotFound() {
        gridView_productImageList.setVisibility(View.GONE);
        tvNoItemFound.setVisibility(View.VISIBLE);
    }

    public void recordFound() {
        gridView_productImageList.setVisibility(View.VISIBLE);
        tvNoItemFound.setVisibility(View.GONE);

    }

    @Override
    public void getOnResponceError(int req) {
    }

    /**
     * pos is captured by the Yes listener, so the image id is read from imageProductList when the
     * user confirms. No only dismisses the dialog and sends nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to select this product image?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        L.v("ImagePosition:::" + pos);
                        // Fills Const.addMyPackageBanner in this order: user id, package order id,
                        // product id and the chosen image id, each joined onto "" so it is passed
                        // as a string.
                        String url = String.format(Const.addMyPackageBanner, "" + userId, ""
                                + selectedPackageOderdID, "" + selectedProID, "" + imageProductList.get(pos).getImageId());
                        new RequestCall(getContext(), url, 2, true);
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();

            }
        });

        builder.create().show();
    }
}
