/*
 * Feeds an ExpandableListView from a list of group titles and a parallel list of child-string
 * lists, where mChildren.get(i) holds the children of group i. setData replaces both lists by
 * reference. Group rows show a title and an arrow icon that reflects the expanded state, and child
 * rows show a single text view. Both kinds of row reuse recycled views through a holder stored in
 * the view's tag.
 */
package com.ralsadex.settings.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.settings.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

	private List<String> mGroups = new ArrayList<String>();
	private List<List<String>> mChildren = new ArrayList<List<String>>();

	private LayoutInflater mInflater;

	public ExpandableListViewAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {

		// Child ids are the child position alone, so the same id appears in different groups.
		return childPosition;
	}

	private static class ChildViewHolder {
		TextView textView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder convertChildViewHolder;
		if (convertView == null) {
			convertChildViewHolder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.expand_listview_child, parent, false);
			convertChildViewHolder.textView = (TextView) convertView.findViewById(R.id.expand_item_tv);
			convertView.setTag(convertChildViewHolder);
		} else {
			// A recycled row already carries its holder, so the findViewById lookups are skipped.
			convertChildViewHolder = (ChildViewHolder) convertView.getTag();
		}
		convertChildViewHolder.textView.setText(mChildren.get(groupPosition).get(childPosition));

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// Handles a children list shorter than the groups list: a group with no entry reports zero
		// children instead of throwing.
		if (groupPosition >= mChildren.size()) {
			return 0;
		}
		return mChildren.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	public int getGroupCount() {
		return mGroups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	private static class GroupViewHolder {
		TextView textView;
		ImageView imageView;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder convertGroupViewHolder;
		if (convertView == null) {
			convertGroupViewHolder = new GroupViewHolder();

			convertView = mInflater.inflate(R.layout.expand_listview, parent, false);
			convertGroupViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_question);
			convertGroupViewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_expand);
			convertView.setTag(convertGroupViewHolder);
		} else {
			convertGroupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		convertGroupViewHolder.textView.setText(mGroups.get(groupPosition));
		// The arrow is applied as a background and switches to the open icon while the group is
		// expanded.
		convertGroupViewHolder.imageView.setBackgroundResource(isExpanded ? R.drawable.pro_ic_arrow_open
				: R.drawable.pro_ic_arrow);

		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Observers are not notified here, so a list already on screen refreshes only after
	 * notifyDataSetChanged is called. A null groups list would make getGroupCount throw.
	 */
	public void setData(List<String> groups, List<List<String>> children) {
		mGroups = groups;
		mChildren = children;
	}

	public boolean hasStableIds() {

		return true;
	}

}
