/*
 * Defines the actions a news list hands up to its host: showing image or gif viewers, opening
 * links, reacting to video taps and video errors, going back, and handling user, share, collection
 * and praise taps. InfoFlowItemClickListener forwards adapter clicks to it, and TabFragment passes
 * its BaseActivity as the implementation.
 */
package com.ralsalia.newsflow.fragment;

import android.view.View;

import com.ralsalia.newsflow.delail.information.entity.NewsContentImagesBean;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.independent.hotUrl.HotUrlItem;

import java.util.List;

/**
 * 给Fragment用的回调接口
 */

public interface DetailItemCallBack {

	/**
	 * 显示图集列表
	 * @param mNewsBean   新闻
	 * @param mSelectBean 选择的
	 * @param mSelectPos  选择的位置
	 */
	void showImageDetail(NewsListBean mNewsBean, List<NewsContentImagesBean> mSelectBean, int mSelectPos);

	/**
	 * 隐藏大图显示页面
	 */
	void hideImageDetail();

	/**
	 * 显示gif图
	 *
	 * @param mNewsBean
	 * @param tData
	 * @param position
	 */
	void showGifDetail(NewsListBean mNewsBean, List<NewsContentImagesBean> tData, int position);

	/**
	 * 用web内核打开url
	 *
	 * @param bean
	 */
	void jumpToBrowser(HotUrlItem bean);

	/**
	 * Opens a news item's own content, whereas jumpToBrowser takes a hot URL entry.
	 */
	void jumpToBrowserFromNews(NewsListBean bean);

	void clickYoutuBeView(NewsListBean newsListBean, View clickView);

	void clickNormalVideoView(NewsListBean newsListBean, View clickView);

	/**
	 * Carries the Runnable that the adapter supplies with its YouTube error event; what is done
	 * with it is left to the implementer.
	 */
	void showYoutuBeErrorView(Runnable runnable);

	void clickBack();

	/**
	 * 点击进入个人中心
	 * @param bean
	 */
	void clickUser(NewsListBean bean);

	/**
	 * 分享点击
	 * @param bean
	 */
	void clickShare(NewsListBean bean);

	/**
	 * 收藏点击 业务层
	 * @param bean
	 * @param mLikeImg
	 */
	void clickCollection(NewsListBean bean, View mLikeImg);

	/**
	 * 赞了的点击 业务层
	 * @param bean
	 * @param view
	 */
	void clickPraise(NewsListBean bean, View view);
}
