/*
 * Lists the user's shipping costs fetched from the server and, when a row is tapped, shows that
 * entry's zone, cost and weight in a full-screen dialog. The add button opens
 * ShippingCostAddActivity for a result, and a RESULT_OK reply refreshes the list. Delete taps
 * arrive through the OnAction callback getOnClickDelete, which leads to a confirmation dialog and
 * a request with code 2. getOnResponce tells the list reply (code 1) from the delete reply (code
 * 2) and refreshes the list after a successful delete.
 */
package com.telvavio.app.ui.products;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.ShippingCostAdapter;
import com.telvavio.app.listeners.OnAction;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.ShippingCost;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingCostActivity extends BaseTabActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnResponce, OnAction {
    /**
     * Request codes for startActivityForResult; onActivityResult reloads the list when either
     * returns RESULT_OK.
     */
    private static int REQ_CODE_EDIT = 111;
    private static int REQ_CODE_ADD = 222;
    private ListView mListView;
    private TextView ivProductShippingCostAddBtn, tvProductShippingCostNoItemFound, tvActionBarTitle;
    private ShippingCostAdapter adapter;
    private ImageView ivCloseDialog;
    private SharedPreferences prefs;
    private String userId;
    /**
     * Backing list shared with the adapter, which the list response handler clears and refills.
     */
    private ArrayList<ShippingCost> shippingCostList = new ArrayList<ShippingCost>();
    /**
     * Views of the most recently opened detail dialog, looked up again each time one opens.
     */
    private TextView tvCostName, tvCostWeight, tvCost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Shipping Cost");

        inflater = LayoutInflater.from(this);
        View contents = inflater.inflate(R.layout.activity_product_shipping_cost, null);
        RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setActionBarTitle(tvActionBarTitle, "Shipping Cost");

        showBackButton(true);


        mListView = (ListView) contents.findViewById(android.R.id.list);

        ivProductShippingCostAddBtn = (TextView) contents.findViewById(R.id.ivProductShippingCostAddBtn);
        tvProductShippingCostNoItemFound = (TextView) contents.findViewById(R.id.tvProductShippingCostNoItemFound);

        tvProductShippingCostNoItemFound.setVisibility(View.GONE);
        ivProductShippingCostAddBtn.setOnClickListener(this);

        prefs = getSharedPreferences("com.telvavio.app", MODE_PRIVATE);
        userId = prefs.getString("com.telvavio.app.user_id", null);

        // A 3-pixel dark gray line under the last row. AbsListView.LayoutParams takes the height
        // in pixels, so its thickness does not scale with screen density.
        View listFooter = new View(getContext());
        listFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 3));
        listFooter.setBackgroundColor(getContext().getResources().getColor(R.color.gray_dark));
        // The footer is added before setAdapter, which older Android versions require for
        // addFooterView. It also takes a list position, which onItemClick has to skip.
        mListView.addFooterView(listFooter);

        adapter = new ShippingCostAdapter(this, shippingCostList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);


    }

    @Override
    protected void onResume() {
        // The list is fetched on every resume, so it also refreshes on return from the add screen.
        // onActivityResult runs before onResume and may request it once more.
        fetchShippingCostList();

        super.onResume();
    }

    /*To get all Shipping Cost*/
    private void fetchShippingCostList() {
        // Only the user id goes in the URL; request code 1 routes the reply to the list branch of
        // getOnResponce.
        String url = String.format(Const.productShippingCostList, "" + userId);
        new RequestCall(getContext(), url, 1, true);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the footer line sits past the last item
        if (position < shippingCostList.size()) {
            showNameDialog(shippingCostList.get(position));
        }
    }

    private void showNameDialog(ShippingCost shippingCost) {
        // A full-screen Theme_Light dialog with a transparent window background, so the
        // alert_dialog_cost layout supplies the visible frame.
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Light);

        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // setContentView comes after requestWindowFeature, which Android accepts only before
        // content is added.
        dialog.setContentView(R.layout.alert_dialog_cost);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        tvCostName = (TextView) dialog.findViewById(R.id.tvCostName);
        tvCost = (TextView) dialog.findViewById(R.id.tvCost);
        tvCostWeight = (TextView) dialog.findViewById(R.id.tvCostWeight);
        ivCloseDialog = (ImageView) dialog.findViewById(R.id.ivCloseDialog);

        // toString() is called on the zone name, cost and weight, so all three must be non-null
        // for the dialog to open.
        tvCostName.setText(shippingCost.getZonename().toString());
        tvCost.setText(shippingCost.getCost().toString());
        tvCostWeight.setText(shippingCost.getWeight().toString());

        // The dialog is captured as final so the close icon's listener can dismiss this instance.
        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivProductShippingCostAddBtn:
                // The user id goes in the "user_id" extra, and REQ_CODE_ADD lets onActivityResult
                // recognise the return.
                Intent intent = new Intent(ShippingCostActivity.this, ShippingCostAddActivity.class);
                intent.putExtra("user_id", userId);
                startActivityForResult(intent, REQ_CODE_ADD);
                break;

            default:
                break;
        }
        // Other views go on to BaseTabActivity's click handling.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code, or a result other than RESULT_OK, leaves the list as it is.
        if (requestCode == REQ_CODE_EDIT || requestCode == REQ_CODE_ADD) {
            if (resultCode == RESULT_OK) {
                fetchShippingCostList();
            }
        }
    }

    private Context getContext() {
        return this;
    }

    @Override
    public void getOnResponce(JSONObject response, int req) {


        if (req == 1) {

            // A null response is ignored and the current list stays on screen.
            if (response != null) {
                try {
                    if ("ok".equalsIgnoreCase(response.getString("status"))) {
                        tvProductShippingCostNoItemFound.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // The list is cleared before parsing so a refresh replaces rows instead of
                        // appending, and the parser's returned list becomes shippingCostList.
                        shippingCostList.clear();
                        shippingCostList = new ParsingResponce(getContext()).shippingCost(shippingCostList, response);
                        adapter.notifyDataSetChanged();
                        mListView.invalidate();
                    } else {
                        // Any status other than "ok" hides the list and shows the server's
                        // "Message" text, or "No Items Found !!" when that field is absent or
                        // blank.
                        mListView.setVisibility(View.GONE);
                        tvProductShippingCostNoItemFound.setVisibility(View.VISIBLE);
                        String failMsg = response.optString("Message");
                        if (TextUtils.isEmpty(failMsg)) {
                            tvProductShippingCostNoItemFound.setText("No Items Found !!");
                        } else {
                            tvProductShippingCostNoItemFound.setText(failMsg);
                        }
                    }

                } catch (JSONException e) {
                    L.v("JSONException-->" + e.getMessage());
                }
            }
        } else if (req == 2 && response != null) {
            try {
                // A delete reply shows the server's "message" either way but reloads only on "ok".
                // A missing "message" throws JSONException, which is logged and skips the toast.
                if ("ok".equalsIgnoreCase(response.getString("status"))) {
                    String message = response.getString("message");
                    Toast.makeText(getContext(), "" + message, Toast.LENGTH_LONG).show();
                    fetchShippingCostList();
                } else {
                    String message = response.getString("message");
                    Toast.makeText(getContext(), "" + message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                L.v("JSONException-->" + e.getMessage());
            }
        }
    }

    @Override
    public void getOnResponceError(int req) {

    }

    @Override
    public void getOnClickDelete(String id, String name) {
        showDeleteDialog(id, name);
    }

    @Override
    public void getOnClickEdit(String id, String name) {

    }

    @Override
    public void getOnClickRow(String id, String name) {
    }


    private void showDeleteDialog(final String id, final String name) {
        // Confirmation for one entry. An AlertDialog button closes the dialog by itself, so the
        // empty No handler still dismisses it, and only Yes sends the delete.
        new AlertDialog.Builder(getContext())
                .setTitle("Delete Shipping Cost")
                .setMessage("Are you sure you want to delete?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        deleteShippingZone(id);

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(R.drawable.ic_alert_dark)
                .show();
    }

    private void deleteShippingZone(String id) {
        // Request code 2 routes the reply to the delete branch of getOnResponce.
        String url = String.format(Const.productShippingCostDelete, "" + userId, "" + id);
        new RequestCall(getContext(), url, 2, true);
    }

}
