/*
 * Renders one news or advert row of a list through the adapter item-view callbacks: the row type
 * chooses the layout, then the views that get bound, then how data and images are filled in.
 * getItemType derives that row type from the item's display style and news type, and
 * inflateViewId, bindingView, displayImages and bindingData all switch on it. bindingView must run
 * before bindingData, because the holder fields it fills are what displayImages and the advert
 * path read. Images load asynchronously through Universal Image Loader, and RetainDisplay drops
 * any bitmap whose row has since been tagged with another URL. Advert rows (type 20) either reuse
 * their stored AdInfo or fetch one in real time, then move its view into the row's container.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.ad.adver.ad.AdInfo;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.ad.adver.ad.CleanerNativeAd;
import com.net.core.unit.CloudControlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.view.adver.Advert;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingSystemView;

public class NewsItemView extends ABaseAdapter.AbstractItemView<News >{

    private static final String TAG = "NewsItemView";
    /**
     * Holder fields are filled only by bindingView, and only the one matching the current item
     * type is set, so the others may be null or left over from an earlier binding.
     */
    private ViewHolder0 viewHolder0;
    private ViewHolder12 viewHolder1;
    private ViewHolder12 viewHolder2;
    private ViewHolder3 viewHolder3;
    private ViewHolder4 viewHolder4;
    private AdverViewHolder adverViewHolder;

    // Display style 1 is remapped according to the news type
    int getItemType() {
        // Only display style 1 is changed. For example, style 1 with news type 3 becomes 13, which
        // gets layout_news_item5 and a single image. Type 2 becomes 5, and other types stay 1,
        // which falls to the title-only default layout.
        int type = getData().displayStyle;
        if (type == 1) {
            int stype = getData().type;
            if (stype == 3) {
                type = 13;
            } else if (stype == 4) {
                type = 12;
            } else if (stype == 5) {
                type = 11;
            } else if (stype == 2) {
                type = 5;
            }
        }
        return type;
    }

    /**
     * Maps the derived item type to a layout. Types 2 and 3 also look at the news type, so the
     * same style can pick a picture-set, GIF or video variant. Any type not listed, including the
     * unremapped 1, uses the title-only layout_news_item0.
     */
    @Override
    public int inflateViewId() {
        int layoutId;
        switch (getItemType()) {
            case 2:
                if (getData().type == 2) {
                    layoutId = R.layout.layout_news_item_sp_t;
                } else if (getData().type == 4) {
                    layoutId = R.layout.layout_news_item_gif_t;
                } else if (getData().type == 3) {
                    layoutId = R.layout.layout_news_item_video_t;
                } else {
                    layoutId = R.layout.layout_news_item;
                }
                break;
            case 3:
                if (getData().type == 2) {
                    layoutId = R.layout.layout_news_item_one_bp_two_sp;
                } else {
                    layoutId = R.layout.layout_news_item6;
                }
                break;
            case 4:
                layoutId = R.layout.layout_news_item4;
                break;
            case 6:
                layoutId = R.layout.layout_news_item0;
                break;
            case 13:
                layoutId = R.layout.layout_news_item5;
                break;
            case 20:
                layoutId = R.layout.layout_advert_item;
                break;
            case 5:
            case 11:
            case 12:
                layoutId = R.layout.layout_news_item2;
                break;
            default:
                layoutId = R.layout.layout_news_item0;
        }
        return layoutId;
    }

    /**
     * Looks up views for the layout chosen in inflateViewId, so the cases must stay in step with
     * it. Picture-count views are only looked up where the layout variant is expected to have
     * them, such as type 2 or 3 with news type 2.
     */
    @Override
    public void bindingView(View view) {
        switch (getItemType()) {
            case 6:
                viewHolder0 = new ViewHolder0();
                viewHolder0.title = (TextView) view.findViewById(R.id.news_title);
                break;
            case 2:
                if (getData().type == 2) {
                    viewHolder1 = new ViewHolder12();
                    viewHolder1.title = (TextView) view.findViewById(R.id.news_title);
                    viewHolder1.image0 = (ImageView) view.findViewById(R.id.news_icon0);
                    viewHolder1.mNum = (TextView) view.findViewById(R.id.news_pic_num);
                    viewHolder1.mPicNumLay = (LinearLayout)view.findViewById(R.id.news_pic_num_lay);
                    break;
                }
                viewHolder1 = new ViewHolder12();
                viewHolder1.title = (TextView) view.findViewById(R.id.news_title);
                viewHolder1.image0 = (ImageView) view.findViewById(R.id.news_icon0);
                break;
            case 5:
            case 11:
            case 12:
                viewHolder2 = new ViewHolder12();
                viewHolder2.title = (TextView) view.findViewById(R.id.news_title);
                viewHolder2.image0 = (ImageView) view.findViewById(R.id.news_icon0);
                viewHolder2.mNum = (TextView) view.findViewById(R.id.news_pic_num);
                viewHolder2.mPicNumLay = (LinearLayout) view.findViewById(R.id.news_pic_num_lay);
                break;
            case 3:
                viewHolder4 = new ViewHolder4();
                viewHolder4.title = (TextView) view.findViewById(R.id.news_title);
                viewHolder4.image0 = (ImageView) view.findViewById(R.id.news_icon0);
                viewHolder4.image1 = (ImageView) view.findViewById(R.id.news_icon1);
                viewHolder4.image2 = (ImageView) view.findViewById(R.id.news_icon2);
                if (getData().type == 2) {
                    viewHolder4.mNum = (TextView) view.findViewById(R.id.news_pic_num);
                    viewHolder4.mPicNumLay = (LinearLayout)view.findViewById(R.id.news_pic_num_lay);
                }
                break;
            case 4:
                viewHolder4 = new ViewHolder4();
                viewHolder4.title = (TextView) view.findViewById(R.id.news_title);
                viewHolder4.image0 = (ImageView) view.findViewById(R.id.news_icon0);
                viewHolder4.image1 = (ImageView) view.findViewById(R.id.news_icon1);
                viewHolder4.image2 = (ImageView) view.findViewById(R.id.news_icon2);
                break;
            case 13:
                viewHolder2 = new ViewHolder12();
                viewHolder2.title = (TextView) view.findViewById(R.id.news_title);
                viewHolder2.image0 = (ImageView) view.findViewById(R.id.news_icon0);
                break;
            case 20:
                adverViewHolder = new AdverViewHolder();
                adverViewHolder.adverLayout = (LinearLayout) view.findViewById(R.id.lay_advert_space);
                break;
            default:
                viewHolder0 = new ViewHolder0();
                viewHolder0.title = (TextView) view.findViewById(R.id.news_title);
                break;
        }
    }

    /**
     * Clears the container first, so an old advert view is removed even when nothing new is shown.
     */
    public void bindAdver(AdInfo adInfo,ViewGroup bannerAdBox) {
        if (bannerAdBox != null) {
            bannerAdBox.removeAllViews();
            // banner广告带数据显示，则弹出，否则隐藏该入口
            if (adInfo == null || adInfo.mNativeAd.getAdType() == CleanerNativeAd.AdType.DATA_DEFAULT){
                return;
            }
            // A View can have only one parent, so the ad view is detached from any earlier
            // container before it is added here; otherwise addView would throw.
            View adView = adInfo.getAdView();
            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                bannerAdBox.addView(adView);
            }

        }
    }

    /**
     * Returns without loading when the URL is empty, or when the no-image news setting is on and
     * Wi-Fi is not active.
     */
    private void displayImage(ImageView iv, String imageUrl, int defaultId,int position) {
        if (TextUtils.isEmpty(imageUrl)) {
            NLog.w(TAG, "displayImage url is null!");
            return;
        }
        if (SettingSystemView.getSystemNewsNoImageFlag() && !NetworkHelper.sharedHelper().isWifiActive()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RetainDisplay(imageUrl)).build();

        // The URL is stored as a tag on the view so that RetainDisplay can check, when the bitmap
        // arrives, that this view still belongs to the same item.
        iv.setTag(R.id.layout_empty, imageUrl);
        ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(iv), options, null, null, null);
    }

    /**
     * Fills the image slots for the current type from headImages. Any exception, such as too few
     * headImages entries or a holder that was not set, is caught and logged, so the images after
     * it in that case are skipped.
     */
    private void displayImages() {
        try {
            int defaultId;
            // The placeholder drawable is picked from a build flag and passed on to displayImage.
            if (AppSettings.isTCLStream) {
                defaultId = R.drawable.ic_default_app_tcl;
            } else {
                defaultId = R.drawable.ic_default_app;
            }
            News news = getData();
            int imageCount = 0;
            int type = getItemType();
            // Types with no case here, such as 6 and the default, show no images.
            switch (type) {
                case 3:
                    displayImage(viewHolder4.image0, news.headImages[0].url, defaultId, getPosition());
                    displayImage(viewHolder4.image1, news.headImages[1].url, defaultId, getPosition());
                    displayImage(viewHolder4.image2, news.headImages[2].url, defaultId, getPosition());
                    // The picture count is only written for news type 2, matching the views
                    // bindingView looked up for that variant.
                    if (news.type == 2) {
                        imageCount = news.headImages != null ? news.imageCount : 0;
                        viewHolder4.mNum.setText(String.valueOf(imageCount));
                    }
                    break;
                case 4:
                    displayImage(viewHolder4.image0, news.headImages[0].url, defaultId, getPosition());
                    displayImage(viewHolder4.image1, news.headImages[1].url, defaultId, getPosition());
                    displayImage(viewHolder4.image2, news.headImages[2].url, defaultId, getPosition());
                    break;
                case 2:
                    displayImage(viewHolder1.image0, news.headImages[0].url, defaultId, getPosition());
                    if (news.type == 2) {
                        imageCount = news.headImages != null ? news.imageCount : 0;
                        viewHolder1.mNum.setText(String.valueOf(imageCount));
                    }
                    break;

                case 5:
                    displayImage(viewHolder2.image0, news.headImages[0].url, defaultId, getPosition());
                    // The count badge is hidden when the count is zero or less, and shown with the
                    // number otherwise; for example, imageCount 0 hides it and 7 shows "7".
                    imageCount = news.headImages != null ? news.imageCount : 0;
                    if (imageCount <= 0) {
                        viewHolder2.mPicNumLay.setVisibility(View.GONE);
                    } else {
                        viewHolder2.mNum.setText(String.valueOf(imageCount));
                    }
                    break;
                case 11:
                case 12:
                    displayImage(viewHolder2.image0, news.headImages[0].url, defaultId, getPosition());
                    viewHolder2.mPicNumLay.setVisibility(View.GONE);
                    break;
                case 13:
                    // Only this case checks for a null or empty image array first, so a type-13
                    // row with no images just shows its title.
                    if (news.headImages == null || news.headImages.length == 0) {
                        break;
                    }
                    displayImage(viewHolder2.image0, news.headImages[0].url, defaultId, getPosition());
                    break;
            }
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
    }

    /**
     * Advert rows take a separate path and return early. All other rows set the title, source and
     * images inside a try, and then set the title colour from the read flag.
     */
    @Override
    public void bindingData(View view, News data, int position) {
        if (getItemType() == 20) {
            if (data == null || !(data instanceof Advert)) {
                return;
            }
            Advert advert = (Advert) data;
            AdInfo adInfo = advert.adInfo;
            // The cloud-controlled spacing of advert rows defaults to 5.
            int frequency = CloudControlUtil.getIntByCloudKey("lsreen_card_ads_list_index", 5);
            // Real-time loading is only tried for rows before this index. With frequency 5 it is
            // 10/5+10 = 12, so later advert rows only show an AdInfo already stored on the Advert.
            int inputStartIndex = 10/frequency +10;
            if(position < inputStartIndex) {
                int realPosition = position;
                // Example with frequency 5 and position 10: realPosition = 10 - (10/5 - 1) = 9,
                // and adKeyIndex = 9/5 % 5 = 1, which selects the ad key for index 1.
                realPosition = realPosition - (realPosition / frequency -1);
                int adKeyIndex = realPosition / frequency % frequency;
                // A fetched AdInfo is saved on the Advert, so later bindings of the same item
                // reuse it instead of requesting again.
                if (adInfo == null) {
                    adInfo = AdLoader.getInstance().getAdInfoRealTime(AdKey.getAdkeyByIndex(adKeyIndex));
                    advert.adInfo = adInfo;
                }
            }
            bindAdver(adInfo, adverViewHolder.adverLayout);
            return;
        }

        try {
            ((TextView) view.findViewById(R.id.news_title)).setText(data.title);
            int type = getItemType();
            ((TextView) view.findViewById(R.id.news_resource)).setText(data.getSourceDesc());
            // Only type 2 layouts have the second title view, which shows the summary.
            if(type == 2) {
                ((TextView) view.findViewById(R.id.news_title2)).setText(data.summary);
            }
            displayImages();
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
        // Read items get a half-transparent white title (alpha 7f) and unread ones get opaque
        // white. Both branches set the colour, so a recycled view never keeps the previous item's
        // colour.
        if (data.readed) {
            ((TextView) view.findViewById(R.id.news_title)).setTextColor(Color.parseColor("#7fffffff"));
        } else {
            ((TextView) view.findViewById(R.id.news_title)).setTextColor(Color.parseColor("#ffffffff"));
        }
    }

    /**
     * Holders build on each other: ViewHolder4 has the title, image0, the count views, image1 and
     * image2 through inheritance.
     */
    private class ViewHolder0 {
        TextView title;
    }

    private class ViewHolder12 extends ViewHolder0 {
        ImageView image0;
        TextView mNum;
        LinearLayout mPicNumLay;
    }

    private class ViewHolder3 extends ViewHolder12 {
        ImageView image1;
    }

    private class ViewHolder4 extends ViewHolder3 {
        ImageView image2;
    }

    private class AdverViewHolder {
        LinearLayout adverLayout;
    }

    /**
     * Each load gets its own instance that remembers the URL it was created for.
     */
    static class RetainDisplay implements BitmapDisplayer{

        String url;

        RetainDisplay(String url) {
            this.url = url;
        }

        // Only show the bitmap if the view is still tagged with this url
        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            try {
                View view = imageAware.getWrappedView();
                if (view != null && view instanceof ImageView && view.getTag(R.id.layout_empty) instanceof String) {
                    if (url.equals(view.getTag(R.id.layout_empty))) {
                        imageAware.setImageBitmap(bitmap);
                    }
                }
            } catch (Exception e) {
                NLog.printStackTrace(e);
            }
        }
    }
}
