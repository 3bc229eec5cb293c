/*
 * Lets the user edit the points stored for one customer's order and send the change to the server.
 * onCreate fills the form from an OrderPointsBean passed in the intent. The save button is live
 * only when that bean exists; updatePoints then posts the edit as request code 1. onTaskCompleted
 * receives the raw reply for that code and passes it to parseJson, which closes the screen on
 * success and stays open on failure.
 */
package com.telvavio.app.ui.order;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.OrderPointsBean;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPointsEdit extends BaseActivity implements OnResponce,
		AsyncTaskCompleteListener {

	/**
	 * ivOrderPointSave is a TextView used as the save button; onCreate registers this activity as
	 * its click listener.
	 */
	private TextView tvActionBarTitle, ivOrderPointSave;
	private EditText etPoints, etBuyer;
	private ProgressDialog pDialog;
	private String action;
	/**
	 * Set only when the intent carries "op_bean". Both the save path and the prefill depend on it
	 * being non-null.
	 */
	private OrderPointsBean op;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Edit Order Points");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_order_point_update,
				null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Edit Order Points");
		ivOrderPointSave = (TextView) contents
				.findViewById(R.id.ivOrderPointSave);
		etPoints = (EditText) contents.findViewById(R.id.etPoints);
		etBuyer = (EditText) contents.findViewById(R.id.etBuyer);

		showBackButton(true);
		ivOrderPointSave.setOnClickListener(this);

		// Without this extra, op stays null: the fields remain blank and save does nothing.
		if (getIntent().hasExtra("op_bean")) {
			op = (OrderPointsBean) getIntent().getSerializableExtra("op_bean");
		}

		if (op != null) {
			// Buyer is only displayed here; updatePoints sends the customer from op, so editing
			// etBuyer does not change what is posted.
			etBuyer.setText(op.getCustomer().toString());
			etPoints.setText(op.getPoints().toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivOrderPointSave:
			// A click with no bean is ignored, because updatePoints reads op.getCustomer().
			if (op != null) {
				updatePoints();
			}
			break;
		default:
			break;
		}
		// Runs for every click after the local handling, so the base class can still react to its
		// own views.
		super.onClick(v);
	}

	private void updatePoints() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("url", Const.orderUpdatePoints);
		params.put("action", "update");
		params.put("customer", op.getCustomer() + "");
		// Trimmed but not checked, so a blank field is posted as an empty string.
		params.put("points", etPoints.getText().toString().trim());
		params.put("vid", userId);
		// Request code 1 must match the check in onTaskCompleted, or the reply is dropped.
		new RequestApiController(getContext(), params, true, 1, "POST");
	}

	/**
	 * Only "ok" or "fail" (any letter case) are acted on; any other status shows nothing. A
	 * missing "status" or "message" key is logged and the screen stays open.
	 */
	public void parseJson(JSONObject response) {

		try {
			if ("ok".equalsIgnoreCase(response.getString("status"))) {

				Toast.makeText(getContext(), "" + response.getString("message"),
						Toast.LENGTH_SHORT).show();
				finish();
			} else if ("fail".equalsIgnoreCase(response.getString("status"))) {
				Toast.makeText(getContext(), "" + response.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			L.v("JSONException-->" + e.getMessage());
		}

	}

	/**
	 * Returns the activity typed as OrderPointsEdit, so this class can be passed where that type
	 * is needed.
	 */
	private OrderPointsEdit getContext() {
		return this;
	}

	/**
	 * Left empty because this screen reads its replies as raw strings in onTaskCompleted.
	 */
	@Override
	public void getOnResponce(JSONObject response, int req) {
	}

	@Override
	public void getOnResponceError(int req) {

	}

	@Override
	public void onTaskCompleted(String response, boolean requestLoading, int req) {
		if (req == 1) {
			// A null response is ignored silently; malformed JSON shows a toast instead of
			// crashing.
			if (response != null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					parseJson(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getContext(), "Invalid Json formate", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
