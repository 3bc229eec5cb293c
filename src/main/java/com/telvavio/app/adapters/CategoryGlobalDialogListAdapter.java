/*
 * Feeds an ExpandableListView with category groups and their child entries, where each child is a
 * CheckedTextView that becomes checked when tapped. Group rows show a GlobalCategory value with a
 * check mark that follows the expanded state. Child rows take their text from that group's child
 * list. Checked children are kept in checkedChildren by packed position, and getChildView reads
 * that set on every bind so recycled rows show the right mark. A tap adds to the set and calls
 * notifyDataSetChanged, which makes the list rebind the visible rows from the set.
 */
package com.telvavio.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;

import com.telvavio.app.R;
import com.telvavio.app.model.ChildCategory;
import com.telvavio.app.model.GlobalCategory;

import java.util.ArrayList;
import java.util.HashSet;

public class CategoryGlobalDialogListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<GlobalCategory> globalCategoryList;
    private LayoutInflater inflater;
    private CategoryHolder holderGlobal, holderChild;
    /**
     * Keys are packed (group, child) positions, not category ids; the shown code only adds
     * entries, so a tapped child stays checked for the adapter's life.
     */
    private HashSet<Long> checkedChildren = new HashSet<Long>();

    /**
     * The Activity is stored as a Context and cast back to Activity whenever a row is inflated, to
     * reach its layout inflater.
     */
    public CategoryGlobalDialogListAdapter(Activity context, ArrayList<GlobalCategory> globalCategoryList) {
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
        holderGlobal = null;
        if (convertView == null) {
            inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.category_dialog_expandable_row, parent, false);
            holderGlobal = new CategoryHolder();
            holderGlobal.tvCatGlobal = (CheckedTextView) convertView.findViewById(R.id.tvCatGlobal);
            convertView.setTag(holderGlobal);
        } else {
            holderGlobal = (CategoryHolder) convertView.getTag();
        }
        // Concatenating with an empty string turns the value into text, so a null value displays
        // as the word null instead of throwing.
        holderGlobal.tvCatGlobal.setText("" + globalCategoryList.get(groupPosition).getValue());
        // The check mark here shows whether the group is open, not a selection.
        holderGlobal.tvCatGlobal.setChecked(isExpanded);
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
     * One holder type serves both row kinds: group rows fill only tvCatGlobal and child rows only
     * childTextView. It is stored as the view's tag so findViewById runs only when a row is first
     * inflated.
     */
    private class CategoryHolder {
        CheckedTextView tvCatGlobal;
        CheckedTextView childTextView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return globalCategoryList.get(groupPosition).getChildCatagoryList().size();
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        ArrayList<ChildCategory> childCategories = globalCategoryList.get(groupPosition).getChildCatagoryList();
        return childCategories.get(childPosition).getValue();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        holderChild = null;
        final String children = getChild(groupPosition, childPosition);
        if (convertView == null) {
            inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.listrow_details_radio, parent, false);
            holderChild = new CategoryHolder();
            holderChild.childTextView = (CheckedTextView) convertView.findViewById(R.id.tvCatChild);
            convertView.setTag(holderChild);
        } else {
            holderChild = (CategoryHolder) convertView.getTag();
        }
        holderChild.childTextView.setText(children);
        // The packed long combines the group and child index, so group 1 child 2 and group 2 child
        // 1 get different keys in checkedChildren.
        final long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        holderChild.childTextView.setChecked(checkedChildren.contains(packedPosition));
        // The listener is replaced on every bind so a recycled view records the position it shows
        // now; tapping only checks and never unchecks.
        holderChild.childTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                checkedChildren.add(packedPosition);
                ((CheckedTextView) v).setChecked(true);
                // A rebind is needed because other recycled rows must reread checkedChildren;
                // setChecked alone changes only the tapped view.
                notifyDataSetChanged();
            }
        });
        // Consumes row clicks so only the text view reacts
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }
}
