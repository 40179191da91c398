/*
 * Holds the views of one process row, looked up once from the item layout. key, position and
 * singleRemove are filled by other code, and SlideLeftOutAnimator reads position and singleRemove
 * to decide the delay before this row's removal animation.
 */
package com.ralrobex.spaceplus.boost.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.spaceplus.boost.engine.R;
import com.ralrobex.spaceplus.boost.view.headerAdapter.BaseHolder;

public class BoostViewHolder extends BaseHolder {

    public ImageView processIcon;
    public TextView processName;
    public TextView advise;
    public TextView processSize;
    public String key;
    public CheckBox checkBox;
    public View deliver;
    public int position;
    /**
     * When false, removal waits position * 100 ms; when true, the row slides out with no delay.
     */
    public boolean singleRemove=false;

    public BoostViewHolder(View itemView) {
        super(itemView);
        processIcon = (ImageView) itemView.findViewById(R.id.process_icon);
        processName = (TextView) itemView.findViewById(R.id.process_name);
        advise = (TextView) itemView.findViewById(R.id.advise);
        processSize = (TextView) itemView.findViewById(R.id.process_size);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        deliver = itemView.findViewById(R.id.deliver);
    }
}
