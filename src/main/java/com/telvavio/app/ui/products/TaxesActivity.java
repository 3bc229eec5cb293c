/*
 * Shows the stored user's tax entries in a list loaded from the server, and lets the user open,
 * add and delete entries. onCreate builds the views and binds a TaxesAdapter to shippingTaxList.
 * onResume, and each OK result from the add screen, call fetchShippingTaxList; its reply arrives
 * in getOnResponce as request code 1 and refills that list. A delete requested through the
 * OnAction callback is confirmed in a dialog and sent as request code 2, and an "ok" reply
 * triggers another fetch. Tapping a row opens a full-screen dialog with that entry's fields.
 */
package com.telvavio.app.ui.products;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.TaxesAdapter;
import com.telvavio.app.listeners.OnAction;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.ShippingTax;
import com.telvavio.app.ui.BaseTabActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestCall;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxesActivity extends BaseTabActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnResponce, OnAction {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult reloads the list when
	 * either one comes back with RESULT_OK.
	 */
	private static int REQ_CODE_EDIT = 111;
	private static int REQ_CODE_ADD = 222;
	
	private TextView tvActionBarTitle;
	
	private TextView ivProductShippingTaxAddBtn;
	private ListView mListView;
	private TextView tvProductShippingTaxNoItemFound;
	private TaxesAdapter adapter;
	
	private TextView tvTaxCatName;
	private TextView tvTaxCatRegion;
	private TextView tvTaxCatTax;
	private TextView tvTaxCatDesc;
	private ImageView ivCloseDialog;
	
	/**
	 * Backing list shared with the adapter; it is cleared and refilled on each successful list
	 * response.
	 */
	private ArrayList<ShippingTax> shippingTaxList = new ArrayList<ShippingTax>();
	private SharedPreferences prefs;
	/**
	 * Read from shared preferences in onCreate and may be null; the ""+userId concatenation in the
	 * URL builders then inserts the text "null".
	 */
	private String userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class takes the screen title along with the saved state; the inflater and
		// mainView used below are inherited from it.
		super.onCreate(savedInstanceState, "Taxes");
    	inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_product_shipping_tax,null);
		RelativeLayout.LayoutParams  accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		mainView.addView(contents, accParams);
		
    	tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Taxes");
		showBackButton(true);
		
		// Looks up the platform list id, so the layout's ListView must use android.R.id.list.
		mListView = (ListView) contents.findViewById(android.R.id.list);
		
		ivProductShippingTaxAddBtn = (TextView) contents.findViewById(R.id.ivProductShippingTaxAddBtn);
		ivProductShippingTaxAddBtn.setOnClickListener(this);
		tvProductShippingTaxNoItemFound = (TextView) contents.findViewById(R.id.tvProductShippingTaxNoItemFound);
		tvProductShippingTaxNoItemFound.setVisibility(View.GONE);
		
		prefs = getSharedPreferences("com.telvavio.app", Context.MODE_PRIVATE);
		userId = prefs.getString("com.telvavio.app.user_id", null);
		
		// A one-pixel-high footer view draws a dark gray divider under the last row.
		View listFooter = new View(getContext());
		AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
		listFooter.setLayoutParams(lp);
		listFooter.setBackgroundColor(getContext().getResources().getColor(R.color.gray_dark));
		mListView.addFooterView(listFooter);
		
		// The adapter receives the same list object that the response handler later clears and
		// refills.
		adapter = new TaxesAdapter(getContext(), userId, shippingTaxList);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(this);

	}
	
	@Override
	protected void onResume() {
		// Reloads on every return to the foreground, including the first start right after
		// onCreate.
		fetchShippingTaxList();
		super.onResume();
	}

	private void fetchShippingTaxList() {
		// Fills the user id into the list URL template; request code 1 routes the reply to the
		// first branch of getOnResponce.
		String url = String.format(Const.productShippingTaxList, ""+userId);
		new RequestCall(getContext(), url, 1, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is used directly as an index into shippingTaxList.
		showNameDialog(shippingTaxList.get(position));
	}
	
	/**
	 * Each call builds a new dialog and rebinds the four text views and the close button,
	 * replacing the references kept from any earlier dialog.
	 */
	private void showNameDialog(ShippingTax shippingTax){
		final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Light);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.alert_dialog_text);;
		dialog.getWindow().setLayout(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		tvTaxCatName = (TextView)dialog.findViewById(R.id.tvTaxCatName);
		tvTaxCatRegion = (TextView)dialog.findViewById(R.id.tvTaxCatRegion);
		tvTaxCatTax = (TextView)dialog.findViewById(R.id.tvTaxCatTax);
		tvTaxCatDesc = (TextView)dialog.findViewById(R.id.tvTaxCatDesc);
		ivCloseDialog = (ImageView)dialog.findViewById(R.id.ivCloseDialog);

		// toString is called on each getter result, so every one of these four values must be
		// non-null.
		tvTaxCatName.setText(shippingTax.getCategoryName().toString());
        tvTaxCatRegion.setText(shippingTax.getRegion().toString());
        tvTaxCatTax.setText(shippingTax.getTax().toString());
        tvTaxCatDesc.setText(shippingTax.getDescription().toString());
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
		
		case R.id.ivProductShippingTaxAddBtn: {
			Intent intent = new Intent(getContext(), TaxesAddActivity.class);
			intent.putExtra("user_id", userId);
			startActivityForResult(intent, REQ_CODE_ADD);
			break;
		}
		
		default:
			break;
		}
		// The base class's click handler also receives every click, after the add-button case has
		// run.
		super.onClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the add or edit screen triggers a reload; any other result leaves
		// the list as it is.
		if ((requestCode==REQ_CODE_EDIT || requestCode==REQ_CODE_ADD) && resultCode==RESULT_OK) {
			fetchShippingTaxList();
		}
	}

	private Context getContext() {
		return this;
	}
	
	@Override
	public void getOnResponce(JSONObject resonse, int actionRequestCode) {
		try {
			// Code 1 is the list request; a null response, or a status other than ok or fail,
			// changes nothing on screen.
			if (actionRequestCode == 1) {
				if (resonse != null) {
					if ("ok".equalsIgnoreCase(resonse.getString("status"))) {
						tvProductShippingTaxNoItemFound.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						shippingTaxList.clear();
						// The cleared list is handed to the parser, which fills it from the
						// response, and the returned list is kept before the adapter is told to
						// redraw.
						shippingTaxList = new ParsingResponce(getContext()).taxes(shippingTaxList, resonse);
						adapter.notifyDataSetChanged();
						mListView.invalidate();

					} else if("fail".equalsIgnoreCase(resonse.getString("status"))){
						mListView.setVisibility(View.GONE);
						tvProductShippingTaxNoItemFound.setVisibility(View.VISIBLE);
						String failMsg = resonse.optString("Message");
						// optString returns an empty string for a missing key, which falls back to
						// the default text.
						if ( failMsg==null || failMsg.equals("")) {
							tvProductShippingTaxNoItemFound.setText("No Items Found !!");
						} else {
							tvProductShippingTaxNoItemFound.setText(failMsg);
						}
					}
				}
			} else if (actionRequestCode == 2) {
				if (resonse != null) {
					if ("ok".equalsIgnoreCase(resonse.getString("status"))) {
						String message = resonse.getString("message");
						Toast.makeText(getContext(), ""+message, Toast.LENGTH_LONG).show();
						fetchShippingTaxList();
					} 
				} else {
					L.v("Resonse Null");
				}
			} 
		} catch (JSONException e) {
			// A missing status or message key ends here with only a log line.
			L.v("JSONException-->" + e.getMessage());
		}
	}

	/**
	 * Request errors are not handled, so the screen keeps whatever it last showed.
	 */
	@Override
	public void getOnResponceError(int actionRequestCode) {
	}

	@Override
	public void getOnClickDelete(String id, String title) {
		showDeleteDialog(id, title);
	}

	/**
	 * The edit and row callbacks from OnAction do nothing on this screen.
	 */
	@Override
	public void getOnClickEdit(String id, String title) {
		
	}

	@Override
	public void getOnClickRow(String id, String title) {
		
	}
	
	
	/**
	 * Asks for confirmation; only the Yes button sends the delete, and the title argument is not
	 * shown.
	 */
	private void showDeleteDialog(final String id, final String title) {
    	new AlertDialog.Builder(getContext())
        .setTitle("Delete Tax")
        .setMessage("Are you sure you want to delete?")
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               deleteShippingZone(id);
            }
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
        .setIcon(R.drawable.ic_alert_dark)
         .show();
    }
		
    protected void deleteShippingZone(String productId) {
    	// Builds the delete URL from the user id and the entry id; request code 2 sends the reply
    	// to the delete branch of getOnResponce.
    	String url = String.format(Const.productShippingTaxDelete, ""+userId, ""+productId);
		new RequestCall(getContext(), url, 2, true);
	}
    
}
