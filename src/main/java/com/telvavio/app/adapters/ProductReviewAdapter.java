/*
 * Shows ProductReviews entries in the all_review_item layout, one row per review with a star
 * rating, "By " followed by the author, a reformatted date and the comment text. The date string
 * is parsed with Utils.InputDate and written back out with Utils.outputDateFormate, so the two
 * formats must agree with what getDate() returns.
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
import com.telvavio.app.model.ProductReviews;
import com.telvavio.app.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class ProductReviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductReviews> productReviewsList = new ArrayList<ProductReviews>();

	public ProductReviewAdapter(Context con,
			ArrayList<ProductReviews> productReviewsList) {
		this.context = con;
		this.productReviewsList = productReviewsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = convertView;

		ProductHolder holder;

		if (item == null) {
			item = ((Activity) this.context).getLayoutInflater().inflate(
					R.layout.all_review_item, parent, false);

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

		final ProductReviews productReviews = productReviewsList
				.get(position);
		// The vote is a string parsed to a float, so a value such as "4" gives four stars, while a
		// non-numeric value throws NumberFormatException while the row is bound.
		holder.ratingBarReview.setRating(Float.parseFloat(productReviews
				.getVote()));
		holder.tvAuthor.setText("By " + productReviews.getAuthor());
		// The date starts empty, so a date that cannot be parsed leaves the date view blank
		// instead of stopping the row; the parse error is only printed.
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
		return this.productReviewsList.size();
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
