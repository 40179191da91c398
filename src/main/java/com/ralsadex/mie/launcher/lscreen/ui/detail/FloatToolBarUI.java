/*
 * Static helpers that detail screens use to share a news item, show popup menus below a view, and
 * open a news link in a browser. Both popup menus pass item clicks on to the activity's
 * onOptionsItemSelected, so the activity handles the menu ids and decides the return value.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.utils.IntentUtil;

public class FloatToolBarUI {

    private static final String TAG = "FloatToolBarUI";

    /**
     * A null news does nothing. The shared text is the title, a space and the link, preferring
     * detailUrl and falling back to jumpUrl when detailUrl is empty.
     */
    public static void share(Activity ctx, News news) {
        NLog.i(TAG, "share");
        if(news != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, news.title);
            String shareUrl = news.detailUrl;
            if (TextUtils.isEmpty(news.detailUrl)) {
                shareUrl = news.jumpUrl;
            }

            intent.putExtra(Intent.EXTRA_TEXT, news.title + " " + shareUrl);
            intent.setType("text/plain");
            Intent chooser = Intent.createChooser(intent, ctx.getResources().getString(R.string.share_to));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(chooser);
        }
    }

    public static void showMore(final Activity c, View v) {
        // Anchored below v with bottom gravity; the click result is whatever the activity's
        // onOptionsItemSelected returns.
        PopupMenu popup = new PopupMenu(c, v, Gravity.BOTTOM);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_more, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return c.onOptionsItemSelected(item);
            }
        });
        popup.show();
    }

    public static void showReportMenu(final Activity c, View v) {
        PopupMenu popup = new PopupMenu(c, v, Gravity.BOTTOM);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.report_popupmenu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return c.onOptionsItemSelected(item);
            }
        });
        popup.show();
    }

    /**
     * Opens jumpUrl through IntentUtil; any exception, including one from a null news, is caught
     * and only printed.
     */
    public static void openOriginal(final Activity ctx, final News news) {
        try {
            IntentUtil.openUrlByBrower(news.jumpUrl, ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
