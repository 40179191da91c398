/*
 * Shows a list that mixes AppInfo entries and ShowPrivateAppsAddIconInfo entries, each as an icon
 * and a label. Taps and long presses on a row are passed to an optional listener together with
 * that row's position.
 */
package com.ralsalia.privateApp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsalia.launcher.AppInfo;
import com.ralsalia.launcher.R;

import java.util.List;

public class ShowPrivateAppsAdapter extends RecyclerView.Adapter<ShowPrivateAppsAdapter.MyViewHolder>{

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLinearLayout;
        private ImageView mImgvItem;
        private TextView mTextView;

        public MyViewHolder(View view)
        {
            super(view);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.show_private_app_item);
            mImgvItem= (ImageView) view.findViewById(R.id.show_private_app_imageview);
            mTextView = (TextView) view.findViewById(R.id.show_private_app_textview);
        }
    }

    /**
     * Holds Object so an add-icon entry can sit among apps; an element of any other type binds
     * nothing and keeps the recycled row's old icon and text.
     */
    private List<Object> mAppInfosList;
    private Context context;
    private ShowPrivateAppsAdapter.OnItemClickListener mOnItemClickListener;


    public ShowPrivateAppsAdapter(Context context,List<Object> showAppInfosList) {
        this.context= context;
        this.mAppInfosList = showAppInfosList;
    }

    @Override
    public int getItemCount() {
        return mAppInfosList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // AppInfo rows use their bitmap and title; add-icon rows use a drawable resource id and
        // name.
        if (mAppInfosList.get(position) instanceof AppInfo) {
            holder.mImgvItem.setImageBitmap(((AppInfo) mAppInfosList.get(position)).iconBitmap);
            holder.mTextView.setText(((AppInfo) mAppInfosList.get(position)).title);
        } else if(mAppInfosList.get(position) instanceof ShowPrivateAppsAddIconInfo) {
            holder.mImgvItem.setImageResource(((ShowPrivateAppsAddIconInfo) mAppInfosList.get(position)).getIconResourceId());
            holder.mTextView.setText(((ShowPrivateAppsAddIconInfo) mAppInfosList.get(position)).getIconName());
        }
        // Click handlers are attached only when a listener is already set at bind time, so rows
        // bound earlier get them only when they are bound again.
        if(mOnItemClickListener!=null){
            holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this row was bound.
                    mOnItemClickListener.onClick(position);
                }
            });
            holder.mLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position);
                    // Returning true consumes the long press, so the click listener does not
                    // also fire when the finger lifts.
                    return true;
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder=new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.show_private_app_item,
                parent, false));
        return holder;
    }

    /**
     * Callbacks receive the row position, not the item, so the receiver looks the item up in its
     * own copy of the list.
     */
    public interface OnItemClickListener {
        void onClick(int position);
        void onLongClick(int position);
    }

}
