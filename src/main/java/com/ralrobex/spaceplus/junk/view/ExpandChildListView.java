/*
 * One junk sub-item row. The constructor inflates the row layout into this LinearLayout and caches
 * its views, and initChildView fills them from a JunkSubChildType and wires the checkbox. A click
 * flips the item's checked flag in the model and then reports the item through the listener, so
 * the state lives in the model rather than in the row.
 */
package com.ralrobex.spaceplus.junk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.spaceplus.base.utils.DataReport.Entries;
import com.ralrobex.spaceplus.junk.R;
import com.ralrobex.spaceplus.junk.adapter.MyExpandableListAdapter;
import com.ralrobex.spaceplus.junk.engine.bean.CacheInfo;
import com.ralrobex.spaceplus.junk.engine.bean.JunkSubChildType;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.StringUtils;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class ExpandChildListView extends LinearLayout {

    private ImageView mImageView;
    private TextView mJunkName;
    private TextView mSize;

    private CheckBox mCheckBox;
    private RelativeLayout mRelativeLayout;
    private Context mContext;
    private Entries mEntries;

    public ExpandChildListView(Context context) {
        this(context, null);
    }

    private void showIngoreToast(String name) {
        Toast.makeText(BaseApplication.getContext(), StringUtils.format(ResUtil.getString(R.string.junk_has_add_white_list_name), name), Toast.LENGTH_SHORT).show();

    }




    /**
     * Returns an empty string when no Entries were set or null was passed.
     */
    public String getEntry() {
        if (mEntries == null) {
            return "";
        }
        return mEntries.pageEntry;
    }

    public TextView getmSize() {
        return mSize;
    }

    /**
     * callback must be non-null, because the click handler calls it without a check.
     */
    public void initChildView(final JunkSubChildType childType, final MyExpandableListAdapter.SubChildCheckBoxClickListener callback) {
        View.OnClickListener checkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childType.toggleChildChecked();
                callback.onSubChildCheckBoxCheck(childType);
            }
        };

        StringBuilder nameString = new StringBuilder(childType.subChildTypeName);
        CacheInfo cachInfo = childType.mCachInfo;
        // The days tag is appended only for a positive clean time other than 0xFFFF; for example,
        // a clean time of 7 formats "7" into junk_tag_days_before after the name.
        if (cachInfo != null && cachInfo.getCleanTime() > 0 && cachInfo.getCleanTime() != 0xFFFF) {
            nameString.append(StringUtils.format(ResUtil.getString(R.string.junk_tag_days_before), childType.mCachInfo.getCleanTime() + ""));
        }
        mJunkName.setText(nameString.toString());
        mSize.setText(childType.subJunkChildSize);
        mCheckBox.setChecked(childType.isChildChecked);
        // Colours come from isChildChecked at bind time only, so after a click the title keeps its
        // colour until initChildView runs again. The size text always uses the description colour.
        int colorForTitle = ResUtil.getColor(childType.isChildChecked ? R.color.junk_list_child_name : R.color.junk_list_child_des);
        int colorForSize = ResUtil.getColor(R.color.junk_list_child_des);
        mJunkName.setTextColor(colorForTitle);
        mSize.setTextColor(colorForSize);
        mCheckBox.setOnClickListener(checkClickListener);
    }

    public void setEntries(Entries entries) {
        mEntries = entries;
    }

    public ExpandChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Passing this as root attaches the inflated children to this view, so the findViewById
        // calls below search them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.junk_item_expandable_child_list, this);
        mImageView = (ImageView) view.findViewById(R.id.child_image);
        mJunkName = (TextView) view.findViewById(R.id.junkName);
        mSize = (TextView) view.findViewById(R.id.child_size);
        mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_child);
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.junk_child_relative);

    }


}
