/*
 * Lists the friend requests the current user has sent, loading them from the server twelve rows a
 * page as the user scrolls, and lets each one be withdrawn. onResume resets paging and asks for
 * page 1; the scroll listener adds later pages while loadingMore and stopLoadingData allow it.
 * Page replies arrive as request 1 and are appended in parseJson. A cancel is sent as request 2
 * through the fetchRequestSent overload that takes an id, and its reply in parseJsonAccept drops
 * the row saved in removedPos when the status is ok.
 */
package com.telvavio.app.ui.people;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.app.R;
import com.telvavio.app.adapters.FriendRequestSentAdapter;
import com.telvavio.app.listeners.AdapterInterface;
import com.telvavio.app.model.FriendRequestSent;
import com.telvavio.app.ui.tabfragment.BaseFragment;
import com.telvavio.app.utils.Const;
import com.telvavio.app.utils.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles row clicks itself and is passed to the adapter as its AdapterInterface callback.
 */
public class SentRequest extends BaseFragment implements AdapterView.OnItemClickListener , AdapterInterface{

    private ListView listview;
    private TextView tvNoItemFound;
    private FriendRequestSentAdapter adapter;
    private SharedPreferences prefs;
    private String userId;
    /**
     * Rows per page, sent with current_page, which counts pages from 1.
     */
    private int pagePerReq=12;
    private int current_page=1;
    /**
     * True from the start, so that scrolling before the first request goes out cannot jump to page
     * 2.
     */
    private Boolean loadingMore=true;
    /**
     * Blocks paging after the server has run out of rows; only onResume resets it.
     */
    private Boolean stopLoadingData=false;
    /**
     * Decides what a fail reply means: the end of the list once rows have loaded, an empty list
     * otherwise.
     */
    boolean hasData=false;
    private ArrayList<FriendRequestSent>  friendRequestSentList=new ArrayList<>();

    public SentRequest(){}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated comes before onResume, so the first fetch already has userId; it is
        // null if the preference is missing and is then formatted as "null".
        prefs=getContext().getSharedPreferences("com.telvavio.app", getContext().MODE_PRIVATE);
        userId=prefs.getString("com.telvavio.app.user_id", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.all_fragment,
                container, false);
        listview=(ListView)rootView.findViewById(R.id.listCountry);
        tvNoItemFound=(TextView) rootView.findViewById(R.id.tvNoItemFound);
        listview.setOnItemClickListener(this);
        adapter=new FriendRequestSentAdapter(getContext(), friendRequestSentList,this);
        listview.setAdapter(adapter);



        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Example: firstVisibleItem 3 plus visibleItemCount 9 equals totalItemCount 12, so
                // the last row is on screen and the following page is fetched, provided no request
                // is pending and paging has not stopped.
                if((lastInScreen == totalItemCount) && loadingMore==false && !stopLoadingData){
                    current_page=current_page+1;
                    fetchRequestSent();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from PeopleDetails the list is fetched again from page 1, so the rows are not
        // appended twice.
        current_page=1;
        hasData=false;
        stopLoadingData=false;
        removedPos=-1;
        friendRequestSentList.clear();
        adapter.notifyDataSetChanged();
        fetchRequestSent();
    }

