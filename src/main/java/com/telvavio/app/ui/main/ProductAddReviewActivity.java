/*
 * Lets the user rate a product and post a review with a name, email, title and comment. The post
 * button runs isDataValid, which stops at the first missing or bad field. Only if it passes does
 * postReview send the form as a POST through RequestApiController with request code 1. The reply
 * reaches onTaskCompleted, which shows the result as a toast and then closes the screen. The
 * product id comes from the launching intent.
 */
package com.telvavio.app.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.RequestApiController;
import com.telvavio.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAddReviewActivity extends BaseActivity implements
		View.OnClickListener, OnResponce, AsyncTaskCompleteListener {

	private TextView tvActionBarTitle;
	private RatingBar ratingBarAddReview;
	private EditText etAddReviewName;
	private EditText etAddReviewEmail;
	private EditText etAddReviewTitle;
	private EditText etAddReviewComment;
	private TextView ivAddReviewPostBtn;
	private String productId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Rate The Product");
		inflater = LayoutInflater.from(this);
		View contents = inflater.inflate(R.layout.activity_product_add_reviews,
				null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		setActionBarTitle(tvActionBarTitle, "Rate The Product");

		showBackButton(true);

		ratingBarAddReview = (RatingBar) contents
				.findViewById(R.id.ratingBarAddReview);
		etAddReviewName = (EditText) contents
				.findViewById(R.id.etAddReviewName);
		etAddReviewEmail = (EditText) contents
				.findViewById(R.id.etAddReviewEmail);
		etAddReviewTitle = (EditText) contents
				.findViewById(R.id.etAddReviewTitle);
		etAddReviewComment = (EditText) contents
				.findViewById(R.id.etAddReviewComment);
		ivAddReviewPostBtn = (TextView) contents
				.findViewById(R.id.ivAddReviewPostBtn);

		ivAddReviewPostBtn.setOnClickListener(this);
		ivAddReviewPostBtn.setOnClickListener(this);

		// The launching intent must carry extras that hold product_id, because getExtras() returns
		// null when there are none.
		productId = this.getIntent().getExtras().getString("product_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAddReviewPostBtn:
			if (isDataValid())
				postReview();
			break;

		default:
			break;
		}
		// After the post button is handled, every click is also passed to the base activity's
		// handler.
		super.onClick(v);
	}

	/**
	 * Checks run in a fixed order: rating, name, email present, email format, title, comment. The
	 * first failing field gets focus and an error text, except a zero rating, which gets a toast.
	 * The method returns true only when every check passes.
	 */
	private boolean isDataValid() {
		boolean isDataValid = false;
		// A RatingBar with no star selected reports 0.0, so a zero rating means the user has not
		// rated yet.
		if (ratingBarAddReview.getRating() == 0.0f) {
			Toast.makeText(this, "Rate the product", Toast.LENGTH_LONG).show();
		} else if (TextUtils
				.isEmpty(etAddReviewName.getText().toString().trim())) {
			etAddReviewName.requestFocus();
			etAddReviewName.setError("Enter Name");
		} else if (TextUtils.isEmpty(etAddReviewEmail.getText().toString()
				.trim())) {
			etAddReviewEmail.requestFocus();
			etAddReviewEmail.setError("Enter Email Id");
		} else if (!Utils.isValidEmail(etAddReviewEmail.getText().toString()
				.trim())) {
			etAddReviewEmail.requestFocus();
			etAddReviewEmail.setError("Enter Valid Email Id");
		} else if (TextUtils.isEmpty(etAddReviewTitle.getText().toString()
				.trim())) {
			etAddReviewTitle.requestFocus();
			etAddReviewTitle.setError("Enter Title");
		} else if (TextUtils.isEmpty(etAddReviewComment.getText().toString()
				.trim())) {
			etAddReviewComment.requestFocus();
			etAddReviewComment.setError("Enter Comment");
		} else if (!TextUtils.isEmpty(etAddReviewName.getText().toString()
				.trim())) {
			isDataValid = true;
		}

		return isDataValid;
	}

	private void postReview() {
		L.v("ratingBarReview.getRating()-->" + ratingBarAddReview.getRating());

		Map<String, String> params = new HashMap<String, String>();
		// The request target travels in the same map as the form fields, under the key url.
		params.put("url", Const.productAddReview);
		params.put("pid", "" + productId);
		// The rating is sent as float text, so three stars is sent as 3.0.
		params.put("vote", "" + ratingBarAddReview.getRating());
		params.put("author", etAddReviewName.getText().toString().trim());
		params.put("email", etAddReviewEmail.getText().toString().trim());
		params.put("title", etAddReviewTitle.getText().toString().trim());
		params.put("html", etAddReviewComment.getText().toString().trim());

		new RequestApiController(getContext(), params, true, 1, "POST");
	}

	public void parseJson(JSONObject response) {

	}

	private ProductAddReviewActivity getContext() {
		return this;
	}

	@Override
	public void getOnResponceError(int req) {

	}

	@Override
	public void onTaskCompleted(String responce, boolean requestLoading, int sc) {
		// Only replies with code 1 are handled. The fail branch shows the server's message field,
		// and a reply that is not valid JSON is logged.
		if (sc == 1) {
			try {
				JSONObject response = new JSONObject(responce);
				if (response != null) {
					if ("ok".equalsIgnoreCase(response.getString("status"))) {
						Toast.makeText(this, "Review posted successfully.",
								Toast.LENGTH_SHORT).show();
					} else if ("fail".equalsIgnoreCase(response
							.getString("status"))) {
						Toast.makeText(this,
								"" + response.getString("message"),
								Toast.LENGTH_SHORT).show();
						L.v("Error in Product Add Review");
					} else {
						L.v("Problem in Response");
					}
				} else {
					L.v("Resonse Null");
				}
			} catch (JSONException e) {
				finish();
				L.v("JSONException-->" + e.getMessage());
			}
			// finish runs after every code-1 reply, so the screen closes whether the review was
			// accepted or rejected.
			finish();
		}
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		if (req == 1) {
			parseJson(response);
		}
	}
}
