/*
 * Shows one message thread as a list in which each row shows either a vendor-side or a
 * customer-side message block. The constructor takes its rows from the first customer entry of the
 * MainMessageModel it is given. getView parses each message's date string with Utils.InputCM and
 * reformats it with Utils.OutDateCM. It then uses the sender flag to pick which of the two layout
 * blocks is visible and filled. Views are cached in a MessageHolder tag, and a recycled row gets
 * its visibility reset on every bind.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.model.MainMessageModel;
import com.telvavio.app.model.MessageModel;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The same list object the model returns, so later changes to that model list show up here
	 * after notifyDataSetChanged.
	 */
	private ArrayList<MessageModel> threadList;
	
	
	public MessageAdapter(Context con,MainMessageModel msg) {
		this.context = con;
		// Reads only the first entry of the customer list. An empty list throws here.
		threadList = msg.getMsgCustomerList().get(0).getMsgList();
		
		L.e("threadList size :: "+threadList.size());
	}
	
	@Override
	public int getCount() {
		return threadList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {		
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MessageHolder holder;
		if (convertView == null) {
			convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.row_message_cust, parent, false);
			holder = new MessageHolder();

			holder.tvVendorMessageUserName = (TextView) convertView.findViewById(R.id.tvVendorMessageUserName);
			holder.tvVendorMessageDate = (TextView) convertView.findViewById(R.id.tvVendorMessageDate);
			holder.tvVendorMessage = (TextView) convertView.findViewById(R.id.tvVendorMessage);
			holder.tvCustomerMessageUserName = (TextView) convertView.findViewById(R.id.tvCustomerMessageUserName);
			holder.tvCustomerMessageDate = (TextView) convertView.findViewById(R.id.tvCustomerMessageDate);
			holder.tvCustomerMessage = (TextView) convertView.findViewById(R.id.tvCustomerMessage);
			holder.llVendor = (LinearLayout) convertView.findViewById(R.id.llVendor);
			holder.llCustomer = (LinearLayout) convertView.findViewById(R.id.llCustomer);

			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}

		
		MessageModel threadRow = threadList.get(position);
		
		
		
		// Starts empty so that when parsing fails and the stack trace is printed, the date field
		// is cleared instead of keeping a recycled row's old date.
		String displayDate = "";
		try {
			Date datatime = Utils.InputCM.parse(threadRow.getMessage_date());
			displayDate = Utils.OutDateCM.format(datatime);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Only the exact flag "V" selects the vendor block; any other value, such as "C", falls
		// through to the customer block. Each branch hides the other block, so a recycled row
		// never shows both.
		if (threadRow.getSender_flag().equals("V")) {
			holder.llVendor.setVisibility(View.VISIBLE);
			holder.llCustomer.setVisibility(View.GONE);
			
			holder.tvVendorMessageUserName.setText(threadRow.getUsername());
			holder.tvVendorMessageDate.setText(displayDate);
			holder.tvVendorMessage.setText(threadRow.getMessage_text());
		} else {
			holder.llVendor.setVisibility(View.GONE);
			holder.llCustomer.setVisibility(View.VISIBLE);
			
			holder.tvCustomerMessageUserName.setText(threadRow.getUsername());
			holder.tvCustomerMessageDate.setText(displayDate);
			holder.tvCustomerMessage.setText(threadRow.getMessage_text());
		}

		return convertView;
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Holds the row's views so findViewById runs only once per inflated row. Both the vendor and
	 * customer sets are kept because one row layout contains both blocks.
	 */
	class MessageHolder {
		TextView tvVendorMessageUserName;
		TextView tvVendorMessageDate;
		TextView tvVendorMessage;
		TextView tvCustomerMessageUserName;
		TextView tvCustomerMessageDate;
		TextView tvCustomerMessage;
		LinearLayout llVendor;
		LinearLayout llCustomer;
		LinearLayout llReply;
	}

}
