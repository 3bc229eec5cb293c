/*
 * Shows eight order menu tiles, and each one opens its own screen when clicked. Five tiles open
 * OrderApproved and tell it which list to show through the "order_list_item" extra: "approve",
 * "approved", "rejected", "points_redemption", or an empty string for the full list. The points,
 * customers and statistics tiles open OrderPoints, OrderCustomer and OrderStatistics with no
 * extras. The fragment makes no requests, so its BaseFragment callbacks are empty.
 */
package com.telvavio.app.ui.tabfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvavio.app.R;
import com.telvavio.app.ui.order.OrderApproved;
import com.telvavio.app.ui.order.OrderCustomer;
import com.telvavio.app.ui.order.OrderPoints;
import com.telvavio.app.ui.order.OrderStatistics;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements View.OnClickListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with the container but without attaching it lets the layout parameters from
        // XML apply while the fragment manager adds the view.
        View rootView = inflater.inflate(R.layout.fragment_order, container, false);
        // Each tile is registered with this fragment, and onClick tells them apart by view id.
        LinearLayout llOrderApprove = (LinearLayout) rootView.findViewById(R.id.llOrderApprove);
        llOrderApprove.setOnClickListener(this);
        LinearLayout llOrderApproved = (LinearLayout) rootView.findViewById(R.id.llOrderApproved);
        llOrderApproved.setOnClickListener(this);
        LinearLayout llOrderRejected = (LinearLayout) rootView.findViewById(R.id.llOrderRejected);
        llOrderRejected.setOnClickListener(this);
        LinearLayout llOrderRedemption = (LinearLayout) rootView.findViewById(R.id.llOrderPointRedemption);
        llOrderRedemption.setOnClickListener(this);
        LinearLayout llOrderPoints = (LinearLayout) rootView.findViewById(R.id.llOrderPoints);
        llOrderPoints.setOnClickListener(this);
        LinearLayout llOrderFullList = (LinearLayout) rootView.findViewById(R.id.llOrderFullList);
        llOrderFullList.setOnClickListener(this);
        LinearLayout llOrderCustomers = (LinearLayout) rootView.findViewById(R.id.llOrderCustomers);
        llOrderCustomers.setOnClickListener(this);
        LinearLayout llOrderStatistics = (LinearLayout) rootView.findViewById(R.id.llOrderStatistics);
        llOrderStatistics.setOnClickListener(this);

        return rootView;
    }

    @Override
    protected void onSelectCountry(String response) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOrderApprove:
                // intent is declared in the first case and reused by the later ones, since all
                // cases share the switch's scope.
                Intent intent = new Intent(getContext(), OrderApproved.class);
                intent.putExtra("order_list_item", "approve");
                startActivity(intent);
                break;
            case R.id.llOrderApproved:
                intent = new Intent(getContext(), OrderApproved.class);
                intent.putExtra("order_list_item", "approved");
                startActivity(intent);
                break;
            case R.id.llOrderRejected:
                intent = new Intent(getContext(), OrderApproved.class);
                intent.putExtra("order_list_item", "rejected");
                startActivity(intent);
                break;
            case R.id.llOrderPointRedemption:
                intent = new Intent(getContext(), OrderApproved.class);
                intent.putExtra("order_list_item", "points_redemption");
                startActivity(intent);
                break;
            case R.id.llOrderPoints:
                // No extra is added, so OrderPoints opens without a selected list.
                intent = new Intent(getContext(), OrderPoints.class);
                startActivity(intent);
                break;
            case R.id.llOrderFullList:
                intent = new Intent(getContext(), OrderApproved.class);
                // An empty value stands for the full list, as opposed to one of the filtered lists
                // above.
                intent.putExtra("order_list_item", "");
                startActivity(intent);
                break;
            case R.id.llOrderCustomers:
                intent = new Intent(getContext(), OrderCustomer.class);
                startActivity(intent);
                break;
            case R.id.llOrderStatistics:
                intent = new Intent(getContext(), OrderStatistics.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the host activity, which is null while the fragment is detached; clicks arrive only
     * while the view is shown.
     */
    private Context getContext() {
        return getActivity();
    }

    /**
     * This fragment sends no requests, so all three response callbacks are left empty.
     */
    @Override
    protected void getOnResponce(JSONObject response, int req) {

    }

    @Override
    protected void getOnResponceError(int req) {

    }

    @Override
    protected void getOnResponce(JSONArray response, int req) {

    }
}
