/*
 * Opens news detail screens and binds rows of the related-news list. gotoDetail picks the target
 * activity from the news open type and content type, packs the news into intent extras, and starts
 * it from the top activity when one is found, otherwise from the caller's context. The NewsBean
 * overload first converts the bean with toNews. newsRelatedItemLayoutType turns a news item into
 * an item type, and newsRelatedTypeLayout turns that type into a layout. bindView fills a row
 * either as pure text or with a thumbnail.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.hawk.framework.util.CollectionUtils;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.hook.AMSUtil;
import com.ralsadex.mie.launcher.lscreen.hook.helper.ActivityThreadCompat;
import com.ralsadex.mie.launcher.lscreen.statistics.LogDataEvent;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBeanImageInfo;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.HeadImage;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.utils.TimeFormat;

import java.util.ArrayList;

public class NewsViews {
    private static final String TAG = "NewsViews";

    /**
     * Both releaseTime and publishTime take the bean's publish time. Hits are narrowed to int, and
     * head images are copied by URL only, with gifCover always 0. An empty or null image list
     * leaves headImages at its default.
     */
    private static News toNews(NewsBean newsBean) {
        News news = new News();
        news.contentId = newsBean.getContentId();
        news.type = newsBean.getType();
        news.title = newsBean.getTitle();
        news.detailUrl = newsBean.getUrl();
        news.viewCount = (int) newsBean.getHits();
        news.imageCount = newsBean.getImageCount();
        news.displayStyle = newsBean.getImgDisplayStyle();
        news.sourceDesc = newsBean.getSourceId();
        news.releaseTime = newsBean.getPublishTime();
        news.publishTime = newsBean.getPublishTime();
        news.readed = newsBean.isHaveRead();
        news.category = newsBean.getCategoryCode();

        ArrayList<NewsBeanImageInfo> headImages = newsBean.getHeadImages();
        if (!CollectionUtils.isEmpty(headImages)) {
            HeadImage[] images = new HeadImage[headImages.size()];
            for (int i = 0; i < headImages.size(); i++) {
                HeadImage headImage = new HeadImage();
                headImage.url = headImages.get(i).url;
                headImage.gifCover = 0;
                images[i] = headImage;
            }
            news.headImages = images;
        }

        return news;
    }

    public static void gotoDetail(Context context, News news, int position, boolean isRelatedNews) {
        String url = news.detailUrl;
        // The URL prefers detailUrl and falls back to jumpUrl only when detailUrl is null or
        // empty.
        if(TextUtils.isEmpty(url)){
            url = news.jumpUrl;
        }

        Intent intent;

        // Open types 3 and 2 both open the link activity and need a non-empty URL, otherwise they
        // throw IllegalArgumentException. Type 3 also sets LogDataEvent.outType to "3" before that
        // check.
        if(news.openType == 3){
            LogDataEvent.outType="3";
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("detail url or jump url empty");
            }
            intent = new Intent(context, NewsDetailLinkActivity.class);
        }else if(news.openType == 2){
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("detail url or jump url empty");
            }
            intent = new Intent(context, NewsDetailLinkActivity.class);
        }else if(news.openType == 1){
            if(news.type == 3){
                intent = new Intent(context, NewsDetailVideoActivity.class);
            }else if(news.type == 2){
                intent = new Intent(context, NewsDetailPicActivity.class);
            }else{
                intent = new Intent(context, NewsDetailActivity.class);
            }
        }else{
            // Any open type other than 1, 2 or 3 is logged and rejected with
            // IllegalStateException, so callers must expect the throw.
            NLog.w(TAG, "illegal open type: %d for news %d", news.openType, news.contentId);
            throw new IllegalStateException("illegal news open type " + news.openType);
        }

        intent.putExtra("url", url);
        intent.putExtra("title", news.title);
        intent.putExtra("news_id", news.contentId);
        // The whole News object travels as an extra next to its separate fields. "from" is set to
        // 3 only for related news.
        intent.putExtra("news", news);
        intent.putExtra("position", position);
        if(isRelatedNews){
            intent.putExtra("from", 3);
        }

        AMSUtil.testActivityThreadHandler();
        // The top activity is preferred as the starter, and the caller's context is used only when
        // no top activity is returned.
        Activity activity = ActivityThreadCompat.topActivity();
        if (activity != null) {
            NLog.i(TAG, "topActivity not null!");
            activity.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Calls through this overload are never marked as related news, so the "from" extra is left
     * out.
     */
    public static void gotoDetail(Context context, NewsBean newsBean, int position) {
        gotoDetail(context, toNews(newsBean), position, false);
    }

    /**
     * Types 1 to 4 always map to 8. Type 5 maps to 8 only when it has head images, so type 5 with
     * none gives 0. Any other type is logged and gives 0.
     */
    public static int newsRelatedItemLayoutType(News news) {
        switch (news.type) {
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 5:
                if (!CollectionUtils.isEmpty(news.headImages)) {
                    break;
                }
                return 0;
            default:
                NLog.w(TAG, "invalid news type = %d, id = %d", news.type, news.contentId);
                return 0;
        }
        return 8;
    }

    /**
     * Item type 8 selects the related-news layout, and every other value, including 0, falls back
     * to the pure-text layout.
     */
    public static int newsRelatedTypeLayout(int itemType) {
        switch (itemType) {
            case 8:
                return R.layout.item_news_related;
            default:
                return R.layout.item_news_puretext;
        }
    }

    /**
     * Values of 1000 or more collapse to "999+" (for example 1500 gives "999+" and 999 gives
     * "999"). Negative numbers print unchanged.
     */
    public static String numToText(long number) {
        return number >= 1000L ? "999+" : String.valueOf(number);
    }

    public static void bindView(Context context,
                                ViewHolder holder,
                                News news,
                                int itemType) {
        // Item type 109 gets the thumbnail row, 999 leaves the row untouched, and 101 or any
        // unknown type binds as pure text.
        switch (itemType) {
            case 101:
                showPureText(context, holder, news);
                break;
            case 109:
                showRelated(context, holder, news);
                break;
            case 999:
                break;
            default:
                showPureText(context, holder, news);
                break;
        }
    }

    private static void readedView(ViewHolder holder,
                                   boolean readed,
                                   int readedColor,
                                   int unreadedColor) {
        // Read items get the first color resource and unread ones the second, applied to the title
        // only.
        if (readed) {
            holder.setTextColorRes(R.id.title, readedColor);
        } else {
            holder.setTextColorRes(R.id.title, unreadedColor);
        }
    }

    private static void showPureText(Context context,
                                     ViewHolder holder,
                                     News news) {
        // A null news skips binding entirely, so the row keeps whatever it last showed. The top
        // label is always hidden here.
        if (news != null) {
            holder.setText(R.id.title, Html.fromHtml(news.title));
            readedView(holder,
                    news.readed,
                    R.color.half_black,
                    R.color.black);
            holder.setText(R.id.source, news.sourceDesc);
            // The view count is shown as the raw number, not capped through numToText.
            holder.setText(R.id.views, String.valueOf(news.viewCount));
            holder.setVisible(R.id.type_top_label, false);
            holder.setText(R.id.time,
                    TimeFormat.getItemTime(context, news.publishTime));
        }
    }

    private static void showRelated(Context context,
                                    ViewHolder holder,
                                    News news) {
        // Unlike showPureText, this path does not check for null, so news must be non-null.
        holder.setText(R.id.title, Html.fromHtml(news.title));
        readedView(holder,
                news.readed,
                R.color.half_black,
                R.color.black);
        holder.setText(R.id.source, news.sourceDesc);
        holder.setText(R.id.views, String.valueOf(news.viewCount));

        ImageView imgV = (ImageView) holder.getView(R.id.thumb);
        HeadImage[] headImages = news.headImages;
        String url = null;
        // The first head image becomes the thumbnail. Type 4 shows a GIF badge and type 3 a video
        // badge. Only type 2 with fewer than three head images shows the picture count: one image
        // with imageCount 6 shows "6". With no head images, the badge and count visibility are not
        // updated.
        if (headImages != null && headImages.length > 0) {
            url = headImages[0].url;
            boolean showGifCover = false;

            if (news.type == 4) {
                showGifCover = true;
                holder.setImageResource(R.id.gif_cover, R.drawable.ic_gif);
            } else if (news.type == 3) {
                showGifCover = true;
                holder.setImageResource(R.id.gif_cover, R.drawable.ic_item_news_video);
            }
            boolean showPicNum = false;
            if (showGifCover) {
                // do nothing
            } else if (news.type == 2
                    && headImages.length < 3) {
                showPicNum = true;
                holder.setText(R.id.tv_pictures_num, String.valueOf(news.imageCount));
            }

            holder.setVisible(R.id.gif_cover, showGifCover);
            holder.setVisible(R.id.picture_num_layout, showPicNum);
        }

        // An image is requested only when the first head image supplied a non-empty URL. Otherwise
        // the thumbnail view is left unchanged.
        if (!TextUtils.isEmpty(url)) {
            NetworkHelper networkHelper = NetworkHelper.sharedHelper();
            if (!networkHelper.isWifiActive()) {
            }
            // The thumbnail is loaded on any network type.
            ImageViewAware viewAware = new ImageViewAware(imgV);
            // The view is wrapped in ImageViewAware so Universal Image Loader can show the loaded
            // bitmap asynchronously.
            ImageLoader.getInstance().displayImage(url, viewAware);
        }
    }
}
