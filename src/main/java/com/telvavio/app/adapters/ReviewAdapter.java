/*
 * Shows AllProductReview entries with the all_review_delete_item layout. Each row gets a star
 * rating parsed from the vote, an author line, a reformatted date and the comment. The author line
 * also names the product when the review carries a product name.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.model.AllProductReview;
import com.telvavio.app.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class ReviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AllProductReview> allProductReviewsList = new ArrayList<AllProductReview>();

	public ReviewAdapter(Context con,
			ArrayList<AllProductReview> productReviewsList) {
		this.context = con;
		this.allProductReviewsList = productReviewsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = convertView;

		ProductHolder holder;

		if (item == null) {
			item = ((Activity) this.context).getLayoutInflater().inflate(
					R.layout.all_review_delete_item, parent, false);

			holder = new ProductHolder();
			holder.ratingBarReview = (RatingBar) item
					.findViewById(R.id.ratingBarReview);
			holder.tvTitle = (TextView) item.findViewById(R.id.tvReviewTitle);
			holder.tvAuthor = (TextView) item.findViewById(R.id.tvReviewAuthor);
			holder.tvDate = (TextView) item.findViewById(R.id.tvReviewDate);

			item.setTag(holder);
		} else {
			holder = (ProductHolder) item.getTag();
		}

		final AllProductReview productReviews = allProductReviewsList
				.get(position);
		// The vote must parse as a float; a non-numeric vote throws NumberFormatException during
		// binding.
		holder.ratingBarReview.setRating(Float.parseFloat(productReviews
				.getVote()));
		// The product name is appended only when it is not empty, so author A and product B give
		// "By A On Product B", while an empty name gives just "By A". getProduct_name() must not
		// return null, since equals is called on its result.
		String product = "By " + productReviews.getAuthor();
		if (!productReviews.getProduct_name().equals(""))

			product += " On Product " + productReviews.getProduct_name();

		holder.tvAuthor.setText(product);
		// A date that fails to parse leaves this empty, so the date view is blank while the rest
		// of the row is still filled.
		String date = "";
		try {
			Date d = Utils.InputDate.parse(productReviews.getDate());
			date = Utils.outputDateFormate.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.tvDate.setText("" + date);
		holder.tvTitle.setText(productReviews.getComment());
		return item;

	}

	@Override
	public int getCount() {
		return this.allProductReviewsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	class ProductHolder {

		TextView tvTitle, tvAuthor, tvDate, tvComment;
		RatingBar ratingBarReview;
	}

}
