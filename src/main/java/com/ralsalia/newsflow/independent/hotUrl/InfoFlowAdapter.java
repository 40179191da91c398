/*
 * Backs a RecyclerView news feed: an optional header row at adapter position 0, then one card per
 * NewsListBean in mNewsList. Each card shows a summary, either a user block or a release date,
 * praise/collection/share buttons, and a media area. The media area is filled as an image grid, a
 * GIF grid, a WebView-hosted YouTube player or a NormalVideoPlayerHelper player, depending on the
 * bean's type and URLs. Clicks go through one NewsFlowItemClickListener per card, which dispatches
 * on integer view tags to the host's InfoFlowClickListener. Playback follows the bean's isPlay
 * flag: the host marks a bean current and calls notifyCurrentVideo, the rebind builds the player
 * and clears the flag, and stopVideoPlay or releaseLoader tears it down. Drawables of class e are
 * paused, restarted and released from the attach, detach and recycle callbacks, and are tracked in
 * mGifCache until clearGifCache.
 */
package com.ralsalia.newsflow.independent.hotUrl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.delail.information.entity.NewsContentImagesBean;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.delail.information.entity.NewsUserBean;
import com.ralsalia.newsflow.delail.util.NetworkUtils;
import com.ralsalia.newsflow.independent.util.ImageDisplay;
import com.ralsalia.newsflow.videoutils.NormalVideoPlayerHelper;
import com.ralsalia.newsflow.utils.NewsFlowUtils;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;


/**
 * Extends RecyclerView.Adapter parameterised with RecyclerView.ViewHolder; the only holders it creates are
 * InfoFlowHeaderViewHolder and InfoFlowViewHolder.
 */
