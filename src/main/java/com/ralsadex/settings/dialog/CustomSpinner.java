/*
 * A TextView that works like a dropdown for feedback issue types. A tap hides the soft keyboard
 * and opens a full-screen PickDialog that lists the feedback_types string array. The chosen row's
 * text becomes this view's text, and its index is stored for getSelectIssueType. mDialog holds the
 * most recently opened dialog so dismissDialog can close it from outside.
 */
package com.ralsadex.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralsadex.settings.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomSpinner extends TextView {
    private Dialog mDialog;
    private InputMethodManager mIMM;
    /**
     * Index into feedback_types; it is 0 before any pick, the same value as choosing the first
     * item.
     */
    private int mSelectIssueType;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIMM = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    /**
     * Builds one map per string, keyed "title", to match the "from" array given to SimpleAdapter.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<>();
        String title[] = getContext().getResources().getStringArray(R.array.feedback_types);
        Map<String, Object> map = new HashMap<>();
        for (String anArray : title) {
            map.put("title", anArray);
            list.add(map);
            // A fresh map is needed for each row; reusing one map would make every row show the
            // last string.
            map = new HashMap<>();
        }
        return list;
    }

    private void initView() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIMM != null) {
                    mIMM.hideSoftInputFromWindow(getWindowToken(), 0);
                }
                // Each tap builds a new dialog, so isSelect starts false again and another pick is
                // possible.
                mDialog = new PickDialog(getContext());
                mDialog.show();
            }
        });
    }

    public void dismissDialog() {
        // mDialog stays null until the first tap, so calling this earlier does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private class PickDialog extends FreeStyleDialog {

        /**
         * Per-dialog guard: after the first pick, further taps are ignored during the 100 ms
         * before dismissal.
         */
        private boolean isSelect = false;

        public PickDialog(Context context) {
            super(context);
            // Only this constructor turns on dismissal when the user touches outside the list.
            setCanceledOnTouchOutside(true);
        }

        public PickDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected int getResId() {
            return R.layout.dialog_select_issue;
        }

        @Override
        protected void setupView() {
            ListView listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(new SimpleAdapter(getContext(), getData(),
                    R.layout.item_select_issue, new String[]{"title"}, new int[]{R.id.title}));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isSelect) {
                        return;
                    }
                    TextView titleView = (TextView) view.findViewById(R.id.title);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                    // The row's checkbox is ticked so the user sees the choice before the dialog
                    // closes.
                    checkBox.setChecked(true);
                    isSelect = true;
                    // Dialog has no setText or postDelayed, so these calls go to the enclosing
                    // CustomSpinner, and the dismiss runs on that view's handler.
                    setText(titleView.getText());
                    mSelectIssueType = position;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 100);
                }
            });
        }
    }

    public int getSelectIssueType() {
        return mSelectIssueType;
    }
}
