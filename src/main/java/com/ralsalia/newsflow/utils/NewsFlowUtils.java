/*
 * Formats millisecond durations as clock strings and shares a news link through the system
 * chooser. Both formatters build a new Formatter on each call. getTimeString keeps its parts in
 * static fields, so it is synchronized. The integer constants name tags, indices, a request code
 * and a loop interval used by callers.
 */
package com.ralsalia.newsflow.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.ralsalia.newsflow.R;

import java.util.Formatter;
import java.util.Locale;

public class NewsFlowUtils {

    public static final int TAG_COLLECTION = 1;
    public static final int TAG_PRAISE = 2;
    public static final int TAG_SHARE = 3;
    public static final int TAG_USER = 4;
    public static final int TAG_CONTENT = 5;
    public static final int TAG_YOUTUBE_VIEW = 6;
    public static final int TAG_NORMAL_VIDEO_VIEW = 7;

    public static final int COLLECTION_INDEX = 1;
    public static final int PRAISE_INDEX = 2;

    public static final int REQUEST_WRITE = 100;

    public static final int DELAY_PROGRESS_LOOP_INTERVAL = 100;

    private static Formatter mFormatter;
    private static long mSeconds, mMinutes, mHours, mDays;
    
    /**
     * Takes milliseconds and truncates them to whole seconds. Hours are never folded into days, so
     * 90061000 ms gives 25:01:01.
     */
    public static String formatTime(long time){
        long timeLong = time / 1000;
        int s = (int) (timeLong % 60);
        int m = (int) (timeLong / 60 % 60);
        int h = (int) (timeLong / 3600);

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d:%02d", h, m, s).toString();
    }

    public static void shareNewsFlow(Context context, String url) {
        final Resources resource = context.getResources();
        String subject = resource.getString(R.string.news_flow_share_title);
        String text = "[" + resource.getString(R.string.news_flow_title) + "] "
                + "\n" + url + "\n" +
                "(" + resource.getString(R.string.news_flow_share_content) + ")\n";

        shareBySystem(context, text, subject);
    }

    private static void shareBySystem(Context context, String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK lets the chooser start even when the context is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Picks the shortest pattern that still shows the largest nonzero unit. For example, 3723000
     * ms gives 1:02:03 and 65000 ms gives 01:05.
     */
    public static synchronized String getTimeString(int time) {
        mFormatter = new Formatter(Locale.getDefault());
        mSeconds = (time % 60000) / 1000;
        mMinutes = (time % 3600000) / 60000;
        mHours = (time % 86400000) / 3600000;
        // Each part is taken modulo its next larger unit, with days taken modulo seven. The
        // product 604800000 still fits in an int.
        mDays = (time % (86400000*7)) / 86400000;
        return mDays > 0 ?
                mFormatter.format("%d:%02d:%02d:%02d", mDays, mHours, mMinutes, mSeconds).toString()
                : mHours > 0 ?
                mFormatter.format("%d:%02d:%02d", mHours, mMinutes, mSeconds).toString()
                : mFormatter.format("%02d:%02d", mMinutes, mSeconds).toString();
    }
}
