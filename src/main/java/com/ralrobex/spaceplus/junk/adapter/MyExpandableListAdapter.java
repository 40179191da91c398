/*
 * Feeds an expandable list with junk-scan groups and their child rows, and draws each group in its
 * loading, scan-done or result state. A group with groupFlag -1 uses its own recommendation
 * layout, which opens the accessibility settings page; every other group uses a checkbox row that
 * can show a half-check image. Check and expand clicks change the beans, redraw through
 * notifyDataSetChanged, and then report to the registered listeners. Sub-child clicks subtract
 * sizes and prune emptied children and groups. Outside code drives scan progress through
 * itemFinishScan, itemShowScanResult, finishScan and forceStopScan; these change stateType and the
 * flags that getGroupView reads. The adapter keeps the list it was given, not a copy, so all these
 * changes land in the caller's list.
 */
package com.ralrobex.spaceplus.junk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.base.utils.DataReport.Entries;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.boost.util.AccessibilityUtils;
import com.ralrobex.spaceplus.junk.R;
import com.ralrobex.spaceplus.junk.engine.bean.BaseJunkBean;
import com.ralrobex.spaceplus.junk.engine.bean.JunkChildType;
import com.ralrobex.spaceplus.junk.engine.bean.JunkGroupTitle;
import com.ralrobex.spaceplus.junk.engine.bean.JunkSubChildType;
import com.ralrobex.spaceplus.junk.view.CustomLoading;
import com.ralrobex.spaceplus.junk.view.ExpandChildListLayout;
import com.ralrobex.spaceplus.util.PhoneUtil;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.SizeUtil;
import com.ralrobex.spaceplus.util.StringUtils;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.hawk.framework.util.PrefsUtils;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Read only by the debug log in notifyDataSetChanged.
     */
    private static String TAG = "MyExpandableListAdapter";

    /**
     * Group view types returned by getGroupType. Because getGroupTypeCount reports two types, the
     * list recycles recommendation rows and normal rows separately, so getGroupView never gets a
     * convertView of the other layout.
     */
    public static final int GROUP_TYPE_RECOMMEND = 0;
    public static final int GROUP_TYPE_NORMAL = 1;
    public static final int GROUP_TYPE_MAX_COUNT = 2;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<JunkGroupTitle> mGroupData;
    /**
     * Handed to every ChildHolder's ExpandChildListLayout and read by getEntry; it may be null.
     */
    private Entries mEntries;

    private ChildCheckBoxClickListener mChildCheckBoxClickListener;
    public void setChildClickListerner(ChildCheckBoxClickListener childCheckBoxClickListener) {
        mChildCheckBoxClickListener = childCheckBoxClickListener;
    }

    private GroupCheckBoxClickListener mGroupCheckBoxClickListener;
    public void setGroupClickListener(GroupCheckBoxClickListener groupCheckBoxClickListener) {
        mGroupCheckBoxClickListener = groupCheckBoxClickListener;
    }

    /**
     * Set by forceStopScan. It enables group rows in getGroupView and turns itemFinishScan(int)
     * into a no-op.
     */
    private boolean  isForceStop = false;

    private ChildDataRemoveListener mChildDataRemoveListener;
    public void setmChildDataRemoveListener(ChildDataRemoveListener byAccessClickListener){
        mChildDataRemoveListener = byAccessClickListener;
    }

    /**
     * Stores groupData by reference, so the adapter and the caller see the same mutations. Each
     * group's check state is refreshed before the first bind.
     */
    public MyExpandableListAdapter(Context context, List<JunkGroupTitle> groupData, Entries entries) {
        mContext = context;
        mGroupData = groupData;
        mEntries = entries;
        mLayoutInflater = LayoutInflater.from(context);
        initGroupCheckStatus();
    }

    /**
     * Maps a null or empty size string to "0.00KB", so the group size text is never blank.
     */
    private String getSizeShow(String size) {
        if (TextUtils.isEmpty(size)) {
            size = "0.00KB";

        }
        return size;
    }

    /**
     * Runs once from the constructor, so group check flags agree with their children before any
     * row is drawn.
     */
    private void initGroupCheckStatus() {
        int length = mGroupData.size();
        for (int index = 0; index < length; index++) {
            JunkGroupTitle group = mGroupData.get(index);
            group.refreshCheckStatus();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No bounds check: both positions must be valid indexes into mGroupData and the group's
        // child list.
        JunkGroupTitle group = mGroupData.get(groupPosition);
        return group.getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions. hasStableIds returns false, so the list does not rely on them
        // surviving data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        // Every child row is bound by getRealChildView.
        View convertViewTmpl = convertView;
        convertViewTmpl = getRealChildView(groupPosition, childPosition, isLastChild, convertViewTmpl, parent);// 固定样式
        return convertViewTmpl;
    }

    /**
     * Uses the view-holder pattern. Rows are recycled, so every visibility, checked state and
     * listener that depends on the bean must be set again on each call, or a reused row shows
     * another child's state.
     */
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
        final ChildHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.junk_item_expandable_child_without_style, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // The first child of a group hides its divider, so no line is drawn under the group
        // header.
        if (childPosition == 0) {
            holder.viewDivider.setVisibility(View.GONE);
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }

        final JunkGroupTitle group = mGroupData.get(groupPosition);
        final int groupFlag = group.groupFlag;

        if (childPosition == 0) {
            holder.viewDivider.setVisibility(View.GONE);
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }

        final JunkChildType junkChild = (JunkChildType) getChild(groupPosition, childPosition);

        // Hidden by default. Only the half-check case of a groupFlag 0 row shows it again, and a
        // recycled row would otherwise keep it visible.
        holder.image_half.setVisibility(View.GONE);
        setChildImageIcon(holder, junkChild);
        holder.text_childName.setText(junkChild.getTypeName());
        holder.text_child_sug.setText(junkChild.junkSuggestion);
        holder.text_child_size.setText(junkChild.junkChildSize);
        // For groupFlag 4, isRoot() returns false here, so the checkbox is INVISIBLE. It keeps its
        // space, so the row layout does not shift.
        if (groupFlag == 4) {
            if (!isRoot()) {
                holder.checkbox_child.setVisibility(View.INVISIBLE);
            } else {
                holder.checkbox_child.setChecked(junkChild.isChildChecked);
            }
        } else {
            holder.checkbox_child.setVisibility(View.VISIBLE);
            holder.checkbox_child.setChecked(junkChild.isChildChecked);
        }

        // Rows in groupFlag 8 groups show no suggestion text.
        if (groupFlag == 8) {
            holder.text_child_sug.setVisibility(View.GONE);
        } else {
            holder.text_child_sug.setVisibility(View.VISIBLE);
        }
        //缓存点击监听器
        View.OnClickListener cacheChildClicksListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the bean, redraws, and then reports. checkChildNum is 1 for a leaf child
                // and otherwise the number of sub-children; for example, a child with 3
                // sub-children reports 3.
                junkChild.toggleChildChecked();
                junkChild.toggleCheck();
                notifyDataSetChanged();
                if (mChildCheckBoxClickListener != null) {
                    int checkChildNum = 1;
                    if (junkChild.getChildren() != null && !junkChild.getChildren().isEmpty()) {
                        checkChildNum = junkChild.getChildren().size();
                    }
                    mChildCheckBoxClickListener.onChildCheckBoxClick(junkChild.isChildChecked, groupPosition, childPosition, checkChildNum);

                }
            }
        };
        // Only groupFlag 0 rows get half-check handling and an expandable sub-list. Rows of other
        // flags are flat.
        if (groupFlag == 0) {
            // When half-checked, an image replaces the checkbox and takes the click.
            if (junkChild.halfCheck) {
                holder.checkbox_child.setVisibility(View.GONE);
                holder.image_half.setVisibility(View.VISIBLE);
                holder.image_half.setImageResource(R.drawable.junk_have_check);
                holder.image_half.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (junkChild.getChildIsCheckSize(false) > 0) {
                            junkChild.getChildIsCheckNum(false);
                        }
                        // Unlike the plain checkbox listener, this path also refreshes the group's
                        // check state, so the group header reflects the change after the redraw.
                        junkChild.toggleChildChecked();
                        junkChild.toggleCheck();
                        group.refreshCheckStatus();
                        notifyDataSetChanged();
                        if (mChildCheckBoxClickListener != null) {
                            int checkChildNum = 1;
                            if (junkChild.getChildren() != null && !junkChild.getChildren().isEmpty()) {
                                checkChildNum = junkChild.getChildren().size();
                            }
                            mChildCheckBoxClickListener.onChildCheckBoxClick(junkChild.isChildChecked, groupPosition, childPosition, checkChildNum);

                        }
                    }
                });
            } else {

                holder.checkbox_child.setVisibility(View.VISIBLE);
                holder.checkbox_child.setChecked(junkChild.isChildChecked);
                holder.image_half.setVisibility(View.GONE);
                holder.checkbox_child.setOnClickListener(cacheChildClicksListener);
            }

            // Sub-children are rebound on every bind, together with the current expansion flag.
            setmChildViewList(holder, junkChild, groupPosition, childPosition);

            // Expansion is kept in the bean, not in the view, so it survives recycling. The
            // visibility below is derived from hasExpand on each bind.
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    junkChild.hasExpand = !junkChild.hasExpand;
                    notifyDataSetChanged();
                }
            });

            if (junkChild.hasExpand) {
                holder.child_list_layout.setVisibility(View.VISIBLE);
            } else {
                holder.child_list_layout.setVisibility(View.GONE);

            }
        } else {
            // The empty listener replaces any expand listener left on a recycled groupFlag 0 row.
            // Without it, tapping this row would toggle some other child's hasExpand.
            holder.child_list_layout.setVisibility(View.GONE);
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.checkbox_child.setOnClickListener(cacheChildClicksListener);
        }

        // The name uses the description color when the row is neither checked nor half-checked,
        // and the name color otherwise. Suggestion and size always use the description color.
        int textNameColor = 0;

        if ((!junkChild.isChildChecked && (!junkChild.halfCheck))) {

            textNameColor = ResUtil.getColor(R.color.junk_list_child_des);
        } else {
            textNameColor = ResUtil.getColor(R.color.junk_list_child_name);

        }
        int textColor = ResUtil.getColor(R.color.junk_list_child_des);
        holder.text_childName.setTextColor(textNameColor);
        holder.text_child_sug.setTextColor(textColor);
        holder.text_child_size.setTextColor(textColor);

        // Reset on every bind, so a recycled row never keeps a listener on the frame or an
        // unclickable checkbox.
        holder.checkbox_child.setClickable(true);
        holder.checkboxLayout.setOnClickListener(null);

        return convertView;
    }

    /**
     * Wires the sub-list's click callback. A sub-child click removes that sub-child's bytes from
     * both the child and its group, reformats both display strings, and then prunes empty entries.
     */
    private void setmChildViewList(final ChildHolder holder, final JunkChildType junkChild, final int groupPosition, final int childPosition) {
        holder.child_list_layout.setmChildViewList(junkChild.hasExpand, junkChild.getChildren(), new SubChildCheckBoxClickListener() {
            @Override
            public void onSubChildCheckBoxCheck(JunkSubChildType junkChildType) {

            }

            @Override
            public void onSubChildCheckBoxClick(boolean checked, long size, JunkSubChildType subChildType, boolean isClean, boolean isChecked) {

                // Example: a child with junkSize 500 and a sub-child of 200 drops to 300, and the
                // group's groupSizeBytes also drops by 200.
                junkChild.junkSize -= subChildType.subJunkSize;
                junkChild.junkChildSize = SizeUtil.formatSizeForJunkHeader(junkChild.junkSize);
                JunkGroupTitle groupTitleTmp = mGroupData.get(groupPosition);
                groupTitleTmp.groupSizeBytes -= subChildType.subJunkSize;
                groupTitleTmp.groupSize = SizeUtil.formatSizeForJunkHeader(groupTitleTmp.groupSizeBytes);

                junkChild.refreshCheckStatus();
                // When the child has exactly one sub-child left, that list is cleared and the
                // child is removed from its group. The removal uses childPosition as captured at
                // bind time, so the row must still sit at that index.
                if (junkChild.hasChild() && junkChild.getChildren().size() == 1) {
                    junkChild.getChildren().clear();

                    mGroupData.get(groupPosition).getChildren().remove(childPosition);
                    mGroupData.get(groupPosition).refreshCheckStatus();
                }
                JunkGroupTitle groupTitle = mGroupData.get(groupPosition);

                // A group left with no children is removed entirely, again by the groupPosition
                // captured at bind time.
                if (!groupTitle.hasChild()) {
                    mGroupData.remove(groupPosition);
                }

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Returns 0 instead of throwing when groupPosition is past the end of the list.
        return (groupPosition < mGroupData.size() ? mGroupData.get(groupPosition).getChildren().size() : 0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroupData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Must agree with the groupFlag -1 test in getGroupView; otherwise a recycled view of the
        // wrong layout would reach the wrong branch.
        JunkGroupTitle group = (JunkGroupTitle) getGroup(groupPosition);
        if (group.groupFlag == -1) {
            return GROUP_TYPE_RECOMMEND;
        }
        return GROUP_TYPE_NORMAL;
    }

    @Override
    public int getGroupTypeCount() {
        return GROUP_TYPE_MAX_COUNT;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recommendation groups return early with their own layout. Normal groups first reset
        // every view to a default and then let stateType override those defaults.
        final JunkGroupTitle group = (JunkGroupTitle) getGroup(groupPosition);

        //获取group的具体type
        int groupType = group.groupFlag;

        // The holder is stored under a keyed tag. The unkeyed setTag(groupType) near the end of
        // this method uses a separate slot, so it never overwrites a holder.
        if (groupType == -1) {
            AuthorizeGroupHolder authorizeGroupHolder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.junk_item_recommend, parent, false);
                authorizeGroupHolder = new AuthorizeGroupHolder(convertView);
                convertView.setTag(R.id.id_junk_clean_group_system_cache_authorize_item, authorizeGroupHolder);
            } else {
                authorizeGroupHolder = (AuthorizeGroupHolder) convertView
                        .getTag(R.id.id_junk_clean_group_system_cache_authorize_item);
            }
            // The border and fill colors come from the raw byte count; the title comes from the
            // formatted size string.
            authorizeGroupHolder.changeBgColor(group.groupSizeBytes);
            authorizeGroupHolder.changeAuthorizeTitleText(group.groupSize);
            return convertView;
        }
        GroupHolder holder;

        // This holder has no constructor, so its views are looked up here once per inflated row.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = mLayoutInflater.inflate(R.layout.junk_item_expandable_group2, parent, false);
            holder.image_icon = (ImageView) convertView.findViewById(R.id.groupIcon);
            holder.text_name = (TextView) convertView.findViewById(R.id.groupName);
            holder.image_expand = (ImageView) convertView.findViewById(R.id.expandable_state);
            holder.text_size = (TextView) convertView.findViewById(R.id.groupSize);
            holder.loadingView = (CustomLoading) convertView.findViewById(R.id.image_loading);
            holder.image_half = (ImageView) convertView.findViewById(R.id.image_half);
            holder.checkbox_group = (CheckBox) convertView.findViewById(R.id.checkbox_group);

            convertView.setTag(R.id.id_junk_clean_group_item, holder);
        } else {
            holder = (GroupHolder) convertView.getTag(R.id.id_junk_clean_group_item);

        }

        holder.image_icon.setImageResource(group.groupIcon);
        holder.text_name.setText(group.groupName);

        holder.text_size.setText(getSizeShow(group.groupSize));

        // Cleared first so a recycled row never keeps the previous group's listener while the
        // defaults below are applied.
        holder.checkbox_group.setOnClickListener(null);

        //默认显示
        holder.checkbox_group.setVisibility(View.VISIBLE);
        // A disabled checkbox does not fire its click listener. Only stateType 2 enables it again,
        // so group checking works only once results are shown.
        holder.checkbox_group.setEnabled(false);
        holder.image_expand.setVisibility(View.VISIBLE);
        holder.loadingView.setVisibility(View.GONE);
        holder.image_half.setVisibility(View.GONE);
        holder.image_half.setOnClickListener(null);
        holder.image_half.setClickable(false);
        holder.image_icon.setVisibility(View.VISIBLE);
        holder.text_size.setVisibility(View.VISIBLE);
        // Until finishScan or forceStopScan, the row is disabled and the arrow is hidden.
        // Afterwards the arrow image follows isExpanded.
        if (isScanFinished || isForceStop) {
            convertView.setEnabled(true);
            holder.image_expand.setVisibility(View.VISIBLE);
            if (isExpanded) {
                holder.image_expand.setImageDrawable(ResUtil.getDrawable(R.drawable.junk_expand_group));
            } else {
                holder.image_expand.setImageDrawable(ResUtil.getDrawable(R.drawable.junk_arrow_down));
            }
        } else {
            holder.image_expand.setVisibility(View.GONE);
            //current have loading to block user touch
            convertView.setEnabled(false);
        }

        holder.checkbox_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupClick(groupPosition);
            }
        });

        // stateType: 0 loading, 1 item scan done, 2 results shown, 3 refresh
        if (group.stateType == 0) {
            // stateType 0 shows the spinner in place of the checkbox and size, and starts it
            // through startAnim.
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.checkbox_group.setVisibility(View.GONE);
            holder.text_size.setVisibility(View.GONE);
            holder.startAnim();
        } else if (group.stateType == 3) {
            // Draws the check state like stateType 2 but leaves the checkbox disabled, and the
            // half-check image gets no click listener.
            holder.image_icon.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.GONE);
            if (group.hasChild()) {
                holder.checkbox_group.setChecked(group.isGroupChecked);

                if (mGroupData.get(groupPosition).halfCheck) {
                    holder.checkbox_group.setVisibility(View.GONE);
                    holder.image_half.setVisibility(View.VISIBLE);
                    holder.image_half.setImageResource(R.drawable.junk_have_check);
                } else {
                    holder.checkbox_group.setVisibility(View.VISIBLE);
                    holder.image_half.setVisibility(View.GONE);
                }
            } else {
                holder.checkbox_group.setVisibility(View.INVISIBLE);
                holder.image_expand.setVisibility(View.GONE);
            }

        } else if (group.stateType == 1) {
            // Stops the spinner and shows the base_checked image as a done mark; groupFlag 8
            // groups hide even that mark.
            holder.loadingView.setVisibility(View.GONE);
            holder.loadingView.stop();
            holder.checkbox_group.setVisibility(View.GONE);
            holder.image_half.setImageResource(R.drawable.base_checked);
            holder.image_half.setVisibility(View.VISIBLE);
            holder.text_size.setVisibility(View.GONE);
            if (group.groupFlag == 8) {
                holder.image_half.setVisibility(View.GONE);
            }

        } else if (group.stateType == 2) {
            // groupFlag 8 groups keep an INVISIBLE checkbox and no size. All other groups show
            // both.
            holder.image_icon.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.GONE);
            if (group.groupFlag == 8) {
                holder.checkbox_group.setVisibility(View.INVISIBLE);
                holder.text_size.setVisibility(View.GONE);
            } else {
                holder.checkbox_group.setVisibility(View.VISIBLE);
                holder.text_size.setVisibility(View.VISIBLE);
            }
            // Unchecked first, so a group with no children, or a groupFlag 8 group, never shows a
            // checked state left on a recycled view.
            holder.checkbox_group.setChecked(false);
            holder.checkbox_group.setEnabled(true);
            if (group.hasChild()) {
                if (!(group.groupFlag == 8)) {
                    holder.checkbox_group.setChecked(group.isGroupChecked);

                    if (mGroupData.get(groupPosition).halfCheck) {
                        holder.checkbox_group.setVisibility(View.GONE);
                        holder.image_half.setVisibility(View.VISIBLE);
                        holder.image_half.setImageResource(R.drawable.junk_have_check);

                        // The half-check image forwards to onGroupClick, so it behaves like the
                        // checkbox it replaces.
                        holder.image_half.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                onGroupClick(groupPosition);
                            }
                        });

                    } else {
                        holder.checkbox_group.setVisibility(View.VISIBLE);
                        holder.image_half.setVisibility(View.GONE);
                    }
                }
            } else {
                // A group with no children cannot be checked or expanded, so both controls are
                // hidden.
                holder.checkbox_group.setVisibility(View.INVISIBLE);
                holder.image_expand.setVisibility(View.GONE);
            }

        }
        // An unkeyed tag holding groupFlag. The holder sits under R.id.id_junk_clean_group_item,
        // so it is not affected.
        convertView.setTag(groupType);

        return convertView;
    }

    /**
     * Ignores positions outside the list. Otherwise it toggles the group, redraws, and reports the
     * group's isAllChecked value after the toggle.
     */
    public void onGroupClick(int groupPosition) {
        if (mGroupData == null || mGroupData.isEmpty() || groupPosition >= mGroupData.size() || groupPosition < 0) {
            return;
        }

        JunkGroupTitle group = mGroupData.get(groupPosition);

        group.toggleCheck();// 改变状态
        notifyDataSetChanged();

        if (mGroupCheckBoxClickListener != null) {
            mGroupCheckBoxClickListener.onGroupCheckBoxClick(group.isAllChecked(), groupPosition);
        }
    }


    /**
     * Filled in by getGroupView; startAnim starts the CustomLoading spinner.
     */
    class GroupHolder {
        ImageView image_icon;
        TextView text_name;
        ImageView image_expand;
        TextView text_size;
        CustomLoading loadingView;
        ImageView image_half;
        CheckBox checkbox_group;

        public void startAnim() {
            loadingView.loading();
        }

        public void anim() {

        }
    }

    /**
     * Looks up the child row's views once per inflated row, and gives the nested sub-list the
     * adapter's mEntries when the row is created.
     */
    public class ChildHolder {
        ImageView image_child_icon;
        TextView text_childName;
        TextView text_child_sug;
        TextView text_child_size;
        CheckBox checkbox_child;
        RelativeLayout item_layout;
        ExpandChildListLayout child_list_layout;
        ImageView image_half;
        View viewDivider;
        FrameLayout checkboxLayout;

        public ImageView getImage_child_icon() {
            return image_child_icon;
        }


        public ChildHolder(View view) {
            image_child_icon = (ImageView) view.findViewById(R.id.child_image);
            text_childName = (TextView) view.findViewById(R.id.junkName);
            text_child_sug = (TextView) view.findViewById(R.id.junkSug);
            text_child_size = (TextView) view.findViewById(R.id.child_size);
            checkbox_child = (CheckBox) view.findViewById(R.id.checkbox_child);
            item_layout = (RelativeLayout) view.findViewById(R.id.junk_child_relative);
            child_list_layout = (ExpandChildListLayout) view.findViewById(R.id.child_list_layout);
            image_half = (ImageView) view.findViewById(R.id.image_half);
            viewDivider = view.findViewById(R.id.view_divider);
            child_list_layout.setEntrys(mEntries);
            checkboxLayout = (FrameLayout) view.findViewById(R.id.click_frame);
        }
    }

    /**
     * Sums junkSize only over checked children of the last group. Any exception, such as get(-1)
     * on an empty list, is swallowed, so an empty list yields 0.
     */
    public long getCheckedMemorySize() {
        long checkMemory = 0;
        try {
            JunkGroupTitle groupObject = mGroupData.get(mGroupData.size() - 1);

            for (JunkChildType childObject : groupObject.getChildren()) {
                if (childObject.isChildChecked) {
                    checkMemory += childObject.junkSize;
                }

            }

        } catch (Exception e) {

        }

        return checkMemory;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Always false here, which keeps the checkbox of groupFlag 4 rows invisible in
     * getRealChildView.
     */
    public boolean isRoot() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void setChildImageIcon(ChildHolder holder, JunkChildType childObject) {
    }


    /**
     * Saves the collapsed state per groupFlag; for example, groupFlag 3 writes false under
     * "junk_list_open_on-3". Recommendation groups are never saved.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        JunkGroupTitle group = (JunkGroupTitle) getGroup(groupPosition);
        if (group.groupFlag != -1) {
            PrefsUtils.savePrefBoolean(BaseApplication.getContext(), "junk_list_open_on-" + group.groupFlag, false);
        }
    }

    /**
     * Mirrors onGroupCollapsed and writes true under the same per-flag key.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {

        JunkGroupTitle group = (JunkGroupTitle) getGroup(groupPosition);
        if (group.groupFlag != -1) {
            PrefsUtils.savePrefBoolean(BaseApplication.getContext(), "junk_list_open_on-" + group.groupFlag, true);
        }
    }

    /**
     * Reads the key that onGroupExpanded and onGroupCollapsed save; a group never saved reads as
     * false.
     */
    public boolean isGroupOpen(JunkGroupTitle group) {
        return PrefsUtils.loadPrefBoolean(BaseApplication.getContext(), "junk_list_open_on-" + group.groupFlag, false);
    }


    /**
     * Called after a child's check toggles, with checkChildNum computed by the child listeners.
     */
    public interface ChildCheckBoxClickListener {
        void onChildCheckBoxClick(boolean isChildChecked, int groupPosition, int childPosition, int checkChildNum);
    }

    /**
     * Implemented inline in setmChildViewList, where only onSubChildCheckBoxClick has a body.
     */
    public interface SubChildCheckBoxClickListener {
        void onSubChildCheckBoxCheck(JunkSubChildType junkSubChildType);

        void onSubChildCheckBoxClick(boolean checked, long size, JunkSubChildType subChildType, boolean isClean, boolean isChecked);
    }

    /**
     * Receives the group's all-checked state after onGroupClick has toggled it.
     */
    public interface GroupCheckBoxClickListener {
        void onGroupCheckBoxClick(boolean isGroupChecked, int groupPostion);
    }

    public interface ChildDataRemoveListener {
        void showComplete(short deleteNum);
        void removeCacheInfo(BaseJunkBean
                                     baseBean);
        void updateTotalSize(boolean isChildChecked, boolean isChildChecked1, long junkSize, int checkChildNum);

    }

    /**
     * Holder for the groupFlag -1 recommendation row. systemCacheJunkSize keeps the latest size so
     * the click handler can put it into the settings page title.
     */
    class AuthorizeGroupHolder {
        TextView authorize_title;
        TextView authorize_description;
        TextView btn_authorize;
        LinearLayout authorize_icon;
        RelativeLayout junk_item_recommend_bg_view;
        String systemCacheJunkSize = "";

        public AuthorizeGroupHolder(View rootView) {
            authorize_title = (TextView) rootView.findViewById(R.id.authorize_title);
            authorize_description = (TextView) rootView.findViewById(R.id.authorize_description);
            btn_authorize = (TextView) rootView.findViewById(R.id.btn_authorize);
            authorize_icon = (LinearLayout) rootView.findViewById(R.id.authorize_icon);
            junk_item_recommend_bg_view = (RelativeLayout) rootView.findViewById(R.id.junk_item_recommend_bg_view);
            // The button and the whole row both open the accessibility service page.
            View.OnClickListener onAccessClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToAccessibilityService();
                }
            };
            btn_authorize.setOnClickListener(onAccessClickListener);
            rootView.setOnClickListener(onAccessClickListener);
        }

        /**
         * Does nothing without a context. Otherwise it formats the title resource with the last
         * stored size and passes it, with the service icon, to the accessibility settings jump.
         */
        private void jumpToAccessibilityService() {
            if (mContext != null) {

                String lable = StringUtils.format(ResUtil.getString(R.string.junk_systemcache_authorize_dialog_title),
                        systemCacheJunkSize);
                AccessibilityUtils.jumpToAccessibilityServiceActivity(mContext,
                        R.drawable.junk_accessibility_service_icon, lable, true);
            }
        }

        /**
         * 动态设置授权文案
         */
        public void changeAuthorizeTitleText(String systemCacheJunkSize) {

            // Null becomes empty, so the StringBuffer and indexOf calls below never get null.
            if (systemCacheJunkSize == null) {
                systemCacheJunkSize = "";
            }
            this.systemCacheJunkSize = systemCacheJunkSize;
            if (authorize_title != null) {

                // Builds "size brand label", with one space after the size and one after the
                // brand. An empty brand leaves two spaces together.
                final String phoneBrand = PhoneUtil.getPhoneBrand();
                final String brandTmp = (TextUtils.isEmpty(phoneBrand) ? "" : phoneBrand);
                final StringBuffer titleBuilder = new StringBuffer(systemCacheJunkSize);
                titleBuilder.append(" ");
                titleBuilder.append(brandTmp);
                titleBuilder.append(" ");
                titleBuilder.append(ResUtil.getString(R.string.junk_sys_cache));
                SpannableString mSpannableString = new SpannableString(titleBuilder);
                // The title starts with the size string, so the color span is meant to cover the
                // size text only.
                final int index = titleBuilder.toString().indexOf(systemCacheJunkSize);
                if (index >= 0) {
                    ForegroundColorSpan textSpan = new ForegroundColorSpan(
                            ResUtil.getColor(R.color.junk_systemcache_authorize_item_title_junk_color));
                    mSpannableString.setSpan(textSpan, index, systemCacheJunkSize.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                authorize_title.setText(mSpannableString);

            }
        }

        /**
         * 通过接口变色逻辑
         */
        public void changeBgColor(long junkSize) {
            // Example: 300,000,000 bytes lies between the two thresholds and gets the medium
            // color; exactly 419,430,400 gets the large color; anything under 209,715,200 gets the
            // small color.
            int color = ResUtil.getColor(R.color.junk_systemcache_authorize_item_junksize_small_color);
            if (junkSize >= 419430400L) {
                // 指定数值以上覆盖
                color = ResUtil.getColor(R.color.junk_systemcache_authorize_item_junksize_large_color);
            } else if (junkSize < 419430400L && junkSize >= 209715200L) {
                // 不足指定数值覆盖
                color = ResUtil.getColor(R.color.junk_systemcache_authorize_item_junksize_medium_color);
            } else {
                // 不足指定数值
                color = ResUtil.getColor(R.color.junk_systemcache_authorize_item_junksize_small_color);
            }
            // The row border, the icon fill and the button fill all take the same color.
            if (junk_item_recommend_bg_view != null) {
                changeDrawableStrokeColor(junk_item_recommend_bg_view.getBackground(), color);
            }

            if (authorize_icon != null) {
                changeDrawableBgColor(authorize_icon.getBackground(), color);
            }

            if (btn_authorize != null) {
                changeDrawableBgColor(btn_authorize.getBackground(), color);
            }
        }

        /**
         * 颜色变化
         */
        public void changeDrawableBgColor(Drawable drawable, int color) {
            // Only GradientDrawable backgrounds are recolored; backgrounds of any other type stay
            // as they are.
            if (drawable != null && drawable instanceof GradientDrawable) {
                GradientDrawable backDrawable = (GradientDrawable) drawable;
                backDrawable.setColor(color);
            }
        }

        /**
         * 颜色变化
         */
        public void changeDrawableStrokeColor(Drawable drawable, int color) {
            if (drawable != null && drawable instanceof GradientDrawable) {
                GradientDrawable backDrawable = (GradientDrawable) drawable;
                // The stroke width comes from a dimension resource, so only the color changes with
                // size.
                int width = ResUtil.getDimensionPixelOffset(R.dimen.junk_systemcache_authorize_item_stroke_width);
                backDrawable.setStroke(width, color);
            }
        }
    }

    /**
     * Read by getGroupView. finishScan sets it without redrawing, so it takes effect on the next
     * notifyDataSetChanged.
     */
    private boolean isScanFinished = false;

    /**
     * 统一扫描动画
     */
    public void finishScan() {
        isScanFinished = true;
    }

    /**
     * 停止扫描动画
     */
    public void forceStopScan() {
        // Moves every group to the results state and redraws. isForceStop then blocks
        // itemFinishScan(int) from moving a group back to state 1.
        int length = mGroupData.size();
        for (int index = 0; index < length; index++) {
            JunkGroupTitle group = mGroupData.get(index);
            group.stateType = 2;
        }
        notifyDataSetChanged();
        isForceStop = true;
    }

    /**
     * Updates only the first group whose flag matches, and only while it is still loading. A
     * second report for the same flag is ignored. Example: groupFlag 2 with 2048 bytes sets
     * groupSizeBytes to 2048, stores the formatted string, and redraws.
     */
    public void itemFinishScan(int groupFlag, long junkSize) {

        int length = mGroupData.size();
        for (int index = 0; index < length; index++) {
            JunkGroupTitle group = mGroupData.get(index);
            if (group.groupFlag != groupFlag) {
                continue;
            }
            if (group.stateType >= 1) {
                break;
            }
            group.stateType = 1;
            group.groupSizeBytes = junkSize;
            group.groupSize = SizeUtil.formatSizeForJunkHeader(junkSize);
            notifyDataSetChanged();
            break;
        }
    }


    /**
     * Returns an empty string when no entries object was given.
     */
    public String getEntry() {
        if (mEntries == null) {
            return "";
        }
        return mEntries.pageEntry;
    }

    /**
     * 扫描运行中 item完成动画
     */
    public void itemFinishScan(int groupPosition) {
        // Ignored after forceStopScan. Out-of-range positions are skipped, and nothing is redrawn
        // here.
        if (isForceStop) {
            return;
        }
        if (groupPosition < mGroupData.size()) {

            mGroupData.get(groupPosition).stateType = 1;
        }
    }

    /**
     * Marks the first group whose flag matches as showing results. It does not redraw, so the
     * caller must call notifyDataSetChanged.
     */
    public void itemShowScanResult(int serverType) {
        int length = mGroupData.size();
        for (int index = 0; index < length; index++) {
            JunkGroupTitle itemBean = mGroupData.get(index);
            if (itemBean.groupFlag == serverType) {
                itemBean.stateType = 2;
                break;
            }

        }
    }

    /**
     * Counts redraws, but only in debug builds.
     */
    int updateCount = 0;

    /**
     * Every redraw inside this adapter goes through this override, so the debug log counts each
     * one.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (DebugUtils.isDebug()) {
            updateCount++;
            NLog.d(TAG, "更新列表,%d", updateCount);
        }
    }
}
