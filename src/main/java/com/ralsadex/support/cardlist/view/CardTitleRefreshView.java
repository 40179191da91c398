/*
 * Shows a card's refresh icon and status text in a title row. Tapping the icon asks the bound
 * CardInfo to refresh, and when the info calls back, the text is rewritten from the result code.
 * setCardInfo binds the info and copies its icon, title and optional row click listener into the
 * views. It only updates views that onFinishInflate has already located.
 */
package com.ralsadex.support.cardlist.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.info.CardInfo;

import java.text.SimpleDateFormat;

public class CardTitleRefreshView extends LinearLayout {
    private CardInfo mCardInfo;
    private ImageView mRefreshIcon;
    private TextView mRefreshTitle;

    public CardTitleRefreshView(Context context) {
        super(context);
    }

    public CardTitleRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardTitleRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRefreshTitle = (TextView) findViewById(R.id.card_refresh_time);
        mRefreshIcon = (ImageView) findViewById(R.id.card_refresh_icon);
        mRefreshIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCardInfo must be called before the icon can be tapped, since the click uses
                // the bound info directly.
                mCardInfo.refreshData(new RefreshListener() {
                    @Override
                    public void onRefreshFinish(int resultCode) {
                        // Formats the current time as 24-hour hours and minutes in the default
                        // time zone, e.g. "14:05".
                        String time = new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
                        // Any code other than the three defined ones leaves the text empty, which
                        // clears the status line.
                        String text = "";
                        switch (resultCode) {
                            case RefreshListener.UPDATED:
                                // Shows the update_time string, then a space and the time.
                                text = getResources().getString(R.string.update_time) + " " + time;
                                break;
                            case RefreshListener.UPDATING:
                                // While updating, no time is shown.
                                text = getResources().getString(R.string.weather_update);
                                break;
                            case RefreshListener.UPDATE_FAILED:
                                text = getResources().getString(R.string.update_failed) + " " + time;
                                break;
                            default:
                                break;
                        }
                        mRefreshTitle.setText(text);
                    }
                });
            }
        });
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.mCardInfo = cardInfo;
        if (null != mRefreshIcon && null != cardInfo) {
            mRefreshIcon.setImageDrawable(mCardInfo.getRefreshIcon());
        }
        // An empty title leaves whatever text is already displayed.
        if (null != mRefreshTitle && null != mCardInfo
                && !TextUtils.isEmpty(mCardInfo.getRefreshTitle())) {
            mRefreshTitle.setText(mCardInfo.getRefreshTitle());
        }
        // The listener is set on the whole row, apart from the icon's refresh click; when the info
        // has none, any earlier listener stays.
        if (null != mCardInfo && null != mCardInfo.getRefreshTitleClickListener()) {
            setOnClickListener(mCardInfo.getRefreshTitleClickListener());
        }
    }


    public interface RefreshListener {

        /**
         * Result codes passed to onRefreshFinish to pick the status text.
         */
        public static final int UPDATED = 0x000;
        public static final int UPDATING = 0x001;
        public static final int UPDATE_FAILED = 0x002;

        public void onRefreshFinish(int resultCode);
    }
}
