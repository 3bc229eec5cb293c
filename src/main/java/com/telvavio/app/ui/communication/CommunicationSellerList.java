/*
 * Shows a product's message threads in an expandable list, with one group per customer thread and
 * one child row per message, loaded page by page from the vendor message API. onResume reads the
 * product, vendor and thread ids from the intent, resets paging and requests page 1. getOnResponce
 * either builds a new adapter (page 1) or appends the next page's threads, and onScroll asks for
 * another page when the last row is visible. The flags loadingMore and stopLoadingData, the page
 * counter and the msg model are shared between these callbacks. The inner adapter draws the rows
 * and posts replies with request code 2, and a successful post reloads the list from page 1
 * through onTaskCompleted.
 */
package com.telvavio.app.ui.communication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.listeners.AsyncTaskCompleteListener;
import com.telvavio.app.listeners.OnResponce;
import com.telvavio.app.model.ExpandMessageModel;
import com.telvavio.app.model.MainMessageModel;
import com.telvavio.app.model.MessageModel;
import com.telvavio.app.ui.BaseActivity;
import com.telvavio.app.ui.payment.PaymentDetailModel;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;
import com.telvavio.app.utils.ParsingResponce;
import com.telvavio.app.utils.RequestApiController;
import com.telvavio.app.utils.RequestCall;
import com.telvavio.app.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationSellerList extends BaseActivity implements OnResponce, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener, AsyncTaskCompleteListener {
    private ExpandableListView mListView;
    private MessageExpandableListAdapter adapter;
    private static int REQ_CODE_CREATE = 333;
    /**
     * Page size sent to the list API with every request.
     */
    private int pagePerReq = 20;
    /**
     * One-based page index. onScroll increments it before requesting, and getOnResponceError rolls
     * it back.
     */
    private int current_page = 1;
    /**
     * Set true only after an "ok" list response and cleared as soon as a request is sent, so at
     * most one page request is in flight from scrolling.
     */
    private Boolean loadingMore = false;
    /**
     * True before the first answer and after any non-"ok" answer. Either one blocks further page
     * loads from onScroll.
     */
    private Boolean stopLoadingData = true;

    private TextView tvActionBarTitle, tvProductLongDesc, tvProductPrice, tvMessageListLoadingMore, tvNoItemFound;
    MainMessageModel msg = new MainMessageModel();
    /**
     * Index of the last clicked group, or -1 for none. It is re-expanded after every successful
     * load so a reload keeps the same thread open.
     */
    private int openGroup = -1;
    private String productId, vendorID, thread_id;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Communication Thread");
        inflater = LayoutInflater.from(this);
        // The layout is inflated without a parent, so its root gets no layout params of its own;
        // the MATCH_PARENT params are supplied when it is added to mainView.
        View contents = inflater.inflate(R.layout.activity_communication_thread, null);
        RelativeLayout.LayoutParams accParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.addView(contents, accParams);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        tvProductLongDesc = (TextView) findViewById(R.id.tvProductLongDesc);
        tvProductPrice = (TextView) findViewById(R.id.tvProductPrice);
        tvMessageListLoadingMore = (TextView) contents.findViewById(R.id.tvMessageListLoadingMore);
        tvNoItemFound = (TextView) contents.findViewById(R.id.tvNoItemFound);
        tvNoItemFound.setVisibility(View.GONE);

        mListView = (ExpandableListView) contents.findViewById(R.id.listCommunicationThread);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // setIndicatorBoundsRelative exists only from JELLY_BEAN_MR2, so older devices use the
        // absolute variant. Both place the expand indicator between 50 and 5 dips from the right
        // edge.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mListView.setIndicatorBounds(width - GetPixelFromDips(50.0f), width
                    - GetPixelFromDips(5.0f));
        } else {
            mListView.setIndicatorBoundsRelative(
                    width - GetPixelFromDips(50.0f), width
                            - GetPixelFromDips(5.0f));
        }

        mListView.setOnChildClickListener(this);
        mListView.setOnGroupClickListener(this);
        mListView.setOnGroupExpandListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 15, 5 visible and 20 rows in total gives 20 == 20, so the
                // last row is on screen and page current_page + 1 is requested.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount) && loadingMore && !stopLoadingData
                        && Utils.checkInternetConnection(getContext())) {
                    current_page = current_page + 1;
                    fetchMessageList();
                }
            }
        });

        showBackButton(true);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so coming back from another screen reloads the
        // list from page 1.
        fetchMain();
        super.onResume();
    }

    public void fetchMain() {

        // Each extra only overwrites its field when present, so a missing extra keeps the earlier
        // value.
        if (getIntent().hasExtra("thread_id"))
            thread_id = getIntent().getStringExtra("thread_id");

        if (getIntent().hasExtra("product_id"))
            productId = getIntent().getStringExtra("product_id");

        if (getIntent().hasExtra("vendor_id"))
            vendorID = getIntent().getStringExtra("vendor_id");

        // Paging is locked until page 1 answers, so scrolling during the reload cannot request
        // page 2.
        loadingMore = false;
        stopLoadingData = true;
        current_page = 1;
        fetchMessageList();
    }

    private void fetchMessageList() {
        // The ids are concatenated with "", so a null productId or username is sent as the text
        // "null".
        String url = String.format(Const.apilistvendormessage, "" + productId, "" + username, "" + pagePerReq, "" + current_page);
        // With no connection nothing is sent and the flags stay as they were. Page 1 passes true
        // as the last argument and later pages pass false.
        if (Utils.checkInternetConnection(getContext())) {
            loadingMore = false;
            if (current_page == 1)
                new RequestCall(getContext(), url, 1, true);
            else
                new RequestCall(getContext(), url, 1, false);
        }

    }

    /**
     * Returns the activity itself so the anonymous listeners and the inner adapter get a typed
     * reference to it.
     */
    public CommunicationSellerList getContext() {
        return this;
    }

    @Override
    public void getOnResponce(JSONObject response, int req) {
        // Request code 1 is the message-list request made by fetchMessageList.
        if (req == 1) {
            JSONObject json = response;
            if (json != null) {
                try {
                    String ok = response.getString("status");
                    if ("ok".equalsIgnoreCase(ok)) {

                        tvNoItemFound.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                        // Paging is re-armed after any "ok" page, even a short one. Only a
                        // non-"ok" answer ends it.
                        loadingMore = true;
                        stopLoadingData = false;
                        // The list currently on screen is captured before parsing replaces msg, so
                        // the new page can be appended to it.
                        ArrayList<ExpandMessageModel> shown = msg.getMsgCustomerList();
                        msg = new ParsingResponce(getContext()).messageForum(msg, response);
                        // A later page adds its customers' threads to those shown.
                        if (current_page > 1 && shown != null) {
                            // The new threads go after the earlier ones, so earlier group
                            // positions and openGroup still point at the same threads.
                            shown.addAll(msg.getMsgCustomerList());
                            msg.setMsgCustomerList(shown);
                        }
                        // Page 1 binds a new adapter to msg. Later pages only notify, because the
                        // adapter already reads the appended list.
                        if (current_page == 1) {
                            adapter = new MessageExpandableListAdapter(getContext(), msg);
                            mListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                            mListView.invalidate();
                        }
                        // onGroupExpand then collapses every other group.
                        if (openGroup != -1)
                            mListView.expandGroup(openGroup);

                        tvActionBarTitle.setVisibility(View.VISIBLE);
                        tvProductLongDesc.setVisibility(View.VISIBLE);
                        tvProductPrice.setVisibility(View.VISIBLE);

                        tvActionBarTitle.setText(msg.getProduct_name());
                        tvProductLongDesc.setText(msg.getProduct_description());

                        tvProductPrice.setText("$ " + msg.getProduct_price());
                    } else {
                        // A non-"ok" answer on a later page keeps what is shown. Only on page 1 is
                        // the list replaced by the server's message, or by a default text when
                        // that message is empty.
                        if (current_page == 1) {
                            mListView.setVisibility(View.GONE);
                            tvNoItemFound.setVisibility(View.VISIBLE);
                            String failMsg = response.optString("message");
                            if(TextUtils.isEmpty(failMsg)){
                                tvNoItemFound.setText("No Items Found !!");
                            }else{
                                tvNoItemFound.setText(failMsg);
                            }
                            tvActionBarTitle.setVisibility(View.GONE);
                            tvProductLongDesc.setVisibility(View.GONE);
                            tvProductPrice.setVisibility(View.GONE);
                        }
                        // This stops further page requests until fetchMain resets the state.
                        loadingMore = false;
                        stopLoadingData = true;
                    }
                    tvMessageListLoadingMore.setVisibility(View.GONE);

                } catch (JSONException e) {
                    L.v("JSONException-->" + e.getMessage());
                }

            } else {
                // A null list response with code 1 opens showNameDialog with the product id and
                // username.
                showNameDialog(getContext(), productId, username);
            }
        }
    }

    @Override
    public void getOnResponceError(int req) {
        // If a later page fails, the counter goes back and loadingMore is re-armed, so the next
        // scroll to the bottom retries the same page. A failed page 1 leaves paging locked.
        if (req == 1 && current_page > 1) {
            current_page = current_page - 1;
            loadingMore = true;
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every other group, so at most one thread is open at a time.
        int len = adapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            if (i != groupPosition) {
                mListView.collapseGroup(i);
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Returning false lets the list do its default expand or collapse. The index is only
        // remembered for the next reload.
        openGroup = groupPosition;
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        L.v("child clck");
        return false;
    }

    @Override
    public void onTaskCompleted(String responce, boolean requestLoading, int req) {
        // Code 2 is the reply posted by addMessage. An "ok" status reloads the list from page 1 so
        // the new message appears.
        if (req == 2) {
            try {
                if (responce != null) {
                    String ok = new JSONObject(responce).getString("status");
                    if ("ok".equalsIgnoreCase(ok)) {
                        fetchMain();
                    }
                }
            } catch (JSONException e) {
                L.v("JSONException-->" + e.getMessage());
            }
        } else {
            try {
                // Code 11 is handled the same way: an "ok" status triggers a full reload.
                if (req == 11 && responce != null) {
                    String ok = new JSONObject(responce).getString("status");
                    if ("ok".equalsIgnoreCase(ok)) {
                        fetchMain();
                    }
                }
            } catch (JSONException e) {
                L.v("JSONException-->" + e.getMessage());
            }
        }

    }

    /**
     * Groups are the entries of msgmodel's customer list, and children are the messages of each
     * entry. The model is the one passed when the adapter was built on page 1.
     */
    class MessageExpandableListAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;
        /**
         * Used by getChildView only; getGroupView uses its own local holder. Group and child rows
         * share the Holder class but each fills only its own views.
         */
        Holder holder = null;

        private class Holder {
            TextView tvCustomerName;
            TextView tvVendorMessageUserName;
            TextView tvVendorMessageDate;
            TextView tvVendorMessage;
            TextView tvCustomerMessageUserName;
            TextView tvCustomerMessageDate;
            TextView tvCustomerMessage;
            TextView tvThreadGo;
            EditText etThread;
            LinearLayout llVendor;
            LinearLayout llCustomer;
            LinearLayout llReply;
        }

        private Context context;
        MainMessageModel msgmodel;


        public MessageExpandableListAdapter(Activity context, MainMessageModel expandMessageModel) {
            this.context = context;
            msgmodel = expandMessageModel;
        }


        @Override
        public String getChild(int groupPosition, int childPosition) {
            // Returns the message date as text. getChildView calls it but does not use the result.
            return msgmodel.getMsgCustomerList().get(groupPosition).getMsgList().get(childPosition).getMessage_date() + "";
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every child id is 0; hasStableIds returns false, so the list does not rely on these
            // ids.
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            getChild(groupPosition, childPosition);
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_message, parent, false);
                holder = new Holder();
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
                holder = (Holder) convertView.getTag();
            }

            // The reply views are looked up on every bind, not cached when the row is created.
            holder.tvThreadGo = (TextView) convertView.findViewById(R.id.tvThreadGo);
            holder.etThread = (EditText) convertView.findViewById(R.id.etThread);
            holder.llReply = (LinearLayout) convertView.findViewById(R.id.llReply);

            MessageModel threadRow = msgmodel.getMsgCustomerList().get(groupPosition).getMsgList().get(childPosition);
            // The date is re-parsed and re-formatted with the two formats in Utils. On a
            // ParseException displayDate stays empty, so the row shows no date.
            Date datatime;
            String displayDate = "";
            try {
                datatime = Utils.InputCM.parse(threadRow.getMessage_date());
                displayDate = Utils.OutDateCM.format(datatime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A sender flag of "V" fills the vendor layout; any other flag fills the customer
            // layout. Exactly one of the two is visible.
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

            // The button carries this row's EditText as its tag, so a click on a recycled row
            // reads the box shown in that row.
            holder.tvThreadGo.setTag(holder.etThread);
            holder.tvThreadGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText et = (EditText) v.getTag();
                    if (isDataValid(et)) {
                        String comment = et.getText().toString().trim();
                        // groupPosition and childPosition are the final values captured at this
                        // bind, so the reply targets the thread of the message now shown.
                        addMessage(groupPosition, childPosition, comment);

                    }

                }
            });

            // Only the last message of a thread shows the reply box
            if (childPosition == msgmodel.getMsgCustomerList().get(groupPosition).getMsgList().size() - 1) {
                holder.llReply.setVisibility(View.VISIBLE);
            } else {
                holder.llReply.setVisibility(View.GONE);
            }


            return convertView;
        }


        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The number of messages in the thread at this group position.
            return msgmodel.getMsgCustomerList().get(groupPosition).getMsgList().size();

        }

        @Override
        public Object getGroup(int groupPosition) {
            return msgmodel.getMsgCustomerList().get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return msgmodel.getMsgCustomerList().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.customer_expandable_row, parent, false);
                holder = new Holder();
                holder.tvCustomerName = (TextView) convertView.findViewById(R.id.tvCustomerName);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.tvCustomerName.setText("" + msgmodel.getMsgCustomerList().get(groupPosition).getName());
            return convertView;
        }

        /**
         * Flips the model's is_checked flag.
         */
        public void setIsChecked(PaymentDetailModel paymentDetailModel) {
            if (paymentDetailModel.isIs_checked())
                paymentDetailModel.setIs_checked(false);
            else
                paymentDetailModel.setIs_checked(true);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Posts a reply to the thread of the given message via apiposttothread.
         *
         * @param grouppos
         * @param childpos
         * @param comment
         */
        private void addMessage(int grouppos, int childpos, String comment) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("url", Const.apiposttothread);
            // The thread id is read from the activity's current msg model at the clicked
            // positions.
            params.put("thread_id", "" + msg.getMsgCustomerList().get(grouppos).getMsgList().get(childpos).getThread_id());

            // A customer always posts as "U". Otherwise the sender is "V" only when userId equals
            // the vendor_id from the intent, and "U" in every other case.
            if (isCustomer) {
                params.put("sender", "U");
            } else {
                if (userId.equals(vendorID))
                    params.put("sender", "V");
                else
                    params.put("sender", "U");
            }

            params.put("message_text", comment);
            // Request code 2 routes the POST result to onTaskCompleted, which reloads the list on
            // success.
            new RequestApiController(getContext(), params, true, 2, "POST");
        }

        private boolean isDataValid(EditText etThread) {
            boolean f = false;
            // Input that is blank after trimming puts the focus on the box and shows an error, and
            // the method returns false. Any other text returns true.
            if (TextUtils.isEmpty(etThread.getText().toString().trim())) {
                etThread.requestFocus();
                etThread.setError("Enter Message");
            } else if (!TextUtils.isEmpty(etThread.getText().toString().trim())) {
                f = true;
            }
            return f;
        }
    }
}
