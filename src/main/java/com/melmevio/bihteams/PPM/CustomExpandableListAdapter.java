/*
 * Expandable list adapter over a list of Category groups. Group rows show the equipment name and
 * the schedule with its start value. Child rows show one PPMitems entry each: description,
 * schedule date, status, assignee, series and schedule name. Views are recycled, so each getter
 * rewrites every field of a reused row.
 */
package com.melmevio.bihteams.PPM;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevio.bihteams.R;

import java.util.List;

/**
 * Month list grouped by parent equipment: each group is a Category, its children the PPM rows
 * that createCollection gave it, shown with the month row layout.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * The list is kept as it was passed in, not copied. Group and child counts are read from its
     * current contents on each call.
     */
    List<Category> categoryList;

    public CustomExpandableListAdapter(Context context, List<Category> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public int getGroupCount() {
        return categoryList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categoryList.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoryList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categoryList.get(groupPosition).getItems().get(childPosition);
    }

    /**
     * Ids are plain positions. That matches hasStableIds returning false, since a position names a
     * different row once the list changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // A new view is inflated only when there is no recycled one. Otherwise the old view is
        // reused and its two texts are overwritten.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.group_ppm_category, parent, false);
        }
        Category category = categoryList.get(groupPosition);
        TextView txt_name = (TextView) view.findViewById(R.id.txt_group_name);
        TextView txt_schedule = (TextView) view.findViewById(R.id.txt_group_schedule);
        txt_name.setText(category.getEquipName());
        // The schedule and start value are joined with two spaces. For example, Schedule "Monthly"
        // and Start "S" become "Monthly  S".
        txt_schedule.setText(category.getSchedule() + "  " + category.getPDate());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_listitems_month, parent, false);
        }
        PPMitems ppMitems = categoryList.get(groupPosition).getItems().get(childPosition);

        TextView equipment = (TextView) view.findViewById(R.id.txtequip);
        TextView schedule = (TextView) view.findViewById(R.id.txtschedule);
        TextView status = (TextView) view.findViewById(R.id.txtstatus);
        TextView assignee = (TextView) view.findViewById(R.id.txtassignto);
        TextView txtseries = (TextView) view.findViewById(R.id.txtseries);
        TextView txtlocation = (TextView) view.findViewById(R.id.txtlocation);
        LinearLayout lout_assign = (LinearLayout) view.findViewById(R.id.lout_assign);

        // As in the month fragment's list: "Registered" rows hide the assignee line.
        if (ppMitems.getRmrk().equals("Registered")) {
            // Both branches set the visibility. A recycled row that was GONE for a "Registered"
            // item would otherwise stay hidden for the next item.
            lout_assign.setVisibility(View.GONE);
        } else {
            lout_assign.setVisibility(View.VISIBLE);
        }
        // The status line shows the item's remark text, the same value the Registered check above
        // tests.
        equipment.setText(ppMitems.getDesc());
        schedule.setText(ppMitems.getSchDate());
        status.setText(ppMitems.getRmrk());
        assignee.setText(ppMitems.getAssignee());
        txtseries.setText(ppMitems.getSeries());
        txtlocation.setText(ppMitems.getSchname());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click handling.
        return true;
    }
}
