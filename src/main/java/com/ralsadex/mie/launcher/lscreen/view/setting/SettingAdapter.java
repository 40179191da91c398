package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;

import java.util.List;

/**
 * Rows of the module settings: a module's icon and name, a drag handle (chosen list only) and a
 * button that moves the row to the other list (remove on the chosen list, add on the other).
 */
public class SettingAdapter extends BaseAdapter {

    public enum ListType {
        Chosen, Unchosen
    }

    private final List<SettingBean> mBeans;
    private final Context mContext;
    private final ListType mType;

    public SettingAdapter(List<SettingBean> beans, Context context, ListType type) {
        mBeans = beans;
        mContext = context;
        mType = type;
    }

    /** Height of one row in pixels. */
    public int getViewHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.setting_item_height);
    }

    @Override
    public int getCount() {
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public SettingBean getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.setting_section_item, null);
        }
        SettingBean bean = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.setting_item_icon);
        TextView name = (TextView) convertView.findViewById(R.id.setting_item_name);
        ImageView drag = (ImageView) convertView.findViewById(R.id.setting_item_drag_icon);
        ImageView option = (ImageView) convertView.findViewById(R.id.setting_option_btn);
        int iconId = InnAndroidUtil.getDrawableId(mContext, bean.iconId);
        if (iconId != 0) {
            icon.setImageResource(iconId);
        } else {
            icon.setImageDrawable(null);
        }
        int nameId = InnAndroidUtil.getStringId(mContext, bean.nameId);
        name.setText(nameId != 0 ? mContext.getString(nameId) : bean.nameId);
        if (mType == ListType.Chosen) {
            drag.setVisibility(View.VISIBLE);
            option.setImageResource(R.drawable.setting_item_remove);
            option.setEnabled(bean.canDeleted);
        } else {
            drag.setVisibility(View.INVISIBLE);
            option.setImageResource(R.drawable.setting_item_add);
            option.setEnabled(true);
        }
        return convertView;
    }
}
