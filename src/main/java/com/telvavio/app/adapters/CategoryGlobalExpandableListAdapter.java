/*
 * Supplies a two-level category list to an ExpandableListView. Each group row shows a
 * GlobalCategory value with a check mark tied to whether it is expanded, and each child row shows
 * the text of one ChildCategory below it. getGroupView and getChildView both reuse recycled views
 * through a CategoryHolder kept as the view tag. Both read straight from globalCategoryList, so
 * edits to that shared list appear once the list is refreshed. Children here carry no selection
 * state.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.telvavio.app.R;
import com.telvavio.app.model.ChildCategory;
import com.telvavio.app.model.GlobalCategory;

import java.util.ArrayList;

public class CategoryGlobalExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<GlobalCategory> globalCategoryList;
    private LayoutInflater inflater;

    /**
     * The constructor takes an Activity because both view methods cast context back to Activity to
     * get its layout inflater.
     */
    public CategoryGlobalExpandableListAdapter(Activity context, ArrayList<GlobalCategory> globalCategoryList) {
        this.context = context;
        this.globalCategoryList = globalCategoryList;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return globalCategoryList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return globalCategoryList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder is local here, so each call works only with the view it binds.
        CategoryHolder holder;
        if (convertView == null) {
            inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.category_expandable_row, parent, false);
            holder = new CategoryHolder();
            holder.tvCatGlobal = (CheckedTextView) convertView.findViewById(R.id.tv_cat_global);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        holder.tvCatGlobal.setText("" + globalCategoryList.get(groupPosition).getValue());
        // The mark means expanded; it is redrawn whenever the list rebinds after a group opens or
        // closes.
        holder.tvCatGlobal.setChecked(isExpanded);
        return (convertView);
    }

    @Override
    public boolean hasStableIds() {
        return false;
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The holder is stored as the row's tag so lookups run only when a row is first inflated;
     * group rows set only tvCatGlobal, child rows only childTextView.
     */
    private class CategoryHolder {
        CheckedTextView tvCatGlobal;
        TextView childTextView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty child list gives a group that expands to nothing.
        return globalCategoryList.get(groupPosition).getChildCatagoryList().size();
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        ArrayList<ChildCategory> childCategories = globalCategoryList.get(groupPosition).getChildCatagoryList();
        return childCategories.get(childPosition).getValue();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CategoryHolder holder = null;
        String children = getChild(groupPosition, childPosition);
        if (convertView == null) {
            inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.listrow_details, parent, false);
            holder = new CategoryHolder();
            holder.childTextView = (TextView) convertView.findViewById(R.id.tv_cat_child);
            convertView.setTag(holder);
        } else {
            // A recycled child row already holds its TextView in the tag, so only the text needs
            // binding below.
            holder = (CategoryHolder) convertView.getTag();
        }
        holder.childTextView.setText(children);

        return convertView;
    }
}
