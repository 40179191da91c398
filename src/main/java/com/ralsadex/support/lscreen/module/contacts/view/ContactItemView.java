/*
 * One tappable tile for a contact. setContactInfo fills its two text views and stores the number,
 * and a tap places a direct call to that number, requesting CALL_PHONE first when it is not held.
 * The text views are looked up in onFinishInflate, so the tile must come from layout inflation
 * before setContactInfo is called.
 */
package com.ralsadex.support.lscreen.module.contacts.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.support.lscreen.R;
import com.ralsadex.support.lscreen.module.contacts.data.ContactItem;
import com.ralsalia.launcher.commonset.permission.PermissionAssist;
import com.ralsalia.launcher.commonset.report.ReportManager;

public class ContactItemView extends LinearLayout implements View.OnClickListener {

    private TextView mNameTv;
    private TextView mPhoneNumTv;
    private String mPhoneNum;

    public ContactItemView(Context context) {
        super(context);
    }

    public ContactItemView(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactItemView(Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNameTv = (TextView) findViewById(R.id.contact_name);
        mPhoneNumTv = (TextView) findViewById(R.id.contact_num);
        // The whole tile is the click target.
        setOnClickListener(this);
    }

    public void setContactInfo(ContactItem item) {
        mPhoneNum = item.getPhoneNum();
        String name = item.getName();
        // With a name, mPhoneNumTv shows the full name and mNameTv shows only its first char.
        if (!TextUtils.isEmpty(name)) {
            mPhoneNumTv.setText(name);
            String nameActual = name;
            nameActual = nameActual.substring(0, 1);
            mNameTv.setText(nameActual);
        } else {
            // Without a name, mPhoneNumTv shows the number and mNameTv is not set here.
            mPhoneNumTv.setText(item.getPhoneNum());
        }
    }

    @Override
    public void onClick(View view) {
        // The cast needs the view's context to be an Activity; any other context throws
        // ClassCastException before the null check.
        Activity activity = (Activity) getContext();
        if (!PermissionAssist.havePermission(activity, Manifest.permission.CALL_PHONE)) {
            if (activity != null) {
                final Activity finalActivity = activity;
                // Request code 3 matches the check in onSuccess; on grant the call uses the same
                // activity.
                PermissionAssist.newInstance(3)
                        .requestPermission(activity, new PermissionAssist.PermissionListener() {
                            @Override
                            public void onSuccess(int requestCode, String[] permissions) {
                                if (requestCode == 3) {
                                    call(finalActivity);
                                }
                            }

                            @Override
                            public void onFailure(int requestCode, String[] permissions) {

                            }

                            @Override
                            public void finish(int requestCode, String[] permissions) {

                            }
                        }, Manifest.permission.CALL_PHONE);
            }
        } else {
            call(activity);
        }
        // Reported on every tap, whether or not a call starts.
        ReportManager.getInstance().onEvent("lscreen_favorites_call");
    }

    @SuppressLint("MissingPermission")
    private void call(Activity activity) {
        // The number is appended as is; a null number gives "tel:null".
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum));
        // setFlags replaces any other flags with NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A call the system refuses or cannot route is logged and dropped.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
