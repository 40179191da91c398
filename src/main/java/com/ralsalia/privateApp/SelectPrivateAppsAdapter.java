/*
 * Shows apps as rows with an icon, title and checkbox, and tracks the selection in two forms at
 * once: check flags keyed by row position, and a list of the selected AppInfo objects.
 * initPrivateCheck seeds both from apps that were already chosen. After that, every checkbox
 * change updates both and reports the selection size to the registered listener. Tapping anywhere
 * on a row toggles its checkbox, so row taps take the same path as checkbox taps.
 */
package com.ralsalia.privateApp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsalia.launcher.AppInfo;
import com.ralsalia.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class SelectPrivateAppsAdapter extends RecyclerView.Adapter<SelectPrivateAppsAdapter.MyViewHolder>{

    class MyViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mRlItem;
        private ImageView mImgvItem;
        private TextView mTextView;
        private CheckBox mCbItem;

        public MyViewHolder(View view)
        {
            super(view);
            mRlItem = (FrameLayout) view.findViewById(R.id.rl_item);
            mImgvItem= (ImageView) view.findViewById(R.id.select_private_app_imageview);
            mTextView = (TextView) view.findViewById(R.id.select_private_app_textview);
            mCbItem = (CheckBox) view.findViewById(R.id.cb_item);
        }
    }

    private List<AppInfo> mAppInfosList;
    private Context context;
    /**
     * Keyed by row position, not by app, so an entry matches its row only while mAppInfosList
     * keeps the order it had when the flag was set.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    /**
     * Selected apps in the order they were checked; contains() (equals) keeps each app in it once.
     */
    private List<AppInfo> mCheckPrivateAppInfoStates;
    private OnSelectAppsListener mOnSelectAppsListener;

    public SelectPrivateAppsAdapter(Context context,List<AppInfo> appInfosList) {
        this.context= context;
        this.mAppInfosList = appInfosList;
        mCheckPrivateAppInfoStates = new ArrayList<>();
    }

    public List<AppInfo> getAppInfosList() { return mAppInfosList; }

    @Override
    public int getItemCount() {
        return mAppInfosList.size();
    }

    /**
     * Returns the live array, not a copy, so a caller that clears it also clears the adapter's
     * check state.
     */
    public SparseBooleanArray getPrivateAppCheckStates(){
        return  mCheckStates;
    }

    public List<AppInfo> getPrivateAppListStates(){
        return  mCheckPrivateAppInfoStates;
    }

    /**
     * Every given app joins the selection even if it is absent from the list, but only apps found
     * by equals get a checked row. Apps already in the selection are not added again.
     */
    public void initPrivateCheck(List<AppInfo> privateApps){
        if(privateApps!=null){
            int size=privateApps.size();
            for(int i=0;i<size;i++){
                if(!mCheckPrivateAppInfoStates.contains(privateApps.get(i))){
                    mCheckPrivateAppInfoStates.add(privateApps.get(i));
                }
                // Found by equals; for example, an app at index 3 of mAppInfosList sets flag 3,
                // and an app not in the list sets no flag.
                int index=mAppInfosList.indexOf(privateApps.get(i));
                if(index>=0){
                    mCheckStates.put(index,true);
                }
            }
        }
    }

    /**
     * Only swaps the list; check flags and the selected list are left as they were.
     */
    public void setAppInfosList(List<AppInfo> appInfosList) { this.mAppInfosList = appInfosList; }
    public void setSelectAppsListener(OnSelectAppsListener listener){
        mOnSelectAppsListener = listener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The tag holds the row this checkbox is bound to now, and the change listener reads it
        // back instead of relying on a captured value.
        holder.mCbItem.setTag(position);
        holder.mCbItem.setVisibility(View.VISIBLE);
        // This runs while the previous bind's listener is still attached. Because the tag already
        // holds the new position, that listener just writes this row's own stored state back.
        holder.mCbItem.setChecked(mCheckStates.get(position, false));
        holder.mRlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox fires its change listener, which does all the bookkeeping.
                holder.mCbItem.setChecked(!holder.mCbItem.isChecked());
            }
        });

        holder.mCbItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int position = (int) buttonView.getTag();
                if (isChecked) {
                    if(!mCheckPrivateAppInfoStates.contains(mAppInfosList.get(position))){
                        mCheckPrivateAppInfoStates.add(mAppInfosList.get(position));
                    }
                    mCheckStates.put(position, true);
                } else {
                    if(mCheckPrivateAppInfoStates.contains(mAppInfosList.get(position))){
                        mCheckPrivateAppInfoStates.remove(mAppInfosList.get(position));
                    }
                    mCheckStates.put(position, false);
                }
                // Passes the total number selected, not the change; the listener is called without
                // a null check, so it must be set before any checkbox changes.
                mOnSelectAppsListener.onSelectApps(mCheckPrivateAppInfoStates.size());
            }
        });
        // Always true for a non-null element of this list, so it only skips null entries.
        if (mAppInfosList.get(position) instanceof AppInfo) {
            holder.mImgvItem.setImageBitmap(mAppInfosList.get(position).iconBitmap);
            holder.mTextView.setText(mAppInfosList.get(position).title);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder=new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.select_private_app_item,
                parent, false));
        return holder;
    }

    public interface OnSelectAppsListener {
        void onSelectApps(int addCount);
    }

}
