package com.telvavio.app.ui.communication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.adapters.MessageAdapter;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.ExpandMessageModel;
import com.telvavio.app.model.MainMessageModel;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestApiController;
import com.telvavio.app.utils.RequestCall;
import com.telvavio.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a product's message thread page by page and lets the user post replies. Each onResume
 * calls fetchMain, which resets the paging state and loads page 1. The scroll listener asks for
 * the next page when the last row is visible and the previous response allowed more. getOnResponce
 * adds later pages to the messages already shown. loadingMore and stopLoadingData are the shared
 * gates: a request closes them, and a successful response reopens them. A posted reply (request 2)
 * or a response with request code 11 reloads from page 1.
 */
public class CommunicationCustomerList extends BaseActivity implements OnResponce, AsyncTaskCompleteListener, View.OnClickListener {

    private static int REQ_CODE_CREATE = 333;
	private TextView tvActionBarTitle,tvProductLongDesc,tvProductPrice;
	private ListView mListView;
	private TextView tvMessageListLoadingMore, tvThreadGo,tvNoItemFound;
	private EditText etThread;
    private LinearLayout llReply;

    /**
     * pagePerReq is the page size and current_page is the 1-based page number sent in the list
     * URL.
     */
    private int pagePerReq = 20;
	private int current_page = 1;
	/**
	 * loadingMore is true only between a successful page response and the next request.
	 * stopLoadingData stays true after a failed status so that scrolling stops paging.
	 */
	private Boolean loadingMore = false;
	private Boolean stopLoadingData = true;

	MainMessageModel msg = new MainMessageModel();