    private void fetchRequestSent(){
        // Raised before sending so that further scroll events wait; it is lowered after parsing,
        // or on an error for a page beyond the first.
        loadingMore=true;
        L.v("current_page-->" + current_page);
        String requestString=String.format(Const.friendRequestSent,""+userId,""+pagePerReq,""+current_page);
        // The URL is the same either way; the last RequestCall argument is true for page 1 and
        // false for the pages added while scrolling.
        if(current_page==1){
            new RequestCall(getContext(),requestString,1,true);
        }else {
            new RequestCall(getContext(),requestString,1,false);
        }
    }
    private void fetchRequestSent(String id){

        // Reads the user id from preferences again into locals that shadow the fields, then fills
        // the cancel template with that id and the other user's id.
        SharedPreferences prefs=getContext().getSharedPreferences("com.telvavio.app", getContext().MODE_PRIVATE);
        String userId=prefs.getString("com.telvavio.app.user_id", null);

        String  url=String.format(Const.cancelSentRequest,""+userId,""+id);

        new RequestCall(getContext(),url,2,true);
    }
    public void parseJson(JSONObject response){
        if(response!=null){
            try {
                // A reply without status stops paging, and the getString call that follows throws
                // into the catch, so the list is left as it was.
                if (!response.has("status")) {

                    stopLoadingData = true;

                }
                if ("ok".equalsIgnoreCase(response.getString("status"))) {
                    hasData=true;
                    listview.setVisibility(View.VISIBLE);
                    tvNoItemFound.setVisibility(View.GONE);
                    // Every row needs the keys id, FirstName, LastName and Country; one missing
                    // key throws, keeping the rows added before it and skipping the adapter
                    // notify.
                    JSONArray jArray = response.getJSONArray("SentRequestList");


                    // Extract data from json and store into ArrayList as class objects
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObj = jArray.getJSONObject(i);

                        FriendRequestSent countryList = new FriendRequestSent();

                        countryList.setId(jObj.getString("id"));
                        countryList.setFirstName(jObj.getString("FirstName"));
                        countryList.setLastName(jObj.getString("LastName"));
                        countryList.setCountry(jObj.getString("Country"));
                        friendRequestSentList.add(countryList);
                    }


                } else if ("fail".equalsIgnoreCase(response.getString("status"))) {
                    // On a first-page fail, the server's Message text is shown in place of the
                    // list.
                    if (hasData) {
                        stopLoadingData = true;
                    } else {
                        listview.setVisibility(View.GONE);
                        tvNoItemFound.setVisibility(View.VISIBLE);
                        String failMsg = response.optString("Message");
                        tvNoItemFound.setText(failMsg);
                    }
                }
                adapter.notifyDataSetChanged();
                listview.invalidate();
            } catch (JSONException e1) {
                L.v("JSONException-->"+e1.getMessage());
            }
        }

        // Runs whether or not the reply parsed, so a later scroll can request again.
        loadingMore=false;
    }
    public void parseJsonAccept(JSONObject response){
        if(response!=null){
            try {
                // The message toast appears for every reply; optString yields an empty string when
                // the key is absent.
                String msg=response.optString("message");
                Toast.makeText(getContext(),""+msg,Toast.LENGTH_LONG).show();
                // removedPos is -1 once the list has reloaded, and the reloaded rows stay.
                if ("ok".equalsIgnoreCase(response.getString("status")) && removedPos>=0) {

                    friendRequestSentList.remove(removedPos);
                    adapter.notifyDataSetChanged();


                }
            } catch (JSONException e1) {
                L.v("JSONException-->"+e1.getMessage());
            }
        }


    }

    @Override
    protected void getOnResponceError(int req) {
        // Only list pages are handled: a failed page after the first moves current_page back one,
        // so a page 4 failure returns it to 3 and the next trigger retries 4; a failed page 1
        // keeps loadingMore true.
        if(req==1){
            if(current_page>1){
                current_page=current_page-1;
                loadingMore=false;
            }
        }
    }

    @Override
    protected void getOnResponce(JSONArray response, int req) {

    }

    /**
     * Gives the hosting activity, which is null while the fragment is detached.
     */
    private Context getContext(){
        return getActivity();
    }

    @Override
    protected void getOnResponce(JSONObject response, int req) {
        // Code 1 carries a page of the list and code 2 the result of a cancel; any other code is
        // ignored.
        if(req==1){
            parseJson(response);
            loadingMore=false;
        }else if(req==2){
            parseJsonAccept(response);
        }

    }

    @Override
    protected void onSelectCountry(String response) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Starts PeopleDetails for the clicked row, passing its id under vendor_id.
        Intent j = new Intent(getContext(),PeopleDetails.class);
        j.putExtra("vendor_id", friendRequestSentList.get(position).getId());
        startActivity(j);
    }

    /**
     * No-op; the only AdapterInterface callback this list uses is the three-argument
     * hasFriendRequestAccepted.
     */
    @Override
    public void getOnFollow(String id, int pos) {

    }

    @Override
    public void getOnUnFollow(String id, int pos) {

    }

    @Override
    public void unFriend(String id, int pos) {

    }
/**
 * Position of the row whose cancel is pending, or -1 when there is none.
 */
private int removedPos;
    @Override
    public void hasFriendRequestAccepted(String id, int pos) {



    }

    @Override
    public void showAddFriendDialog(String id, int pos) {

    }

    @Override
    public void hasFriendRequestAccepted(String id, int pos, boolean hasAccepted) {
        L.v("");
        // hasAccepted is not read; every call stores the position and sends a cancel for the given
        // id.
        removedPos=pos;
        fetchRequestSent(id);

    }
}
