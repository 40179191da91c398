/*
 * Provides the content of the update-notice dialog: a list of description lines, a button that
 * opens the launcher's Play Store page, and a close button. onFinishInflate binds the views and
 * click handlers, and setListData fills the list. Both buttons end by running the IOnClickButton
 * callback, which PushReciver uses to dismiss its dialog. setListData needs onFinishInflate to
 * have run first, since it uses the bound list view.
 */
package com.ralsalia.launcher.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalia.launcher.R;
import com.ralsalia.report.ReportManager;

import java.util.ArrayList;

public class PushUpdateNotifacationView extends LinearLayout {
    

    Button mButton;
    Button mCloseButton;
    IOnClickButton mOnClickButton;
    ListView mListView;
    /**
     * Used by the list adapter to inflate one row per item.
     */
    LayoutInflater inflater;

    public PushUpdateNotifacationView(Context context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PushUpdateNotifacationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PushUpdateNotifacationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PushUpdateNotifacationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Logs this view's own report event, then opens the Play Store page; an exception from
     * startActivity, such as no app able to handle the link, is caught and printed.
     */
    private void goToGoogle(Context context) {
        ReportManager.getInstance().onEvent("launcher_update_push_notifaction_go_to_google");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralsalia.launcher"));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onFinishInflate() {
        mButton = (Button) findViewById(R.id.google_button);
        mButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The store activity is requested first, and the owner's callback runs after it.
                goToGoogle(v.getContext());
                if (mOnClickButton != null) {
                    mOnClickButton.doOtherThing();
                }

            }
        });
        mCloseButton = (Button) this.findViewById(R.id.push_close);
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickButton != null) {
                    mOnClickButton.doOtherThing();
                }
            }
        });
        mListView=(ListView)findViewById(R.id.describe_list);
        // The list only displays text, so it is disabled to keep its rows from reacting to
        // touches.
        mListView.setEnabled(false);
        super.onFinishInflate();
    }
    /**
     * The adapter reads the passed list directly, so the list must not be null and its size
     * decides the row count; an empty list shows no rows.
     */
    public void setListData(final ArrayList<String> itemlist){
        mListView.setAdapter(new BaseAdapter() {
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                
                // A fresh row is inflated for every position, ignoring convertView, and its text
                // view gets the item at that position.
                View textview = inflater.inflate(R.layout.push_describe_textview, null);
                ((TextView)textview.findViewById(R.id.push_text_item)).setText(itemlist.get(position));
                return textview;
            }
            
            @Override
            public long getItemId(int position) {
                // Every row reports id 0 and a null item; the list's contents come only from
                // getView and getCount.
                return 0;
            }
            
            @Override
            public Object getItem(int position) {
                return null;
            }
            
            @Override
            public int getCount() {
                
                return itemlist.size();
            }
        });
    }

    /**
     * Replaces any earlier callback; with null, both buttons skip the callback.
     */
    public void setOnClickButton(IOnClickButton _IOnClickButton) {
        mOnClickButton = _IOnClickButton;
    }

    /**
     * Package-private, so only classes in this package, such as PushReciver, can supply the
     * callback.
     */
    interface IOnClickButton {
        public void doOtherThing();
    }


   
}
