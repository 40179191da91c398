/*
 * Builds the title block of a news detail page as a type-0 list entry whose payload is the news
 * itself. Its holder writes the title, the source and the formatted release time, then checks
 * whether the title view is ellipsized. When it is, an expand button toggles the title between
 * unlimited lines and two lines, and the holder's folded flag records which state is showing. When
 * it is not, the button is hidden.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetail;
import com.ralsadex.mie.launcher.lscreen.utils.TimeFormat;
import com.ralsadex.mie.launcher.lscreen.utils.UIUtils;

public class NewsTitleData extends NewsItemData {
    final News news;
    final NewsDetail detail;

    public NewsTitleData(News news, NewsDetail detail) {
        super(0);
        this.news = news;
        this.detail = detail;
    }

    @Override
    public Object data() {
        return news;
    }

    static class ViewHolder extends DetailAdapter.ItemViewHolder {
        TextView titleView;
        /**
         * True while the title is held to two lines. It starts true, and only the expand button's
         * click handler changes it afterwards.
         */
        boolean folded;

        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
            folded = true;
            titleView = (TextView) getView(R.id.news_title_tv);
        }

        @Override
        public void bindView(NewsItemData itemData) {
            NewsTitleData newsTitleData = (NewsTitleData) itemData;
            News news = newsTitleData.news;
            NewsDetail detail = newsTitleData.detail;

            titleView.setText(news.title);
            setText(R.id.news_from_tv, news.sourceDesc);

            // The time comes from the detail's releaseTime, not from the news, so detail must be
            // non-null for this bind to work.
            String itemTime = TimeFormat.getItemTime(mContext, detail.releaseTime);
            setText(R.id.news_time_tv, itemTime);

            ImageView expandView = (ImageView) getView(R.id.btn_expand_iv);
            // Ellipsis is read from the title view's current layout state. In the other branch the
            // listener is cleared, so a recycled holder never keeps a handler for a title that no
            // longer overflows.
            if (UIUtils.isTextViewEllipsized(titleView)) {
                expandView.setVisibility(View.VISIBLE);
                expandView.setImageResource(R.drawable.ic_unfold);
                expandView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageView expandV = (ImageView) v;
                                if (folded) {
                                    // Integer.MAX_VALUE lifts the line limit entirely, and
                                    // collapsing puts back the two-line limit.
                                    titleView.setMaxLines(Integer.MAX_VALUE);
                                    folded = false;
                                    expandV.setImageResource(R.drawable.ic_collapse);
                                } else {
                                    titleView.setMaxLines(2);
                                    folded = true;
                                    expandV.setImageResource(R.drawable.ic_unfold);
                                }
                            }
                        });
            } else {
                expandView.setVisibility(View.GONE);
                expandView.setOnClickListener(null);
            }
        }
    }
}
