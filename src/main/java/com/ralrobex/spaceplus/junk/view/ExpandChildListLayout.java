/*
 * Rebuilds its children as one ExpandChildListView per non-whitelisted JunkSubChildType, each
 * given the shared checkbox listener and the Entries from setEntrys. It then strips the
 * whitelisted items from the caller's list.
 */
package com.ralrobex.spaceplus.junk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrobex.spaceplus.base.utils.DataReport.Entries;
import com.ralrobex.spaceplus.junk.adapter.MyExpandableListAdapter;
import com.ralrobex.spaceplus.junk.engine.bean.JunkSubChildType;

import java.util.ArrayList;
import java.util.List;

public class ExpandChildListLayout extends LinearLayout {

    private Entries mEntries;

    private Context mContext;

    public ExpandChildListLayout(Context context) {
        this(context, null);
    }

    public void setEntrys(Entries entries) {
        mEntries = entries;
    }

    public ExpandChildListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }


    public void setmChildViewList(boolean hasSection,
                                  List<JunkSubChildType> list,
                                  final MyExpandableListAdapter.SubChildCheckBoxClickListener listener) {
        // A null or empty list, or hasSection false, returns before removeAllViews, so rows from
        // an earlier call stay shown.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (!hasSection) {
            return;
        }

        removeAllViews();
        final int size = list.size();
        List<JunkSubChildType> whiteListInfo = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final JunkSubChildType itemchild = list.get(i);
            if (!itemchild.isWhiteList) {
                ExpandChildListView expandChildListView = new ExpandChildListView(mContext);
                expandChildListView.initChildView(itemchild, listener);
                // Each row gets mEntries when it is created, so setEntrys must come before this
                // call to reach the rows.
                expandChildListView.setEntries(mEntries);
                this.addView(expandChildListView);
            } else {
                whiteListInfo.add(itemchild);
            }
        }

        //移除白名单中的子项
        list.removeAll(whiteListInfo);

    }
}
