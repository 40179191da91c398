/*
 * Binds recommendation cards to a recycler list, as either a local card or a remote card, chosen
 * by the bean's mType. A local card ("0") shows a background image and title, and its text can
 * embed a battery saving value. A remote card loads an icon with Glide and reads the description
 * and button text from JSON keyed by language. Each bind wires the click and close callbacks to
 * the bean and the page listener. It then reports show events, and the page type given at
 * construction picks the source labels and the numeric page code.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrobex.result.R;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.setting.recommend.bean.CleanRecommendBean;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsalia.launcher.cloud_controll.view.RCFrameLayout;
import com.ralsalia.launcher.commonset.report.ReportManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanRecommendSmallImageItemView extends BaseResultItemView<CleanRecommendBean, CleanRecommendSmallImageItemView.CleanRecommendImageItemHolder> {

    /**
     * Tapping a card casts this context to Activity, so the view must be built with an Activity
     * context.
     */
    private Context mContext;
    private CompleteFragment.OnItemChangeListener mListener;
    /**
     * Compared with the AdKey TYPE_* constants to pick the report labels and the page code.
     */
    private int mPageType;

    public CleanRecommendSmallImageItemView(Context context, CompleteFragment.OnItemChangeListener listener, int pageType) {
        mContext = context;
        mListener = listener;
        mPageType = pageType;
    }

    /**
     * Returns the default locale's language code in upper case, for example "fr" becomes "FR". An
     * empty code falls back to "EN". The result is used as the key into the remote JSON objects.
     */
    private String getCountry() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = Locale.getDefault().getLanguage();
        if (null == countryCode || countryCode.isEmpty()) {
            countryCode = "EN";
        }
        return countryCode.toUpperCase();
    }

    @Override
    public void bindViewHolder(@NonNull CleanRecommendImageItemHolder holder, @NonNull final CleanRecommendBean cleanRecommendImageBean, int position) {
        // The header text is looked up by resource name at run time, inside whatever package the
        // context belongs to.
        int resId = mContext.getResources().getIdentifier("txt_cgy_recommend", "string", mContext.getPackageName());
        holder.mTvTopTitler.setText(mContext.getString(resId));

        // The whole card hands the click to the bean, which gets the Activity, the listener and
        // the page type.
        holder.mMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanRecommendImageBean.doAction((Activity) mContext, mListener, mPageType);

            }
        });

        // Closing does nothing when no listener was given; otherwise the listener decides how the
        // item is removed.
        holder.mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onItemRemove(cleanRecommendImageBean);
                }
            }
        });

        // set view
        if ("0".equals(cleanRecommendImageBean.mType)) {
            // Each bind sets both containers' visibility, so a recycled holder never shows both
            // layouts at once.
            holder.mFlytLocalAd.setVisibility(View.VISIBLE);
            holder.mRlytRemoteAd.setVisibility(View.GONE);

            holder.mTvLocalTitler.setText(cleanRecommendImageBean.mTitle);
            holder.mIvLocalBg.setImageResource(cleanRecommendImageBean.background);
            // For jumpType "4" the keyword is a format string, and its placeholder gets the
            // battery saving followed by " min", for example 12.5 becomes "12.5 min". The value is
            // also stored on the bean as batterySize.
            if (cleanRecommendImageBean.jumpType.equals("4")) {
                Random random = new Random();
                float value = CleanSdk.getInstance().getBatterySaver().getBatterySave(mContext);
                holder.mTvLocalContent.setText(String.format(cleanRecommendImageBean.mKeyword, value + " min"));
                cleanRecommendImageBean.batterySize = value;
            } else {
                holder.mTvLocalContent.setText(cleanRecommendImageBean.mKeyword);
            }
        } else {
            holder.mFlytLocalAd.setVisibility(View.GONE);
            holder.mRlytRemoteAd.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(cleanRecommendImageBean.mIconUrl).into(holder.mIvRemoteIcon);
            // When mKeyword is empty the JSON block is skipped, so the remote content and button
            // text keep whatever an earlier bind of this recycled holder set.
            holder.mTvRemoteTitler.setText(cleanRecommendImageBean.mTitle);

            // A remote mKeyword is JSON with "description" and "button" objects keyed by
            // upper-case language code, each falling back to "EN". If parsing throws, the error is
            // logged and the content and button text are cleared on this bind.
            if (!cleanRecommendImageBean.mKeyword.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(cleanRecommendImageBean.mKeyword);
                    // A missing "description" or "button" object is replaced with an empty one, so
                    // optString returns "" rather than failing.
                    JSONObject descriptJSONObject = jsonObject.optJSONObject("description");
                    if (descriptJSONObject == null) {
                        descriptJSONObject = new JSONObject();
                    }

                    // The language key is tried first and "EN" second. For example, with locale
                    // "de" and only an "EN" entry, the English text is shown.
                    String description = descriptJSONObject.optString(getCountry());
                    if (TextUtils.isEmpty(description)) {
                        description = descriptJSONObject.optString("EN");
                    }
                    holder.mTvRemoteContent.setText(description);

                    JSONObject buttonJSONObject = jsonObject.optJSONObject("button");
                    if (buttonJSONObject == null) {
                        buttonJSONObject = new JSONObject();
                    }
                    String button = buttonJSONObject.optString(getCountry());
                    if (TextUtils.isEmpty(button)) {
                        button = buttonJSONObject.optString("EN");
                    }
                    holder.mBtnRemoteButton.setText(button);

                } catch (JSONException e) {
                    e.printStackTrace();
                    holder.mTvRemoteContent.setText("");
                    holder.mBtnRemoteButton.setText("");
                }
            }
        }

        // report
        String page = null;
        // pageId defaults to the bean's package name, and local cards with jumpType "1" to "5"
        // replace it with a fixed name. For jumpTypes "2", "3" and "4" a card-show event also
        // fires, with source "boost" or "battery", or null for other page types.
        String pageId = cleanRecommendImageBean.mPackageName;
        if ("0".equals(cleanRecommendImageBean.mType)) {
            if ("1".equals(cleanRecommendImageBean.jumpType)) {
                pageId = "hiboost";
            } else if ("2".equals(cleanRecommendImageBean.jumpType)) {
                if (mPageType == AdKey.TYPE_BOOST) {
                    page = "boost";
                } else if (mPageType == AdKey.TYPE_BATTERY_SAVER) {
                    page = "battery";
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("source", page);
                ReportManager.getInstance().onEvent("privacy_card_show", params);
                pageId = "privacy";
            } else if ("3".equals(cleanRecommendImageBean.jumpType)) {
                if (mPageType == AdKey.TYPE_BOOST) {
                    page = "boost";
                } else if (mPageType == AdKey.TYPE_BATTERY_SAVER) {
                    page = "battery";
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("source", page);
                ReportManager.getInstance().onEvent("cool_card_show", params);
                pageId = "cpucool";
            } else if ("4".equals(cleanRecommendImageBean.jumpType)) {
                if (mPageType == AdKey.TYPE_BOOST) {
                    page = "boost";
                } else if (mPageType == AdKey.TYPE_BATTERY_SAVER) {
                    page = "battery";
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("source", page);
                ReportManager.getInstance().onEvent("clean_card_show", params);
                pageId = "junkclean";
            } else if ("5".equals(cleanRecommendImageBean.jumpType)) {
                pageId = "lscreenON";
            }

        }
        // The page code is 2 for boost, 1 for junk, 5 for CPU, 4 for battery saver and 0
        // otherwise. Boost and battery pages also fire their own card-show event.
        int from = 0;
        if (mPageType == AdKey.TYPE_BOOST) {
            from = 2;
            ReportManager.getInstance().onEvent("boost_hiboard_card_show");
        } else if (AdKey.TYPE_JUNK == mPageType) {
            from = 1;
        } else if (AdKey.TYPE_CPU == mPageType) {
            from = 5;
        } else if (AdKey.TYPE_BATTERY_SAVER == mPageType) {
            from = 4;
            ReportManager.getInstance().onEvent("battery_hiboard_card_show");
        }

        // Fired on every bind, so a card that scrolls back into view is reported again.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pn", pageId);
        params.put("type", cleanRecommendImageBean.mType);
        params.put("page", String.valueOf(from));
        ReportManager.getInstance().onEvent("result_card_show", params);
    }


    /**
     * The layout is inflated without attaching it to the parent, because the RecyclerView attaches
     * the item view itself.
     */
    @NonNull
    @Override
    public CleanRecommendImageItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View view = inflater.inflate(R.layout.clean_recommend_image_item, parent, false);
        return new CleanRecommendImageItemHolder(view);
    }


    /**
     * Holds the views of both card layouts, so binding can switch between local and remote without
     * inflating again.
     */
    public static class CleanRecommendImageItemHolder extends BaseRecyclerViewHolder {

        public View mMainView;
        public RCFrameLayout mFlytLocalAd;
        public RelativeLayout mRlytRemoteAd;
        public ImageView mIvClose;
        public ImageView mIvRemoteIcon;
        public TextView mTvRemoteTitler;
        public TextView mTvRemoteContent;
        public Button mBtnRemoteButton;
        public ImageView mIvLocalBg;
        public TextView mTvLocalTitler;
        public TextView mTvLocalContent;
        public TextView mTvTopTitler;

        /**
         * The views are looked up once per holder. Every id must exist in
         * clean_recommend_image_item, and the casts must match the types in the layout.
         */
        public CleanRecommendImageItemHolder(View itemView) {
            super(itemView);
            mMainView = itemView;
            mFlytLocalAd = (RCFrameLayout) itemView.findViewById(R.id.rclayout_ad);
            mRlytRemoteAd = (RelativeLayout) itemView.findViewById(R.id.rlyt_ad);
            mIvClose = (ImageView) itemView.findViewById(R.id.iv_close);
            mIvRemoteIcon = (ImageView) itemView.findViewById(R.id.iv_remote_icon);
            mTvRemoteTitler = (TextView) itemView.findViewById(R.id.tv_remote_titler);
            mTvRemoteContent = (TextView) itemView.findViewById(R.id.tv_remote_content);
            mBtnRemoteButton = (Button) itemView.findViewById(R.id.btn_remote_button);
            mIvLocalBg = (ImageView) itemView.findViewById(R.id.iv_local_bg);
            mTvLocalTitler = (TextView) itemView.findViewById(R.id.tv_local_titler);
            mTvLocalContent = (TextView) itemView.findViewById(R.id.tv_local_content);
            mTvTopTitler = (TextView) itemView.findViewById(R.id.tv_top_titler);

        }


    }
}
