/*
 * Shows a fixed line of text in the activity_test layout and logs its create, resume and pause
 * callbacks through NLog.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.os.Bundle;
import android.widget.TextView;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.hook.Routable;
import com.ralsadex.mie.launcher.lscreen.ui.base.BaseActivity;

@Routable
public class TargetActivity extends BaseActivity {
    private static final String TAG = "TargetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NLog.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // The cast assumes activity_test holds a TextView with id message, and setContentView must
        // run first or findViewById finds nothing.
        TextView message = (TextView) findViewById(R.id.message);
        message.setText("I am TargetActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NLog.v(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        NLog.v(TAG, "onPause");
    }
}
