/*
 * Adapts InfoFlowAdapter's click interface to DetailItemCallBack by forwarding each adapter event,
 * one to one, to the callback given at construction. Extra arguments the adapter supplies, such as
 * the tag string, are not passed on. The callback must be non-null, because no method checks it
 * before use.
 */
package com.ralsalia.newsflow.fragment;

import android.view.View;

import com.ralsalia.newsflow.delail.information.entity.NewsContentImagesBean;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.independent.hotUrl.InfoFlowAdapter;

import java.util.List;

public class InfoFlowItemClickListener implements InfoFlowAdapter.InfoFlowClickListener {

	/**
	 * Receives every forwarded event; it is set once in the constructor and never replaced.
	 */
	private DetailItemCallBack mCallBack;

	public InfoFlowItemClickListener(DetailItemCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	/**
	 * 点击图片事件
	 *
	 * @param mInfoNewsBean 新闻
	 * @param tData         图片列表
	 * @param position      位置
	 * @param tag           tag
	 */
	@Override
	public void onClickImage(NewsListBean mInfoNewsBean, List<NewsContentImagesBean> tData, int position, String tag) {
		// The tag is dropped, so the callback gets only the news item, its image list and the
		// tapped index.
		mCallBack.showImageDetail(mInfoNewsBean, tData, position);
	}

	/**
	 * 点击gif
	 *
	 * @param bean
	 * @param tData
	 * @param position
	 */
	@Override
	public void onClickGif(NewsListBean bean, List<NewsContentImagesBean> tData, int position, String tag) {
		mCallBack.showGifDetail(bean, tData, position);
	}

	@Override
	public void onClickContent(NewsListBean bean, String tag) {
		// A tap on a news item's body opens that item through the callback's news-to-browser path
		// rather than the hot URL path.
		mCallBack.jumpToBrowserFromNews(bean);
	}

	@Override
	public void onClickVideo(NewsListBean item, View view, int position, String title, String url, String cover) {

	}

	/**
	 * 点击了YoutuBe视频
	 *
	 * @param newsListBean 当前的新闻
	 */
	@Override
	public void onClickYoutuBeView(NewsListBean newsListBean, View clickView) {
		mCallBack.clickYoutuBeView(newsListBean, clickView);
	}

	/**
	 * 点击了普通视频
	 * @param newsListBean 当前的新闻
	 */
	@Override
	public void onClickNormalVideoView(NewsListBean newsListBean, View clickView) {
		// The tapped view goes along with the item, so the implementer knows which row started
		// playback.
		mCallBack.clickNormalVideoView(newsListBean, clickView);
	}

	@Override
	public void onYoutubeErrorShow(Runnable runnable) {
		mCallBack.showYoutuBeErrorView(runnable);
	}

	@Override
	public void onClickBack() {
		mCallBack.clickBack();
	}

	/**
	 * 当点击头像事件
	 * @param bean
	 */
	@Override public void onCLickUser(NewsListBean bean) {
		mCallBack.clickUser(bean);
	}

	/**
	 * 当分享点击调用该方法
	 * @param bean
	 */
	@Override public void onClickShare(NewsListBean bean) {
		mCallBack.clickShare(bean);
	}

	@Override public void onClickCollection(NewsListBean bean, View view) {
		mCallBack.clickCollection(bean, view);
	}

	/**
	 * 赞扬按钮点击
	 * @param bean 业务数据
	 * @param view 动画use
	 */
	@Override public void onClickPraise(NewsListBean bean, View view) {
		// Only the item and the view are forwarded; the praise state itself is handled by the
		// callback.
		mCallBack.clickPraise(bean, view);
	}
}