public class InfoFlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "InfoFlowAdapter";
    /**
     * Content-type codes compared against NewsListBean.getType() in bind and in
     * getEventReportContentType.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_PICTURES = 2;
    /**
     * View-type code for a news card; it has the same value as TYPE_PICTURES (2), but it is only
     * produced by getItemViewType and only compared in onCreateViewHolder, never against a bean's
     * type.
     */
    private static final int TYPE_INFO_FLOW = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_VIDEO_PIC_TEXT = 8;
    private static final int TYPE_PIC_TEXT = 5;
    private static final int TYPE_GIF_PIC_TEXT = 9;
    private static final int TYPE_GIF = 4;
    /**
     * View-type code for the header row; it has the same value as TYPE_OTHER (0) and, like
     * TYPE_INFO_FLOW, belongs only to the view-type switch of onCreateViewHolder and
     * getItemViewType.
     */
    private static final int TYPE_HEADER = 0;

    /**
     * Backing data, created here and never reassigned in this class, so the null checks on it
     * below always find a list. Data index i is shown at adapter position i + headCount.
     */
    private List<NewsListBean> mNewsList = new ArrayList<>();
    /**
     * Number of rows before the data, kept at 1 or 0 in step with mIsHeadVisible by both
     * setHeadVisible methods; getItemCount adds it and getDataPosition subtracts it.
     */
    private int headCount = 1; // head count == 0 ,then no head view.
    private boolean mIsHeadVisible = true;
    /**
     * Read in onCreateViewHolder to pick the card layout and in bind to choose between the user
     * block and the date. Holders inflated earlier keep their layout when it changes.
     */
    private boolean mIsUserVisible = true;
    /**
     * Upper bounds on tiles per card; a bean with more images shows only its first 9 pictures or
     * first 6 GIFs, matching the largest cases in setupMultiImageView and setupMultiGifsView.
     */
    private final static int PIC_NUM_MAX = 9;
    private final static int GIF_NUM_MAX = 6;
    private InfoFlowClickListener mClickListener;
    /**
     * The single YouTube WebView the adapter tracks; set in createVideoView and nulled by
     * releaseWebView.
     */
    private WebView mVideoWebView;
    /**
     * Created on the first WebView build and re-pointed at the newest error view and bean on every
     * later build, so showErrorView always acts on the most recent player.
     */
    private JumpToOriginUrl mJumpToOriginUrl;
    private WebChromeClient mWebChromeClient;
    private WebViewClient mViewClient;
    /**
     * The bean the host last marked as current and its index in mNewsList (a data index, not an
     * adapter position); null and -1 when none is set.
     */
    private NewsListBean mCurrentVideoBean = null;
    private int mCurrentVideoPos = -1;
    /**
     * The video layout inside the card that hosts the non-YouTube player; set when that player
     * starts and cleared whenever it is destroyed.
     */
    private View mCurrentNormalVideoView;
    private NormalVideoPlayerHelper mNormalVideoPlayerHelper;
    /**
     * Created on the first date bind with the default locale and reused afterwards; being public,
     * other code may also replace it.
     */
    public SimpleDateFormat itemTimeFormat;
    /**
     * Every e built by loadStaticGif, kept so clearGifCache can release them together; recycleGif
     * removes the entries it releases.
     */
    private List<pl.droidsonroids.gif.GifDrawable> mGifCache;

    /**
     * Must be set before a non-YouTube video starts or stops, since getVideoPlayItemView,
     * notifyCurrentVideo and stopVideoPlay call the helper without a null check.
     */
    public void setNormalVideoPlayerHelper(NormalVideoPlayerHelper helper) {
        mNormalVideoPlayerHelper = helper;
    }

    /**
     * Delegates with a null WebViewClient, so YouTube WebViews built later keep the platform's
     * default client.
     */
    public InfoFlowAdapter(WebChromeClient client) {
        this(client, null);
    }

    /**
     * Either client may be null; createVideoView installs only those that are non-null.
     */
    public InfoFlowAdapter(WebChromeClient chromeClient , WebViewClient viewClient) {
        mCurrentVideoBean = null;
        mWebChromeClient = chromeClient;
        mViewClient = viewClient;
        mCurrentVideoPos = -1;
        mGifCache = new ArrayList<>();
    }
    /**
     * Must be set before cards can be clicked, because the single-image, single-GIF, video
     * thumbnail and YouTube-error handlers call it directly, while NewsFlowItemClickListener and
     * the grid handlers check it first.
     */
    public void setClickListener(InfoFlowClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        mWebChromeClient = webChromeClient;
    }

    /**
     * Copies the given references into mNewsList in place instead of adopting the caller's list,
     * so later edits to listBeans do not reach the adapter. A null argument throws from addAll.
     * The full notify is needed because every row may have changed.
     */
    public void setNewsList(List<NewsListBean> listBeans) {
        if (mNewsList != null) {
            mNewsList.clear();
            mNewsList.addAll(listBeans);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the end of the data; notifyDataSetChanged rebinds every row, not only the added
     * ones.
     */
    public void addNewsList(List<NewsListBean> listBeans) {
        if (mNewsList != null) {
            mNewsList.addAll(listBeans);
        }
        notifyDataSetChanged();
    }

    /**
     * Prepends in the given order, so listBeans.get(0) becomes data index 0 and every old item
     * shifts down by listBeans.size(). mCurrentVideoPos is not recomputed here; it only changes on
     * the next setCurrentVideoBean or stopVideoPlay.
     */
    public void addNewsListToHead(List<NewsListBean> listBeans) {
        if (mNewsList != null) {
            mNewsList.addAll(0, listBeans);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass the notify calls.
     */
    public List<NewsListBean> getNewsList() {
        return mNewsList;
    }

    /**
     * Counts data items only, without the header row that getItemCount adds.
     */
    public int getNewsCount() {
        if (mNewsList != null) {
            return mNewsList.size();
        }
        return 0;
    }

    /**
     * Only TYPE_HEADER and TYPE_INFO_FLOW can arrive, since those are the only values
     * getItemViewType returns, so the null from the default branch is never produced for this
     * adapter's own types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_HEADER: {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_flow_header, parent, false);
                viewHolder = new InfoFlowHeaderViewHolder(layout);
                break;
            }
            case TYPE_INFO_FLOW: {
                View layout = null;
                // A true flag inflates item_info_flow and a false flag inflates
                // item_user_info_flow; bind then fills either the user block or the date according
                // to the same flag.
                if (mIsUserVisible) {
                    layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_flow,
                            parent, false);
                } else {
                    layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info_flow,
                            parent, false);
                }
                viewHolder = new InfoFlowViewHolder(layout);
                break;
            }
            default:
                viewHolder = null;
        }
        return viewHolder;
    }

    /**
     * Maps an adapter position to an index in mNewsList. With the header shown, position 3 gives 3
     * - 1 = 2; with it hidden, headCount is 0 and the two values match. The header position itself
     * gives -1.
     */
    private int getDataPosition(int position) {
        return position - headCount;
    }

    /**
     * Fills a card from its bean, or a header from the visibility flag. Tags and listeners are set
     * again on every bind because holders are reused for different beans.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 int position) {

        if (viewHolder instanceof InfoFlowViewHolder) {
            InfoFlowViewHolder holder = (InfoFlowViewHolder) viewHolder;
            final int dataPos = getDataPosition(position);
            // Returns without binding when the position maps outside mNewsList, for example -1 for
            // the header slot.
            if (dataPos < 0 || dataPos >= mNewsList.size()) {
                return;
            }
            final NewsListBean newsListBean = mNewsList.get(dataPos);
            if (newsListBean != null) {
                // set data tag.
                viewHolder.itemView.setTag(newsListBean);
                // set summary
                String summary = newsListBean.getSummary();
                // The bean stored as the item view's tag just above is what the attach, detach and
                // recycle callbacks read back. An empty summary hides the whole title container
                // instead of leaving a blank row.
                if (!TextUtils.isEmpty(summary)) {
                    holder.mTitle.setMaxLines(8);
                    holder.mTitle.setText(summary);
                    holder.mInfoFlowTitleContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.mInfoFlowTitleContainer.setVisibility(View.GONE);
                }
                // contentType picks the media branch below, and its report string travels with
                // every click through the shared listener.
                final int contentType = newsListBean.getType();
                final String eventReportContentType = getEventReportContentType(contentType);

                // One listener per bind serves all of the card's buttons; which callback it fires
                // is decided by the integer tag each view carries.
                final NewsFlowItemClickListener itemClickListener = new NewsFlowItemClickListener(newsListBean, eventReportContentType);
                if (mIsUserVisible) {
                    // Tag 4 routes a tap on the user block to onCLickUser. Every tag value set in
                    // this method must match a case in NewsFlowItemClickListener.onClick.
                    holder.mUserContainer.setTag(NewsFlowUtils.TAG_USER);
                    holder.mUserContainer.setOnClickListener(itemClickListener);

                    // bind user info.
                    NewsUserBean userBean = newsListBean.getColumn();
                    String userTitle = null;
                    // A bean without a column leaves userTitle and url null, and TextUtils.isEmpty
                    // treats null as empty.
                    if (userBean != null) {
                        userTitle = userBean.getTitle();
                    }
                    if (!TextUtils.isEmpty(userTitle)) {
                        holder.mUserTitle.setText(userTitle);
                    }
                    String url = null;
                    if (userBean != null) {
                        url = userBean.getIconUrl();
                    }
                    // Falls back to the bundled empty-user drawable when there is no icon URL, so
                    // a reused holder does not keep a previous user's icon.
                    if (!TextUtils.isEmpty(url)) {
                        ImageDisplay.displayIntoUserIcon(holder.mUserIcon, url);
                    } else {
                        holder.mUserIcon.setImageDrawable(holder.mUserIcon.getContext().getResources().getDrawable(R.drawable.ic_user_empty));
                    }

                } else {
                    // mDateText is null when the inflated layout has no tv_date_title view.
                    if (holder.mDateText != null) {
                        // bind date
                        if (itemTimeFormat == null) {
                            itemTimeFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                        }
                        // getReleaseTime is passed to Date(long), so it is read as milliseconds
                        // since the epoch.
                        holder.mDateText.setText(itemTimeFormat.format(new Date(newsListBean.getReleaseTime())));
                    }
                }
                // bind praise state
                holder.mPraiseBtn.setImageResource(newsListBean.getLike() ? R.drawable.bt_love_selected : R.drawable.bt_love_normal);
                // bind collection state
                holder.mCollectionBtn.setImageResource(newsListBean.getCollection() ? R.drawable.bt_star_selected : R.drawable.bt_star_normal);

                // The content id on the footer and the bean on the praise container are stored as
                // tags; nothing in this adapter reads them back.
                holder.mFooterContainer.setTag(newsListBean.getContentId());

                // These tags are the click codes: 1 collection, 2
                // praise, 3 share and 5 content. NewsFlowItemClickListener switches on the same
                // constants.
                holder.mCollectionBtn.setTag(NewsFlowUtils.TAG_COLLECTION);
                holder.mPraiseBtn.setTag(NewsFlowUtils.TAG_PRAISE);
                holder.mPraiseContainer.setTag(newsListBean);
                holder.mShareBtn.setTag(NewsFlowUtils.TAG_SHARE);
                holder.mTitle.setTag(NewsFlowUtils.TAG_CONTENT);
                holder.mCollectionBtn.setOnClickListener(itemClickListener);
                holder.mPraiseBtn.setOnClickListener(itemClickListener);
                holder.mShareBtn.setOnClickListener(itemClickListener);
                holder.mTitle.setOnClickListener(itemClickListener);

                // images, video or gifs
                if (contentType == TYPE_PICTURES || contentType == TYPE_PIC_TEXT || contentType == TYPE_OTHER) {
                    if (newsListBean.getContentImagesBeans() != null) {
                        List<NewsContentImagesBean> nImages = newsListBean.getContentImagesBeans();
                        int size = nImages.size();
                        holder.mImageContainer.removeAllViews();
                        // subList returns a view over nImages, not a copy; 12 images, for example,
                        // yield only the first 9 tiles.
                        if (size <= PIC_NUM_MAX) {
                            setupMultiImageView(holder.mImageContainer, newsListBean, nImages.subList(0, size), eventReportContentType, false);
                        } else {
                            setupMultiImageView(holder.mImageContainer, newsListBean, nImages.subList(0, PIC_NUM_MAX), eventReportContentType, false);
                        }
                    }
                } else if (contentType == TYPE_VIDEO || contentType == TYPE_VIDEO_PIC_TEXT) {
                    String string = newsListBean.getVideoUrl();
                    String jumpUrl = newsListBean.getJumpUrl();
                    // A YouTube video URL or an Instagram jump URL goes to the WebView player; any
                    // other video goes to NormalVideoPlayerHelper. Both builders empty the
                    // container themselves before adding the card.
                    if ((string != null && string.contains("www.youtube.com")) || (jumpUrl != null && jumpUrl.contains("www.instagram.com"))) {
                        showYoutubeVideoItem(holder.mImageContainer.getContext(), newsListBean, holder.mImageContainer, itemClickListener);
                    } else {
                        showNormalVideoItem(holder.mImageContainer.getContext(), newsListBean, holder.mImageContainer, itemClickListener);
                    }
                } else if (contentType == TYPE_GIF || contentType == TYPE_GIF_PIC_TEXT) {
                    // GIF beans are capped at GIF_NUM_MAX, so 8 GIFs show the first 6; the
                    // container is emptied before the grid is rebuilt.
                    List<NewsContentImagesBean> nImages = newsListBean.getContentImagesBeans();
                    int size = nImages.size();
                    holder.mImageContainer.removeAllViews();
                    if (size <= GIF_NUM_MAX) {
                        setupMultiGifsView(holder.mImageContainer, newsListBean, nImages.subList(0, size), eventReportContentType, false);
                    } else {
                        setupMultiGifsView(holder.mImageContainer, newsListBean, nImages.subList(0, GIF_NUM_MAX), eventReportContentType, false);
                    }
                } else {
                    // Text-only and unknown types leave the media area empty, clearing anything
                    // left from a previous bean.
                    holder.mImageContainer.removeAllViews();
                }
            }
        } else if (viewHolder instanceof InfoFlowHeaderViewHolder) {
            InfoFlowHeaderViewHolder holder = (InfoFlowHeaderViewHolder) viewHolder;
            // Visibility follows mIsHeadVisible; a new back-button listener is attached on every
            // bind.
            viewHolder.itemView.setVisibility(mIsHeadVisible ? View.VISIBLE : View.GONE);
            // set click listener to ivBack
            holder.ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so a listener set after binding
                    // still receives the back click.
                    if (mClickListener != null) {
                        mClickListener.onClickBack();
                    }
                }
            });
        }
    }

    /**
     * An empty URL is not playable; a YouTube host is playable only if the YouTube app is present;
     * any other non-empty URL counts as playable. The host comparison is exact, so a youtube.com
     * host without the www prefix takes the general branch.
     */
    private boolean isVideoPlayable(String videoUrl, View itemView) {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        Uri uri = Uri.parse(videoUrl);
        String host = uri.getHost();
        if (TextUtils.equals(host, "www.youtube.com")) {
            return isYoutubeInstalled(itemView);
        }

        return true;
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which is turned
     * into false; the GET_UNINSTALLED_PACKAGES flag also matches packages that were removed with
     * their data kept.
     */
    private boolean isYoutubeInstalled(View itemView) {
        PackageManager packageManager = itemView.getContext().getPackageManager();
        try {
            return packageManager.getApplicationInfo("com.google.android.youtube", PackageManager.GET_UNINSTALLED_PACKAGES) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Data items plus the optional header row: 10 beans with the header shown give 11 rows.
     */
    @Override
    public int getItemCount() {
        return mNewsList.size() + headCount;
    }

    /**
     * Only position 0 can be the header, and only while mIsHeadVisible is true; with the header
     * hidden, position 0 is a card, which matches headCount being 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return mIsHeadVisible ? TYPE_HEADER : TYPE_INFO_FLOW;
        }
        return TYPE_INFO_FLOW;
    }

    /**
     * Builds a GIF grid in parentView for 1 to 6 items: 1 uses a single full tile, 2 and 3 use one
     * row, 4 a single tile above a row of three, 5 a pair above a row of three, and 6 two rows of
     * three. Row builders append their ImageViews to imageViews in slot order, and
     * setupGifViewList pairs them with imageList by index. Any other size, including 0, adds
     * nothing.
     */
    private void setupMultiGifsView(ViewGroup parentView, final NewsListBean newsListBean, final List<NewsContentImagesBean> imageList, final String contentType, boolean isBlur) {
        // Bottom margin given to the upper row in two-row layouts, separating it from the row
        // below.
        int bottom = parentView.getContext().getResources().getDimensionPixelSize(R.dimen.small_image_margin_bottom);
        List<ImageView> imageViews = new ArrayList<>();
        View view;
        switch (imageList.size()) {
            case 1:
                view = showOneGifItem(parentView.getContext(), newsListBean, imageList, parentView, false, contentType, isBlur);
                parentView.addView(view);
                break;
            case 2:
                view = getMultiImageType2(parentView, imageViews, true);
                parentView.addView(view);
                setupGifViewList(parentView, newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            case 3:
                view = getMultiImageType3(parentView, imageViews, true);
                parentView.addView(view);
                setupGifViewList(parentView, newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            case 4:
                view = getMultiImageType1(parentView, imageViews, true);
                parentView.addView(view);
                view = getMultiImageType3Hori(parentView, imageViews, true);
                parentView.addView(view);
                setupGifViewList(parentView, newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            case 5:
                view = getMultiImageType2(parentView, imageViews, true);
                if (view != null) {
                    // The cast holds because the row was inflated with parentView as its layout
                    // parent, and in bind that parent is a LinearLayout, which yields
                    // LinearLayout.LayoutParams.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, bottom);
                    view.setLayoutParams(layoutParams);

                }
                parentView.addView(view);
                view = getMultiImageType3Hori(parentView, imageViews, true);
                parentView.addView(view);
                setupGifViewList(parentView, newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            case 6:
                // Both rows of three use the same slot and label ids, so the label, pause and
                // recycle code reach each row separately through getChildAt.
                View viewType3Hori = getMultiImageType3Hori(parentView, imageViews, true);
                if (viewType3Hori != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewType3Hori.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, bottom);
                    viewType3Hori.setLayoutParams(layoutParams);
                }
                parentView.addView(viewType3Hori);
                view = getMultiImageType3Hori(parentView, imageViews, true);
                parentView.addView(view);
                setupGifViewList(parentView, newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a picture grid with the same scheme as setupMultiGifsView, extended to 9 items: 7 is
     * 3+3+1, 8 is 3+3+2 and 9 is 3+3+3. Every row except the last gets the bottom margin.
     * imageViews must end with at least imageList.size() entries, which each case meets; for 8, 3
     * + 3 + 2 = 8.
     */
    private void setupMultiImageView(ViewGroup parentView, final NewsListBean newsListBean, final List<NewsContentImagesBean> imageList, final String contentType, boolean isBlur) {
        int bottom = parentView.getContext().getResources().getDimensionPixelSize(R.dimen.small_image_margin_bottom);
        List<ImageView> imageViews = new ArrayList<>();
        View view;
        switch (imageList.size()) {
            case 1:
                // A single picture uses its own full-size layout and click handler instead of the
                // shared slot list.
                view = showOnePicItem(parentView.getContext(), newsListBean, imageList, parentView, false, contentType, isBlur);
                parentView.addView(view);
                break;
            case 2:
                view = getMultiImageType2(parentView, imageViews, false);
                parentView.addView(view);
                setupImageViewList(newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            case 3:
                view = getMultiImageType3(parentView, imageViews, false);
                parentView.addView(view);
                setupImageViewList(newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            case 4:
                view = getMultiImageType1(parentView, imageViews, false);
                parentView.addView(view);
                view = getMultiImageType3Hori(parentView, imageViews, false);
                parentView.addView(view);
                setupImageViewList(newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            case 5:
                view = getMultiImageType2(parentView, imageViews, false);
                if (view != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, bottom);
                    view.setLayoutParams(layoutParams);
                }
                parentView.addView(view);
                view = getMultiImageType3Hori(parentView, imageViews, false);
                parentView.addView(view);
                setupImageViewList(newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            case 6:
                // The same local is reused for the top row in the 7, 8 and 9 cases, which are
                // reached only through this declaration's scope in the switch.
                View viewHori = getMultiImageType3Hori(parentView, imageViews, false);
                if (viewHori != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHori.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, bottom);
                    viewHori.setLayoutParams(layoutParams);
                }
                parentView.addView(viewHori);
                view = getMultiImageType3Hori(parentView, imageViews, false);
                parentView.addView(view);
                setupImageViewList(newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            // Seven pictures: two rows of three, each given the bottom margin, then one wide tile.
            case 7:
                viewHori = getMultiImageType3Hori(parentView, imageViews, false);
                if (viewHori != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHori.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, bottom);
                    viewHori.setLayoutParams(layoutParams);
                }
                parentView.addView(viewHori);
                view = getMultiImageType3Hori(parentView, imageViews, false);
                parentView.addView(view);
                if (view != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, bottom);
                    view.setLayoutParams(layoutParams);
                }
                // The single tile goes last here, unlike the 4-item layout where it sits on top.
                view = getMultiImageType1(parentView, imageViews, false);
                parentView.addView(view);
                setupImageViewList(newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            case 8:
                viewHori = getMultiImageType3Hori(parentView, imageViews, false);
                if (viewHori != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHori.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, bottom);
                    viewHori.setLayoutParams(layoutParams);
                }
                parentView.addView(viewHori);
                view = getMultiImageType3Hori(parentView, imageViews, false);
                parentView.addView(view);
                if (view != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, bottom);
                    view.setLayoutParams(layoutParams);
                }
                view = getMultiImageType2(parentView, imageViews, false);
                parentView.addView(view);
                setupImageViewList(newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            case 9:
                viewHori = getMultiImageType3Hori(parentView, imageViews, false);
                if (viewHori != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHori.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, bottom);
                    viewHori.setLayoutParams(layoutParams);
                }
                parentView.addView(viewHori);
                view = getMultiImageType3Hori(parentView, imageViews, false);
                parentView.addView(view);
                if (view != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, bottom);
                    view.setLayoutParams(layoutParams);
                }
                view = getMultiImageType3Hori(parentView, imageViews, false);
                parentView.addView(view);
                setupImageViewList(newsListBean, imageViews, imageList, contentType, isBlur);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one GIF tile. Both branches load the still thumbnail; the URL suffix only decides
     * whether the GIF label is shown, and the suffix test accepts only all-lowercase or
     * all-uppercase. Returns null when the first item is null.
     */
    private View showOneGifItem(Context context, final NewsListBean newBean, final List<NewsContentImagesBean> urlList, ViewGroup parentView, boolean hasMargin, final String contentType, boolean isBlur) {
        View imageItemView = LayoutInflater.from(context).inflate(R.layout.partial_item_gif,
                parentView, false);

        ImageView imageView = (ImageView) imageItemView.findViewById(R.id.image_1_1);
        TextView tvGifTag = (TextView) imageItemView.findViewById(R.id.tv_gif_tag);
        NewsContentImagesBean nImageBean = urlList.get(0);
        if (nImageBean != null) {
            String gifUrl = nImageBean.getImageUrl();
            if (!TextUtils.isEmpty(gifUrl) && (gifUrl.endsWith(".gif") || gifUrl.endsWith(".GIF"))) {
                ImageDisplay.display(imageView, nImageBean.getThumbnail());
                tvGifTag.setVisibility(View.VISIBLE);

            } else {
                ImageDisplay.display(imageView, nImageBean.getThumbnail());
                tvGifTag.setVisibility(View.GONE);
            }

            // The click reports index 0, the only item in urlList this tile shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClickGif(newBean, urlList, 0, contentType);
                }
            });
            return imageItemView;
        } else {
            return null;
        }
    }

    /**
     * Adds the WebView-based card; getYouTuBeItemView empties parentView first, so the new card
     * replaces whatever was there.
     */
    private void showYoutubeVideoItem(final Context context, NewsListBean newsListBean, ViewGroup parentView, NewsFlowItemClickListener itemClickListener) {
        if (newsListBean != null) {
            final View view = getYouTuBeItemView(context, parentView, newsListBean, itemClickListener);
            if (view != null) {
                parentView.addView(view);
            }
        }
    }

    /**
     * Creates the WebView that hosts the YouTube player and remembers it as the current video WebView.
     */
    private WebView createVideoView(Context context, NewsListBean newsListBean, View errorView) {
        // The fixed id lets getYouTuBeItemView find and remove a player_container view by id. The
        // WebView is built on whatever context the caller passes; the YouTube card passes the
        // application context.
        WebView videoContainer = new WebView(context);
        videoContainer.setId(R.id.player_container);
        WebSettings webSetting = videoContainer.getSettings();
        // JavaScript must be on for the generated page to load the player API script and call
        // playVideo from onPlayerReady.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setMediaPlaybackRequiresUserGesture(false); // need user gesture to play video default
        // Every build after the first only re-points this object at the new error view and bean,
        // so earlier cards lose their link to it.
        if (mJumpToOriginUrl == null) {
            mJumpToOriginUrl = new JumpToOriginUrl(
                    context.getResources().getString(R.string.video_youtube_not_support));
        }
        mJumpToOriginUrl.setErrorView(errorView);
        mJumpToOriginUrl.setNewsListData(newsListBean);
        // setMixedContentMode exists only from Lollipop; COMPATIBILITY_MODE lets an https page
        // load plain-http images and media, but not scripts or frames.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // support localStorage
        webSetting.setDomStorageEnabled(true);
        // Null clients are skipped so the WebView keeps its defaults; a JavaScript alert raised by
        // the page is delivered to the WebChromeClient set here.
        if (mWebChromeClient != null) {
            videoContainer.setWebChromeClient(mWebChromeClient);
        }

        if (mViewClient != null) {
            videoContainer.setWebViewClient(mViewClient);
        }

        videoContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Overwrites any earlier reference, so pause, resume and release reach only the newest
        // WebView.
        mVideoWebView = videoContainer;
        return mVideoWebView;
    }
    /**
     * Inflated against parent only to get matching layout params; the caller attaches it.
     */
    private View createProgress(Context context, ViewGroup parent) {
        View progress = LayoutInflater.from(context).
                inflate(R.layout.player_loading_view, parent, false);
        return progress;
    }

    /**
     * Inflated detached; the caller adds it and controls its visibility and click handling.
     */
    private View createErrorView(Context context, final ViewGroup parent, final NewsListBean newsListBean) {
        View errorView = LayoutInflater.from(context).
                inflate(R.layout.item_video_youtube_error, parent, false);
        return errorView;
    }

    /**
     * A null bean adds nothing; otherwise the built card replaces the container's content.
     */
    private void showNormalVideoItem(Context context, NewsListBean newsListBean, ViewGroup parentView, NewsFlowItemClickListener itemClickListener) {
        if (newsListBean == null) {
            return;
        }

        final View view = getVideoPlayItemView(context, parentView, newsListBean, itemClickListener);
        if (view != null) {
            parentView.addView(view);
        }
    }

    /**
     * Builds a normal-video card in one of two states set by the bean's isPlay flag. Not playing:
     * the first thumbnail plus a centred play icon tagged 7. Playing: the thumbnail is hidden and
     * NormalVideoPlayerHelper starts in a normal_video_item child. The flag is cleared as soon as
     * the player starts, so the next rebind of this bean shows the thumbnail again unless the host
     * sets the flag once more.
     */
    private View getVideoPlayItemView(final Context context, ViewGroup parentView, final NewsListBean newsListBean, NewsFlowItemClickListener itemClickListener) {
        parentView.removeAllViews();
        View imageItemView = LayoutInflater.from(context).inflate(R.layout.partial_youtube_item_video,
                parentView, false);

        ImageView imageView = (ImageView) imageItemView.findViewById(R.id.thumbnail);
        // A tap on the thumbnail itself goes straight to onClickNormalVideoView, the same callback
        // the play icon reaches through tag 7.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickNormalVideoView(newsListBean, v);
            }
        });
        ViewGroup playContainer = (ViewGroup) imageItemView;

        if (!newsListBean.getIsPlay()) {
            if (imageView != null) {
                List<NewsContentImagesBean> nImages = newsListBean.getContentImagesBeans();
                if (nImages != null) {
                    int size = nImages.size();
                    if (size > 0) {
                        // Any failure while loading the thumbnail is swallowed, leaving the image
                        // view without a picture.
                        try {
                            ImageDisplay.display(imageView, nImages.subList(0, 1).get(0).getThumbnail());
                        } catch (Exception e) {

                        }
                    }
                }
            }
            ImageView iconVideoPlay = new ImageView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            iconVideoPlay.setLayoutParams(layoutParams);
            iconVideoPlay.setImageResource(R.drawable.ic_video_play);
            // Tag 7 makes NewsFlowItemClickListener call onClickNormalVideoView.
            iconVideoPlay.setTag(NewsFlowUtils.TAG_NORMAL_VIDEO_VIEW);
            iconVideoPlay.setOnClickListener(itemClickListener);
            playContainer.addView(iconVideoPlay);
        }

        // The layout was just inflated, so this removal only matters if partial_youtube_item_video
        // itself contains a player_container view.
        View playView = imageItemView.findViewById(R.id.player_container);
        if (playView != null) {
            playContainer.removeView(playView);
        }

        // Runs after the not-playing block, so each bind builds exactly one of the two states.
        if (newsListBean.getIsPlay()) {
            imageView.setVisibility(View.INVISIBLE);

            String videoUrl = newsListBean.getVideoUrl();
            // reset the video play state to false.
            newsListBean.setIsPlay(false);
            View child = LayoutInflater.from(context).inflate(R.layout.normal_video_item, playContainer, false);
            playContainer.addView(child);
            // Kept so notifyCurrentVideo, stopVideoPlay and releaseLoader can drop the reference
            // when the player is destroyed.
            mCurrentNormalVideoView = child.findViewById(R.id.video_layout);
            mNormalVideoPlayerHelper.initPlayerView((ViewGroup) child);
            mNormalVideoPlayerHelper.initPlayer();
            mNormalVideoPlayerHelper.playUrl(videoUrl, true);
        }
        return imageItemView;
    }

    /**
     * Same two-state card as getVideoPlayItemView, but the playing state stacks a WebView, a
     * loading view and an error view in the card and loads generated HTML for the video id. The
     * play icon carries tag 6.
     */
    private View getYouTuBeItemView(final Context context, ViewGroup parentView, final NewsListBean newsListBean, NewsFlowItemClickListener itemClickListener) {
        parentView.removeAllViews();
        View imageItemView = LayoutInflater.from(context).inflate(R.layout.partial_youtube_item_video,
                parentView, false);

        ImageView imageView = (ImageView) imageItemView.findViewById(R.id.thumbnail);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickYoutuBeView(newsListBean, v);
            }
        });
        ViewGroup playContainer = (ViewGroup) imageItemView;

        if (!newsListBean.getIsPlay()) {
            if (imageView != null) {
                List<NewsContentImagesBean> nImages = newsListBean.getContentImagesBeans();
                if (nImages != null) {
                    int size = nImages.size();
                    if (size > 0) {
                        try {
                            ImageDisplay.display(imageView, nImages.get(0).getThumbnail());
                        } catch (Exception e) {

                        }
                    }
                }
            }
            ImageView iconVideoPlay = new ImageView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            iconVideoPlay.setLayoutParams(layoutParams);
            iconVideoPlay.setImageResource(R.drawable.ic_video_play);
            iconVideoPlay.setTag(NewsFlowUtils.TAG_YOUTUBE_VIEW);
            iconVideoPlay.setOnClickListener(itemClickListener);
            playContainer.addView(iconVideoPlay);
        }

        View playView = imageItemView.findViewById(R.id.player_container);
        if (playView != null) {
            playContainer.removeView(playView);
        }

        if (newsListBean.getIsPlay()) {
            imageView.setVisibility(View.INVISIBLE);

            String videoUrl = newsListBean.getVideoUrl();
            // Falls back to the last path segment of videoUrl when the bean has no vid; a path
            // ending in /embed/X gives X.
            String vid = newsListBean.getVid();
            if (TextUtils.isEmpty(vid)) {
                Uri uri = Uri.parse(videoUrl);
                vid = uri.getLastPathSegment();
            }
            // reset the video play state to false.
            newsListBean.setIsPlay(false);

            View errorView = createErrorView(context, playContainer, newsListBean);
            // The WebView gets the application context, while the progress and error views are
            // inflated with the context passed in.
            WebView webView = createVideoView(context.getApplicationContext(), newsListBean, errorView);
            View progress = createProgress(context, playContainer);
            String displayJs = buildYoutuBeJs(vid);
            // Add order sets the stacking: the WebView at the back, the progress view above it,
            // and the error view on top.
            playContainer.addView(webView);
            playContainer.addView(progress);
            playContainer.addView(errorView);

            // Offline, the page is not loaded; instead the error view shows the no-network text
            // and becomes a retry button.
            if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                errorView.setVisibility(View.GONE);
                webView.loadData(displayJs, "text/html", "UTF-8");
            } else {
                errorView.setVisibility(View.VISIBLE);
                TextView errorText = (TextView) errorView.findViewById(R.id.error_text);
                errorText.setText(context.getResources().getString(R.string.video_not_network_title));
                // Each tap checks the network again, so taps made while still offline do nothing
                // and the error view stays visible.
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getContext() != null && NetworkUtils.isNetworkAvailable(v.getContext().getApplicationContext())) {
                            errorView.setVisibility(View.GONE);
                            webView.loadData(displayJs, "text/html", "UTF-8");
                        }
                    }
                });
            }
        }
        return imageItemView;
    }

    /**
     * Single-picture tile: the whole tile, not just the image, is clickable and reports index 0.
     * Returns null when the first item is null.
     */
    private View showOnePicItem(Context context, final NewsListBean newBean, final List<NewsContentImagesBean> urlList, ViewGroup parentView, boolean hasMargin, final String contentType, boolean isBlur) {
        NewsContentImagesBean nImageBean = urlList.get(0);
        if (nImageBean != null) {
            View imageItemView = LayoutInflater.from(context).inflate(R.layout.partial_item_image_1,
                    parentView, false);

            ImageView imageView = (ImageView) imageItemView.findViewById(R.id.image_1_1);
            imageItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClickImage(newBean, urlList, 0, contentType);
                }
            });
            loadOnePicImage(imageView, nImageBean.getThumbnail(), isBlur);
            return imageItemView;
        } else {
            return null;
        }
    }

    /**
     * Row builders inflate a GIF or picture row layout without attaching it and append its
     * ImageViews to imageViews in slot order; callers add the row to the container and later index
     * imageViews by data position. This one holds a single slot.
     */
    private View getMultiImageType1(ViewGroup parentView, List<ImageView> imageViews, boolean isGif) {
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        View layout = inflater.inflate(isGif? R.layout.partial_item_mutil_gif_1 : R.layout.partial_item_mutil_pic_1, parentView, false);
        ImageView imageView;
        imageView = (ImageView) layout.findViewById(R.id.image_1_1);
        if (imageViews != null) {
            imageViews.add(imageView);
        }
        return layout;
    }

    /**
     * Appends two slots, image_2_1 then image_2_2, so they take the next two data indices.
     */
    private View getMultiImageType2(ViewGroup parentView, List<ImageView> imageViews, boolean isGif) {
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        View layout = inflater.inflate(isGif ? R.layout.partial_item_multi_gif_2 : R.layout.partial_item_multi_pic_2, parentView, false);
        ImageView imageView;
        imageView = (ImageView) layout.findViewById(R.id.image_2_1);
        if (imageViews != null) {
            imageViews.add(imageView);
        }
        imageView = (ImageView) layout.findViewById(R.id.image_2_2);
        if (imageViews != null) {
            imageViews.add(imageView);
        }
        return layout;
    }

    /**
     * Appends three slots from the plain three-picture layout; used only when a grid has exactly
     * three items.
     */
    private View getMultiImageType3(ViewGroup parentView, List<ImageView> imageViews, boolean isGif) {
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        View layout;
        layout = inflater.inflate(isGif ? R.layout.partial_item_multi_gif_3 : R.layout.partial_item_multi_pic_3, parentView, false);

        ImageView imageView;
        imageView = (ImageView) layout.findViewById(R.id.image_3_1);
        if (imageViews != null) {
            imageViews.add(imageView);
        }
        imageView = (ImageView) layout.findViewById(R.id.image_3_2);
        if (imageViews != null) {
            imageViews.add(imageView);
        }
        imageView = (ImageView) layout.findViewById(R.id.image_3_3);
        if (imageViews != null) {
            imageViews.add(imageView);
        }
        return layout;
    }

    /**
     * Appends three slots with the same ids as getMultiImageType3 but from the horizontal layout;
     * every row of three in a multi-row grid uses this builder.
     */
    private View getMultiImageType3Hori(ViewGroup parentView, List<ImageView> imageViews, boolean isGif) {
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        View layout;
        layout = inflater.inflate(isGif ? R.layout.partial_item_multi_gif_3_horizential : R.layout.partial_item_multi_pic_3_horizential, parentView, false);
        ImageView imageView;
        imageView = (ImageView) layout.findViewById(R.id.image_3_1);
        if (imageViews != null) {
            imageViews.add(imageView);
        }
        imageView = (ImageView) layout.findViewById(R.id.image_3_2);
        if (imageViews != null) {
            imageViews.add(imageView);
        }
        imageView = (ImageView) layout.findViewById(R.id.image_3_3);
        if (imageViews != null) {
            imageViews.add(imageView);
        }
        return layout;
    }

    /**
     * Loads each thumbnail into the slot with the same index and binds a click that reports that
     * index. imageViewList must hold at least dataList.size() entries, or get throws
     * IndexOutOfBoundsException.
     */
    private void setupImageViewList(final NewsListBean newsBean,
                                    List<ImageView> imageViewList,
                                    final List<NewsContentImagesBean> dataList,
                                    final String contentType,
                                    boolean isBlur) {
        if (imageViewList != null && dataList != null) {
            int size = dataList.size();
            for (int pos = 0; pos < size; pos++) {
                if (isBlur) {
                    ImageDisplay.displayWithBlur(imageViewList.get(pos), dataList.get(pos).getThumbnail(), 6);
                } else {
                    ImageDisplay.display(imageViewList.get(pos), dataList.get(pos).getThumbnail());
                }
                // Copied into a final local because the anonymous listener needs this iteration's
                // value, while pos keeps changing.
                final int index = pos;
                imageViewList.get(pos).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null)
                            mClickListener.onClickImage(newsBean, dataList, index, contentType);
                    }
                });
            }
        }
    }

    /**
     * GIF counterpart of setupImageViewList: every slot gets the still thumbnail, and when an
     * item's URL does not end in .gif or .GIF its label is hidden. view is the whole container,
     * used to find labels by id.
     */
    private void setupGifViewList(View view, final NewsListBean newsBean,
                                  List<ImageView> imageViewList,
                                  final List<NewsContentImagesBean> dataList,
                                  final String contentType, boolean isBlur) {
        if (imageViewList != null && dataList != null) {
            int size = dataList.size();
            for (int pos = 0; pos < size; pos++) {
                String gifUrl = dataList.get(pos).getImageUrl();
                String baseUrl = dataList.get(pos).getThumbnail();
                // Both branches load the same thumbnail; only the else branch touches the label,
                // so labels of real GIFs stay as the layout defines them.
                if (!TextUtils.isEmpty(gifUrl) && (gifUrl.endsWith(".gif") || gifUrl.endsWith(".GIF"))) {
                    ImageDisplay.display(imageViewList.get(pos), baseUrl);
                } else {
                    setupGifTags(view, size, pos);
                    ImageDisplay.display(imageViewList.get(pos), baseUrl);
                }
                final int index = pos;
                imageViewList.get(pos).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null)
                            mClickListener.onClickGif(newsBean, dataList, index, contentType);
                    }
                });
            }
        }
    }


    /**
     * Blurs when asked and loads plainly otherwise; every caller in this adapter passes false.
     */
    private void loadOnePicImage(ImageView imageView, String imageUrl, boolean isBlur) {
        if (isBlur) {
            ImageDisplay.displayWithBlur(imageView, imageUrl, 6);
        } else {
            ImageDisplay.display(imageView, imageUrl);
        }
    }

    /**
     * Loads gifUrl through ImageDisplay.displayWithGif and, when Glide delivers the GifDrawable,
     * builds an e from its raw buffer, shows that in the view and records it in mGifCache. A null
     * buffer leaves Glide's result in place, and any exception is only printed.
     */
    private void loadStaticGif(final ImageView imageView, final String gifUrl) {
        if (imageView == null) {
            return;
        }
        ImageDisplay.displayWithGif(imageView, gifUrl, new SimpleTarget<GifDrawable>() {
            @Override
            public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                try {
                    ByteBuffer buffer = resource.getBuffer();
                    if (buffer != null) {
                        pl.droidsonroids.gif.GifDrawable drawable = new pl.droidsonroids.gif.GifDrawable(buffer);
                        // 创建一个GifDrawable
                        imageView.setImageDrawable(drawable);
                        // contains() keeps the same drawable from being listed twice.
                        if (mGifCache != null && !mGifCache.contains(drawable)) {
                            mGifCache.add(drawable);
                        }
                        // Posted to the view's queue, so the Glide clear runs after
                        // onResourceReady has returned.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(imageView.getContext()).clear(imageView);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callbacks the host implements; the adapter only forwards beans, views, indices and report
     * strings and never changes a bean's like or collection state itself.
     */
    public interface InfoFlowClickListener {
        public void onClickVideo(NewsListBean newBean, View video, int position, String contentType, String videoUrl, String jumpUrl);

        public void onClickImage(NewsListBean newBean, List<NewsContentImagesBean> urlList, int position, String contentType);

        public void onClickGif(NewsListBean newBean, List<NewsContentImagesBean> urlList, int position, String contentType);

        public void onClickPraise(NewsListBean newBean, View praiseView);

        public void onClickShare(NewsListBean newBean);

        public void onClickCollection(NewsListBean newBean, View collectionBtn);

        public void onClickContent(NewsListBean newBean, String contentType);

        /**
         * Receives a Runnable that fills and shows the YouTube error view; when and where it runs
         * is up to the host.
         */
        public void onYoutubeErrorShow(Runnable runnable);

        public void onCLickUser(NewsListBean newBean);

        public void onClickYoutuBeView(NewsListBean newBean, View container);
        public void onClickNormalVideoView(NewsListBean newBean, View container);
        public void onClickBack();
    }

    /**
     * Holds every view a card binds. findViewById returns null for ids the inflated layout lacks,
     * and bind null-checks mDateText for that case.
     */
    public class InfoFlowViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mDateText;

        LinearLayout mImageContainer;
        LinearLayout mFooterContainer;

        ImageView mCollectionBtn;
        ImageView mPraiseBtn;
        ImageView mShareBtn;
        LinearLayout mInfoFlowTitleContainer;
        LinearLayout mPraiseContainer;
        RelativeLayout mUserContainer;
        ImageView mUserIcon;
        TextView mUserTitle;


        /**
         * Lookups run once per holder, so rebinding never repeats them.
         */
        public InfoFlowViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.tv_title);
            mDateText = view.findViewById(R.id.tv_date_title);
            mCollectionBtn = view.findViewById(R.id.collection_btn);
            mPraiseBtn = view.findViewById(R.id.praise_btn);
            mShareBtn = view.findViewById(R.id.share_btn);
            mImageContainer = view.findViewById(R.id.ll_multi_imag_container);
            mFooterContainer = view.findViewById(R.id.footer_container);
            mInfoFlowTitleContainer = view.findViewById(R.id.info_flow_title_container);
            mPraiseContainer = view.findViewById(R.id.praise_container);
            mUserContainer = view.findViewById(R.id.user_container);
            mUserIcon = view.findViewById(R.id.user_icon);
            mUserTitle = view.findViewById(R.id.user_title);
        }
    }

    /**
     * Header holder; only its back button is bound.
     */
    public class InfoFlowHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBack;

        public InfoFlowHeaderViewHolder(View view) {
            super(view);
            ivBack = view.findViewById(R.id.iv_back);
        }
    }

    /**
     * Keeps headCount in step with the flag and rebinds everything, since every adapter position
     * shifts by one.
     */
    public void setHeadVisible(boolean visible) {
        mIsHeadVisible = visible;
        headCount = mIsHeadVisible ? 1 : 0;
        notifyDataSetChanged();
    }

    /**
     * Same state change without notifying; the caller must notify before the next layout, or the
     * item count and positions will not match what the RecyclerView holds.
     */
    public void setHeadVisibleNoNotify(boolean visible) {
        mIsHeadVisible = visible;
        headCount = mIsHeadVisible ? 1 : 0;
    }

    /**
     * No notify: the flag is read in onCreateViewHolder and in bind, so holders that already exist
     * keep their inflated layout.
     */
    public void setUserContentVisible(boolean visible) {
        mIsUserVisible = visible;
    }

    /**
     * Stores the bean and its index in mNewsList. The index leaves out the header, so the matching
     * adapter position is getCurrentVideoPos() + headCount. indexOf and contains use equals, so an
     * equal but different bean also matches.
     */
    public void setCurrentVideoBean(NewsListBean newsListBean) {
        if (newsListBean != null) {
            if (mNewsList != null && mNewsList.contains(newsListBean)) {
                mCurrentVideoPos = mNewsList.indexOf(newsListBean);
            } else {
                mCurrentVideoPos = -1;
            }
        } else {
            mCurrentVideoPos = -1;
        }
        mCurrentVideoBean = newsListBean;
    }

    public int getCurrentVideoPos() {
        return mCurrentVideoPos;
    }

    public NewsListBean getCurrentVideoBean() {
        return mCurrentVideoBean;
    }
    /**
     * Sets the current bean's isPlay flag and rebinds its card: true makes the bind build a
     * player, while false releases the WebView for WebView-hosted cards or destroys the helper's
     * player otherwise. Does nothing unless the current bean is still in mNewsList. The WebView
     * test here matches bind: a YouTube video URL or an Instagram jump URL.
     */
    public void notifyCurrentVideo(boolean isPlay) {
        if (mCurrentVideoBean != null && mNewsList != null && mNewsList.contains(mCurrentVideoBean)) {
            mCurrentVideoBean.setIsPlay(isPlay);
            boolean isYouTuBe = (mCurrentVideoBean.getVideoUrl() != null && mCurrentVideoBean.getVideoUrl().contains("www.youtube.com"))
                    || (mCurrentVideoBean.getJumpUrl() != null && mCurrentVideoBean.getJumpUrl().contains("www.instagram.com"));
            if (isYouTuBe && !isPlay) {
                releaseWebView();

            } else if (!isYouTuBe && !isPlay) {
                mNormalVideoPlayerHelper.destoryPlayer();
                this.mCurrentNormalVideoView = null;
            }
            notifyItemChanged(mNewsList.indexOf(mCurrentVideoBean) + headCount);
        }
    }

    /**
     * Like notifyCurrentVideo(false), but also forgets the current bean and index, so a later
     * notifyCurrentVideo does nothing until a new bean is set. An empty videoUrl takes the
     * normal-player branch unless the jump URL is an Instagram one.
     */
    public void stopVideoPlay() {
        if (mCurrentVideoBean != null && mNewsList != null && mNewsList.contains(mCurrentVideoBean)) {
            int position = mNewsList.indexOf(mCurrentVideoBean);
            mCurrentVideoBean.setIsPlay(false);
            String videoUrl = mCurrentVideoBean.getVideoUrl();
            if ((!TextUtils.isEmpty(videoUrl) && videoUrl.contains("www.youtube.com"))
                    || (mCurrentVideoBean.getJumpUrl() != null && mCurrentVideoBean.getJumpUrl().contains("www.instagram.com"))) {
                releaseWebView();
            } else {
                mNormalVideoPlayerHelper.destoryPlayer();
                this.mCurrentNormalVideoView = null;
            }
            notifyItemChanged(position + headCount);
            mCurrentVideoBean = null;
            mCurrentVideoPos = -1;
        }
    }

    /**
     * Tear-down for the whole adapter: releases the WebView and the player whichever bean is
     * current. The helper is null-checked here, so this can be called before a helper is set.
     */
    public void releaseLoader() {
        releaseWebView();
        if (mNormalVideoPlayerHelper != null) {
            mNormalVideoPlayerHelper.destoryPlayer();
        }
        this.mCurrentNormalVideoView = null;
    }

    /**
     * Forwards host lifecycle to the tracked WebView only; nothing happens when no YouTube player
     * exists.
     */
    public void resumeVideoWebView() {
        if (mVideoWebView != null) {
            mVideoWebView.onResume();
            mVideoWebView.resumeTimers();
        }
    }

    /**
     * pauseTimers and resumeTimers act process-wide on every WebView, not just this one.
     */
    public void pauseVideoWebView() {
        if (mVideoWebView != null) {
            mVideoWebView.onPause();
            mVideoWebView.pauseTimers();
        }
    }

    /**
     * Detaches the WebView from its parent before destroy, which WebView requires, then stops
     * loading, pauses, clears cache, history and form data, drops the chrome client, disables
     * JavaScript and destroys it. Nulling the field makes repeated calls do nothing, and
     * synchronized keeps concurrent callers from releasing it twice.
     */
    public synchronized void releaseWebView() {
        if (mVideoWebView != null) {
            try {
                // A failure while detaching is printed and the rest of the release still runs.
                ViewParent parent = mVideoWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mVideoWebView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVideoWebView.setVisibility(View.GONE);
            mVideoWebView.stopLoading();
            mVideoWebView.onPause();
            mVideoWebView.clearCache(true);
            mVideoWebView.clearHistory();
            mVideoWebView.clearFormData();
            mVideoWebView.setWebChromeClient(null);
            mVideoWebView.destroyDrawingCache();
            mVideoWebView.getSettings().setJavaScriptEnabled(false);
            mVideoWebView.removeAllViews();      //清掉内存
            mVideoWebView.destroy();
            mVideoWebView = null;
        }
    }


    /**
     * Returns a whole HTML page: a black box filling the width at a 16:9 ratio (padding-bottom
     * 56.25% = 9/16 of the width), a ytplayer div, and a script that loads the YouTube player API,
     * creates a player for vid in that div, starts it when ready and raises an alert on error. vid
     * is placed inside single quotes in a script block.
     */
    private String buildYoutuBeJs(String vid) {
        // escape the id so it cannot leave the JavaScript string literal
        if (vid != null) {
            // Backslashes are doubled first, so the backslashes added by the later replacements
            // are not doubled again; a'b becomes a\'b. Turning < into \x3c also keeps the id from
            // closing the script element.
            vid = vid.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c")
                    .replace("\n", "\\n").replace("\r", "\\r");
        }
        String elementId = "ytplayer";
        StringBuilder builder = new StringBuilder();
        builder.append("<html>\n").
                append("<head>\n").
                append("<meta charset=\"utf-8\">\n").
                append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">\n").
                append("<style>\n").
                append("* {\n").
                append("margin: 0px;\n").
                append("padding: 0px;\n").
                append("}\n").

                append(".container {\n").
                append("background: black;\n").
                append("position: relative;\n").
                append("width: 100%;\n").
                append("height: 0;\n").
                append("padding-bottom: 56.25%;\n").
                append("}\n").

                append(".video {\n").
                append("position: absolute;\n").
                append("top: 0;\n").
                append("left: 0;\n").
                append("width: 100%;\n").
                append("height: 100%;\n").
                append("}\n").

                append("</style>\n").
                append("</head>\n").

                append("<body class=\"container\">\n").
                append("<div id=\"" + elementId + "\" class=\"video\"></div>\n")
                .append("<script>\n");

        // The API script is inserted before the page's first script element, which is the inline
        // script below.
        String api = "https://www.youtube.com/player_api";

        // onPlayerError raises an alert with a fixed marker text instead of calling the host
        // directly; a WebView passes alerts to its WebChromeClient, the only route back from the
        // page to the app.
        builder.append("var tag = document.createElement('script');\n").
                append("tag.src = \"" + api + "\";\n").
                append("var firstScriptTag = document.getElementsByTagName('script')[0];\n").
                append("firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);\n").

                append("var player;\n").
                append("function onYouTubePlayerAPIReady() {\n").
                append("player = new YT.Player(\'" + elementId + "\', {\n").
                append("playerVars: { \'rel\': 0, \'showinfo\': 1 },\n").
                append("videoId: '" + vid + "',\n").
                append("events: {\n").
                append("onReady: onPlayerReady,\n").
                append("onError: onPlayerError\n").
                append("}\n").
                append("});\n").
                append("}\n").

                append("function onPlayerReady(event) {\n").
                append("event.target.playVideo();\n").
                append("}\n").

                append("function onPlayerError() {\n").
                append("console.log(\"player fail\");\n").
                append("try {\n").
                append("alert(\"youtube_player_JumpToOriginUrl\")} catch (error) {\n").
                append("console.log(error);\n").
                append("}\n").
                append("}\n").
                append("</script>\n").
                append("</body>\n").

                append("</html>");

        return builder.toString();
    }

    /**
     * Entry point for the host once the player has failed; does nothing until the first YouTube
     * WebView has been built, and then acts on the newest error view.
     */
    public void showErrorView() {
        if (mJumpToOriginUrl != null) {
            mJumpToOriginUrl.jumpToOrigin();
        }
    }

    /**
     * Links the newest YouTube error view and bean to the host: jumpToOrigin makes the error view
     * open the content and asks the host to show the unsupported-video text.
     */
    class JumpToOriginUrl {
        private String mErrorStr;
        private NewsListBean mData;
        private View mErrorView;

        public JumpToOriginUrl(String error) {
            mErrorStr = error;
        }

        public void setErrorView(View errorView) {
            mErrorView = errorView;
        }

        public void setNewsListData(NewsListBean data) {
            mData = data;
        }

        /**
         * A null error view means no WebView has been built yet. The click opens the content with
         * a null content type, unlike card clicks, which pass the report string.
         */
        public void jumpToOrigin() {
            if (mErrorView == null) {
                return;
            }
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClickContent(mData, null);
                }
            });
            // The Runnable changes views, so the host decides on which thread and when it runs.
            mClickListener.onYoutubeErrorShow(new Runnable() {
                @Override
                public void run() {
                    TextView errorTextView = (TextView) mErrorView.findViewById(R.id.error_text);
                    errorTextView.setText(mErrorStr);
                    mErrorView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shared click handler for a card's buttons and play icon, holding the bean and report type
     * captured at bind time.
     */
    public class NewsFlowItemClickListener implements View.OnClickListener {

        private NewsListBean mBean;
        private String mContentType;

        public NewsFlowItemClickListener(NewsListBean bean, String contentType) {
            mBean = bean;
            mContentType = contentType;
        }

        @Override
        public void onClick(View v) {
            if (mClickListener == null) {
                Log.e(TAG, "click error for mClickListener is empty!");
                return;
            }
            // Unboxes the view's tag, so every view given this listener needs an Integer tag; a
            // missing tag throws a NullPointerException. Codes: 1 collection, 2 praise, 3 share, 4
            // user, 5 content, 6 YouTube, 7 normal video; any other value is ignored.
            switch ((int) v.getTag()) {
                case NewsFlowUtils.TAG_COLLECTION:
                    mClickListener.onClickCollection(mBean, v);
                    break;
                case NewsFlowUtils.TAG_PRAISE:
                    mClickListener.onClickPraise(mBean, v);
                    break;
                case NewsFlowUtils.TAG_SHARE:
                    mClickListener.onClickShare(mBean);
                    break;
                case NewsFlowUtils.TAG_USER:
                    mClickListener.onCLickUser(mBean);
                    break;
                case NewsFlowUtils.TAG_CONTENT:
                    mClickListener.onClickContent(mBean, mContentType);
                    break;
                case NewsFlowUtils.TAG_YOUTUBE_VIEW:
                    mClickListener.onClickYoutuBeView(mBean, v);
                    break;
                case NewsFlowUtils.TAG_NORMAL_VIDEO_VIEW:
                    mClickListener.onClickNormalVideoView(mBean, v);
                    break;
                default:
                    // Do nothing.
            }
        }
    }

    /**
     * On reattach, restarts the card's GIFs and refreshes the praise and collection icons from the
     * bean, so a state changed while the card was off screen shows without a rebind.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof InfoFlowViewHolder && holder.itemView != null && holder.itemView.getTag() != null) {
            InfoFlowViewHolder infoFlowViewHolder = (InfoFlowViewHolder) holder;
            NewsListBean bean = (NewsListBean) holder.itemView.getTag();
            if ((infoFlowViewHolder).mImageContainer != null && bean.getType() == TYPE_GIF || bean.getType() == TYPE_GIF_PIC_TEXT) {
                pauseGifDrawable(infoFlowViewHolder.mImageContainer, false);
            }

            // Reads the drawables through the item's context each time; like/collection are taken
            // from the bean stored as the item's tag in bind.
            if (infoFlowViewHolder.mPraiseBtn != null) {
                infoFlowViewHolder.mPraiseBtn.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(bean.getLike() ? R.drawable.bt_love_selected : R.drawable.bt_love_normal));
            }
            if (infoFlowViewHolder.mCollectionBtn != null) {
                infoFlowViewHolder.mCollectionBtn.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(bean.getCollection() ? R.drawable.bt_star_selected : R.drawable.bt_star_normal));
            }
        }
    }

    /**
     * Pauses the card's GIFs when it leaves the window; onViewAttachedToWindow restarts them.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof InfoFlowViewHolder && holder.itemView != null && holder.itemView.getTag() != null) {
            NewsListBean bean = (NewsListBean) holder.itemView.getTag();
            InfoFlowViewHolder infoFlowViewHolder = (InfoFlowViewHolder) holder;
            if ((infoFlowViewHolder).mImageContainer != null && bean.getType() == TYPE_GIF || bean.getType() == TYPE_GIF_PIC_TEXT) {
                pauseGifDrawable(infoFlowViewHolder.mImageContainer, true);
            }
        }
    }

    /**
     * When the holder returns to the pool, releases its e drawables and removes them from
     * mGifCache.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof InfoFlowViewHolder && holder.itemView != null && holder.itemView.getTag() != null) {
            NewsListBean bean = (NewsListBean) holder.itemView.getTag();
            InfoFlowViewHolder infoFlowViewHolder = (InfoFlowViewHolder) holder;
            if ((infoFlowViewHolder).mImageContainer != null && bean.getType() == TYPE_GIF || bean.getType() == TYPE_GIF_PIC_TEXT) {
                recycleGifDrawable(infoFlowViewHolder.mImageContainer);
            }
        }
    }

    /**
     * Picks slot ids from the container's child count and pauses or restarts the e drawable in
     * each. findViewById searches the whole subtree and returns the first match. Views holding
     * anything other than an e are skipped in puaseGif.
     */
    private void pauseGifDrawable(ViewGroup mImageContainer, boolean isPause) {
        int size = 0;
        if (mImageContainer != null && mImageContainer.getChildCount() > 0) {
            size = mImageContainer.getChildCount();
        }
        switch (size) {
            case 1:
                puaseGif(mImageContainer, R.id.image_1_1, isPause);
                break;
            case 2:
                puaseGif(mImageContainer, R.id.image_2_1, isPause);
                puaseGif(mImageContainer, R.id.image_2_2, isPause);
                break;
            case 3:
                puaseGif(mImageContainer, R.id.image_3_1, isPause);
                puaseGif(mImageContainer, R.id.image_3_2, isPause);
                puaseGif(mImageContainer, R.id.image_3_3, isPause);
                break;
            case 4:
                puaseGif(mImageContainer, R.id.image_1_1, isPause);
                puaseGif(mImageContainer, R.id.image_3_1, isPause);
                puaseGif(mImageContainer, R.id.image_3_2, isPause);
                puaseGif(mImageContainer, R.id.image_3_3, isPause);
                break;
            case 5:
                puaseGif(mImageContainer, R.id.image_2_1, isPause);
                puaseGif(mImageContainer, R.id.image_2_2, isPause);
                puaseGif(mImageContainer, R.id.image_3_1, isPause);
                puaseGif(mImageContainer, R.id.image_3_2, isPause);
                puaseGif(mImageContainer, R.id.image_3_3, isPause);
                break;
            // With six children, the first two are searched one at a time through getChildAt,
            // because they share slot ids and a container-wide lookup would find only the first.
            case 6:
                try {
                    View child1 = mImageContainer.getChildAt(0);
                    puaseGif(child1, R.id.image_3_1, isPause);
                    puaseGif(child1, R.id.image_3_2, isPause);
                    puaseGif(child1, R.id.image_3_3, isPause);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    View child2 = mImageContainer.getChildAt(1);
                    puaseGif(child2, R.id.image_3_1, isPause);
                    puaseGif(child2, R.id.image_3_2, isPause);
                    puaseGif(child2, R.id.image_3_3, isPause);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                break;
        }
    }

    /**
     * Same slot lookup as pauseGifDrawable, but releases each drawable; synchronized together with
     * clearGifCache, since both change mGifCache.
     */
    private synchronized void recycleGifDrawable(ViewGroup mImageContainer) {
        int size = 0;
        if (mImageContainer != null && mImageContainer.getChildCount() > 0) {
            size = mImageContainer.getChildCount();
        }
        switch (size) {
            case 1:
                recycleGif(mImageContainer, R.id.image_1_1);
                break;
            case 2:
                recycleGif(mImageContainer, R.id.image_2_1);
                recycleGif(mImageContainer, R.id.image_2_2);
                break;
            case 3:
                recycleGif(mImageContainer, R.id.image_3_1);
                recycleGif(mImageContainer, R.id.image_3_2);
                recycleGif(mImageContainer, R.id.image_3_3);
                break;
            case 4:
                recycleGif(mImageContainer, R.id.image_1_1);
                recycleGif(mImageContainer, R.id.image_3_1);
                recycleGif(mImageContainer, R.id.image_3_2);
                recycleGif(mImageContainer, R.id.image_3_3);
                break;
            case 5:
                recycleGif(mImageContainer, R.id.image_2_1);
                recycleGif(mImageContainer, R.id.image_2_2);
                recycleGif(mImageContainer, R.id.image_3_1);
                recycleGif(mImageContainer, R.id.image_3_2);
                recycleGif(mImageContainer, R.id.image_3_3);
                break;
            case 6:
                try {
                    View child1 = mImageContainer.getChildAt(0);
                    recycleGif(child1, R.id.image_3_1);
                    recycleGif(child1, R.id.image_3_2);
                    recycleGif(child1, R.id.image_3_3);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    View child2 = mImageContainer.getChildAt(1);
                    recycleGif(child2, R.id.image_3_1);
                    recycleGif(child2, R.id.image_3_2);
                    recycleGif(child2, R.id.image_3_3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                break;
        }
    }

    /**
     * Acts only on drawables of class e. While b() returns false, it pauses when isPause is true,
     * or starts a drawable that is not playing. Exceptions are printed, not rethrown.
     */
    private void puaseGif(View child, int imageViewId, boolean isPause) {
        ImageView imageView = (ImageView) child.findViewById(imageViewId);
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof pl.droidsonroids.gif.GifDrawable) {
                pl.droidsonroids.gif.GifDrawable gifDrawable = (pl.droidsonroids.gif.GifDrawable) drawable;
                try {
                    if (isPause) {
                        if(!gifDrawable.isRecycled()) {
                            gifDrawable.pause();
                        }
                    } else {
                        if (!gifDrawable.isRecycled() && !gifDrawable.isPlaying()) {
                            gifDrawable.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calls a() on an e drawable when b() returns false, then removes it from mGifCache whatever
     * b() returned.
     */
    private void recycleGif(View child, int imageViewId) {
        ImageView imageView = (ImageView) child.findViewById(imageViewId);
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof pl.droidsonroids.gif.GifDrawable) {
                pl.droidsonroids.gif.GifDrawable gifDrawable = (pl.droidsonroids.gif.GifDrawable) drawable;
                try {
                    if(!gifDrawable.isRecycled()) {
                        gifDrawable.recycle();
                    }

                    // Removal also happens for drawables the cache never held; contains() makes
                    // that a no-op.
                    if (mGifCache != null && mGifCache.contains(gifDrawable)) {
                        mGifCache.remove(gifDrawable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calls a() on every cached e for which b() is false, then empties the list; drawables that
     * are shown but were never cached are untouched.
     */
    public synchronized void clearGifCache() {
        if (mGifCache != null && mGifCache.size() > 0) {
            Iterator<pl.droidsonroids.gif.GifDrawable> iterator = mGifCache.iterator();
            while(iterator.hasNext()) {
                pl.droidsonroids.gif.GifDrawable gifDrawable = iterator.next();
                if (gifDrawable != null && !gifDrawable.isRecycled()) {
                    gifDrawable.recycle();
                }
            }
            mGifCache.clear();
        }

    }

    /**
     * Maps a slot index to its GIF label id for a grid of imageSize items, following the row
     * arrangement of setupMultiGifsView. Size 1 has no case because the single tile sets its own
     * label in showOneGifItem.
     */
    private void setupGifTags(View v, int imageSize, int pos) {
        switch (imageSize) {
            case 2:
                setMultGifTag2(v, pos);
                break;
            case 3:
                setMultGifTag3(v, pos);
                break;
            case 4:
                setMultGifTag4(v, pos);
                break;
            case 5:
                setMultGifTag5(v, pos);
                break;
            case 6:
                setMultGifTag6(v, pos);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the label with GONE; a null view or a missing id is ignored.
     */
    private void hideGifTag(View v, int tagId) {
        if (v != null) {
            View tag = v.findViewById(tagId);
            if (tag != null) {
                tag.setVisibility(View.GONE);
            }
        }
    }

    private void setMultGifTag2(View v, int pos) {
        switch (pos) {
            case 0:
                hideGifTag(v, R.id.tv_gif_tag_2_1);
                break;
            case 1:
                hideGifTag(v, R.id.tv_gif_tag_2_2);
                break;
            default:
                break;
        }
    }

    private void setMultGifTag3(View v, int pos) {
        switch (pos) {
            case 0:
                hideGifTag(v, R.id.tv_gif_tag_3_1);
                break;
            case 1:
                hideGifTag(v, R.id.tv_gif_tag_3_2);
                break;
            case 2:
                hideGifTag(v, R.id.tv_gif_tag_3_3);
                break;
            default:
                break;
        }
    }

    /**
     * Four GIFs: slot 0 is the single top tile, and slots 1 to 3 form the row of three.
     */
    private void setMultGifTag4(View v, int pos) {
        switch (pos) {
            case 0:
                hideGifTag(v, R.id.tv_gif_tag_1_1);
                break;
            case 1:
                hideGifTag(v, R.id.tv_gif_tag_3_1);
                break;
            case 2:
                hideGifTag(v, R.id.tv_gif_tag_3_2);
                break;
            case 3:
                hideGifTag(v, R.id.tv_gif_tag_3_3);
                break;
            default:
                break;
        }
    }

    /**
     * Five GIFs: slots 0 and 1 form the top pair, and slots 2 to 4 form the row of three.
     */
    private void setMultGifTag5(View v, int pos) {
        switch (pos) {
            case 0:
                hideGifTag(v, R.id.tv_gif_tag_2_1);
                break;
            case 1:
                hideGifTag(v, R.id.tv_gif_tag_2_2);
                break;
            case 2:
                hideGifTag(v, R.id.tv_gif_tag_3_1);
                break;
            case 3:
                hideGifTag(v, R.id.tv_gif_tag_3_2);
                break;
            case 4:
                hideGifTag(v, R.id.tv_gif_tag_3_3);
                break;
            default:
                break;
        }
    }

    /**
     * Six GIFs: both rows reuse the tv_gif_tag_3_x ids, so slots 0 to 2 are looked up in the first
     * child row and slots 3 to 5 in the second. The cast expects v to be the grid container.
     */
    private void setMultGifTag6(View v, int pos) {
        if (v == null) {
            return;
        }
        try {
            View child1 = ((ViewGroup)v).getChildAt(0);
            View child2 = ((ViewGroup)v).getChildAt(1);
            switch (pos) {
                case 0:
                    hideGifTag(child1, R.id.tv_gif_tag_3_1);
                    break;
                case 1:
                    hideGifTag(child1, R.id.tv_gif_tag_3_2);
                    break;
                case 2:
                    hideGifTag(child1, R.id.tv_gif_tag_3_3);
                    break;
                case 3:
                    hideGifTag(child2, R.id.tv_gif_tag_3_1);
                    break;
                case 4:
                    hideGifTag(child2, R.id.tv_gif_tag_3_2);
                    break;
                case 5:
                    hideGifTag(child2, R.id.tv_gif_tag_3_3);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a content type to the string passed to click callbacks: text gives 4, pictures and
     * picture-text give 2, video types give 0, GIF types give 1, and TYPE_OTHER or any unknown
     * type gives an empty string.
     */
    private String getEventReportContentType(int contentType) {
        String eventReportContentType = "";
        switch (contentType) {
            case TYPE_TEXT:
                eventReportContentType = "4";
                break;
            case TYPE_PICTURES:
            case TYPE_PIC_TEXT:
                eventReportContentType = "2";
                break;
            case TYPE_VIDEO:
            case TYPE_VIDEO_PIC_TEXT:
                eventReportContentType = "0";
                break;
            case TYPE_GIF:
            case TYPE_GIF_PIC_TEXT:
                eventReportContentType = "1";
                break;
            default:
        }
        return eventReportContentType;
    }
}