	private String productId, vendorID, thread_id;
	private MessageAdapter adapter;
	/**
	 * isLoad makes the first page after each reset build a new adapter; later pages only notify
	 * it.
	 */
	private boolean isLoad = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,"Communication Thread");
		inflater = LayoutInflater.from(CommunicationCustomerList.this);
		View contents = inflater.inflate(R.layout.activity_communication_cust, null);
		RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		tvProductLongDesc = (TextView) findViewById(R.id.tvProductLongDesc);
		tvProductPrice = (TextView) findViewById(R.id.tvProductPrice);
		tvMessageListLoadingMore = (TextView) contents.findViewById(R.id.tvMessageListLoadingMore);
		etThread = (EditText) contents.findViewById(R.id.etThread);
		tvThreadGo = (TextView) contents.findViewById(R.id.tvThreadGo);

		tvNoItemFound = (TextView)  contents.findViewById(R.id.tvNoItemFound);
		tvNoItemFound.setVisibility(View.GONE);

		mListView =(ListView) contents.findViewById(R.id.listCommunicationThread);
		llReply = (LinearLayout) contents.findViewById(R.id.llReply);

		tvThreadGo.setOnClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with first 15, visible 5 and total 20, lastInScreen is 20, which
                // equals the total. The page number goes up and the next page is requested,
                // provided the gates are open and a connection exists.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount) && loadingMore && !stopLoadingData
                        && Utils.checkInternetConnection(getContext())) {
                    ++current_page;
                    fetchMessageList();
                }
            }
        });
        showBackButton(true);
    }

	@Override
	protected void onResume() {
		// Running fetchMain on every resume reloads the thread from page 1 whenever the screen
		// comes back to the foreground.
		fetchMain();
		super.onResume();
	}

	public void fetchMain() {
		if (getIntent().hasExtra("thread_id")) {
			thread_id = getIntent().getStringExtra("thread_id");
		}
		if (getIntent().hasExtra("product_id")) {
			productId = getIntent().getStringExtra("product_id");
		}
		if (getIntent().hasExtra("vendor_id")) {
			vendorID = getIntent().getStringExtra("vendor_id");
		}

		// Paging stays closed until the page 1 response arrives. isLoad is reset so that response
		// builds a new adapter.
		loadingMore = false;
		stopLoadingData = true;
		current_page = 1;
		isLoad = true;
		fetchMessageList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
            case R.id.tvThreadGo:
                if(isDataValid()){
                    addMessage();
                }

                break;
        }
	}

	private void addMessage() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("url", Const.apiposttothread);
		// The thread id is taken from the first message of the first entry of the loaded thread,
		// so a page must have loaded before a reply can be sent.
		params.put("thread_id", "" + msg.getMsgCustomerList().get(0).getMsgList().get(0).getThread_id());

		// Customers always send as "U". Other users send as "V" only when their id matches the
		// vendor id from the intent.
		if (isCustomer) {
			params.put("sender", "U");
		} else {
			if (userId.equals(vendorID)) {
				params.put("sender", "V");
			} else {
				params.put("sender", "U");
			}
		}

		params.put("message_text", etThread.getText().toString().trim());

		new RequestApiController(getContext(), params, true, 2, "POST");
	}

    private boolean isDataValid() {
        boolean isValid = false;
        // A message that is empty after trimming gets focus and an error hint, and isDataValid
        // returns false.
        if(TextUtils.isEmpty(etThread.getText().toString().trim())) {
            etThread.requestFocus();
            etThread.setError("Enter Message");
        } else if(!TextUtils.isEmpty(etThread.getText().toString().trim())) {
            isValid = true;
        }
        return isValid;
    }
	
	private void fetchMessageList() {
		// Product id, username, page size and page number fill the URL placeholders in that order.
		String url = String.format(Const.apilistcustmessage, "" + productId, "" + username,"" + pagePerReq, "" + current_page);
		if (Utils.checkInternetConnection(getContext())) {
			// Closing the gate here keeps repeated scroll callbacks from requesting the same page
			// twice. Without a connection, nothing is sent and the gate stays as it was.
			loadingMore = false;
			if (current_page == 1) {
				// The last argument is true only for page 1 and false for later pages.
				new RequestCall(getContext(), url, 1, true);
			} else {
				new RequestCall(getContext(), url, 1, false);
			}
		}
	}
	
	public CommunicationCustomerList getContext() {
		return CommunicationCustomerList.this;
	}

	@Override
	public void onTaskCompleted(String responce, boolean requestLoading, int req) {
		// Request 2 is the reply post. An "ok" status clears the input and reloads the thread from
		// page 1 so the new message appears.
		if (req == 2) {
			try {
				if (responce != null) {
					if ("ok".equalsIgnoreCase(new JSONObject(responce).getString("status"))) {
						etThread.setText("");
						fetchMain();

					}
				}
			} catch (JSONException e) {
				L.v("JSONException-->" + e.getMessage());
			}
		} else {
			try {
				if (req == 11) {
					if (responce != null) {
						if ("ok".equalsIgnoreCase(new JSONObject(responce).getString("status"))) {
							fetchMain();
						}
					}
				}
			} catch (JSONException e) {
				L.v("JSONException-->" + e.getMessage());
			}
		}
	}

	@Override
	public void getOnResponce(JSONObject response, int req) {
		if (req == 1) {
			if (response != null) {
				try {
					if ("ok".equalsIgnoreCase(response.getString("status"))) {
						tvNoItemFound.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						loadingMore = true;
						stopLoadingData = false;
						// The list held before parsing is kept so later pages can be added to it.
						ArrayList<ExpandMessageModel> shown = msg.getMsgCustomerList();
						msg = (new ParsingResponce(getContext()).messageForum(msg, response));
						// A later page adds its messages to the thread the adapter shows.
						if (current_page > 1 && shown != null) {
							// The new page's messages are added to the first entry of the earlier
							// list, and that list is put back on msg. With 20 messages shown, page
							// 2 brings the total to 40.
							shown.get(0).getMsgList().addAll(msg.getMsgCustomerList().get(0).getMsgList());
							msg.setMsgCustomerList(shown);
						}

						// Only the first page after a reset creates and attaches an adapter; every
						// other successful page just refreshes the one in place.
						if(current_page == 1 && isLoad) {
							L.v("set List View");

							adapter = new MessageAdapter(getContext(), msg);
							mListView.setAdapter(adapter);
							isLoad = false;
						} else {
							adapter.notifyDataSetChanged();
						}

						mListView.invalidate();
						llReply.setVisibility(View.VISIBLE);

						tvActionBarTitle.setVisibility(View.VISIBLE);
						tvProductLongDesc.setVisibility(View.VISIBLE);
						tvProductPrice.setVisibility(View.VISIBLE);

						tvActionBarTitle.setText(msg.getProduct_name());
						tvProductLongDesc.setText(msg.getProduct_description());
						// The price is shown with a "$ " prefix.
						tvProductPrice.setText("$ " + msg.getProduct_price());

					} else {
						// A failed status on page 1 hides the thread and the reply bar and shows
						// the server's message, or "No Items Found !!" when that message is empty.
						// On later pages only paging stops.
						if (current_page == 1) {
                            llReply.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							tvNoItemFound.setVisibility(View.VISIBLE);
							String failMsg = response.optString("message");
							if(TextUtils.isEmpty(failMsg)) {
								tvNoItemFound.setText("No Items Found !!");
							} else {
								tvNoItemFound.setText(failMsg);
							}

							tvActionBarTitle.setVisibility(View.GONE);
							tvProductLongDesc.setVisibility(View.GONE);
							tvProductPrice.setVisibility(View.GONE);

							showNameDialog(getContext(), productId, username);
							
						}
						loadingMore = false;
						stopLoadingData = true;
					}
					tvMessageListLoadingMore.setVisibility(View.GONE);
				} catch (JSONException e) {
					L.v("JSONException-->" + e.getMessage());
				}
			} else {
				showNameDialog(getContext(), productId, username);
			}
		}
	}

	@Override
	public void getOnResponceError(int req) {
		// A failed later page restores the page number and reopens the gate, so the next scroll to
		// the end retries the same page.
		if (req == 1 && current_page > 1) {
			--current_page;
			loadingMore = true;
		}
	}
}
