/*
 * Shows one ad slot, for AdvertiseInstallItem entries, using the result_item_ad1_default layout
 * inside a flat CardView. The holder sets margins and a top image height based on the screen
 * width. bindViewHolder passes the card to the inherited bindAdver with the page-type and adOrder
 * key, the type 1 and the code "0001". Loads are limited by the holder's mIsLoaded flag and by the
 * static Commons.mAdClickedPos flag, which all the ad views share and clear.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.view.util.Commons;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseInstallItem;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.PhoneUtil;

public class AdvertiseInstallView extends BaseResultItemView<AdvertiseInstallItem, AdvertiseInstallView.AdvertiseHolder> {
	/**
	 * Set to the bound position on each load; it starts at -1.
	 */
	private int mCurrentAdPostion = -1;
	private Context mContext;
	private int mPageType;
	private String mPageId;
	private Entrys mEntrys;
	/**
	 * Keeps the constructor arguments for use in every later bind of this view.
	 */
	public AdvertiseInstallView(Context context, int mPageType,String pageId,Entrys mEntrys){
		mContext = context;
		this.mPageType = mPageType;
		mPageId = pageId;
		this.mEntrys=mEntrys;
	}
	@Override
	protected @NonNull
	AdvertiseHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		CardView cardView = new CardView(mContext);
		// With no elevation there is no shadow, so the 4dp margins alone separate this card from
		// the next.
		cardView.setCardElevation(0);
		cardView.addView(inflater.inflate(R.layout.result_item_ad1_default,parent, false));
		AdvertiseHolder holder = new AdvertiseHolder(cardView);
		return holder;
	}

	/**
	 * Java precedence makes the test (holder != null && !holder.mIsLoaded) ||
	 * Commons.mAdClickedPos, so a holder that has already loaded reloads only while the click flag
	 * is set.
	 */
	@Override
	protected void bindViewHolder(@NonNull AdvertiseHolder holder, @NonNull AdvertiseInstallItem item, int position) {
		// Load the ad once per holder, or again after an ad was clicked
		if(holder!=null&&!holder.mIsLoaded || Commons.mAdClickedPos){
			this.mCurrentAdPostion = position;
			String adKey = AdKey.getAdkey(mPageType, item.adOrder);
			// The card itself is the container passed in, along with the content id and the page
			// id from construction.
			bindAdver(adKey, 1, item.adOrder, holder.mainView,mEntrys,"0001",item!=null?item.getContentId():"",mPageId);
			holder.mIsLoaded = true;
			// Resetting the shared flag limits a single click to one reload across all ad views.
			Commons.mAdClickedPos = false;
		}
	}



	public static class AdvertiseHolder extends RecyclerView.ViewHolder {
		/**
		 * This stays true for the holder's whole life, including after it is recycled for another
		 * position.
		 */
		public boolean mIsLoaded = false;
		private CardView mainView;
		private ImageView iconImg, headImg;
		private TextView titleTv, contentTv;
		private Button actionBtn;
		/**
		 * This is typed AdvertiseInstallItem and is read and written only through getBean and
		 * setBean.
		 */
		private AdvertiseInstallItem bean;

		public AdvertiseHolder(View itemView) {
			super(itemView);
			mainView = (CardView) itemView;
			iconImg = (ImageView) itemView.findViewById(R.id.icon_top);
			headImg = (ImageView) itemView.findViewById(R.id.icon_head);
			titleTv = (TextView) itemView.findViewById(R.id.title);
			contentTv = (TextView) itemView.findViewById(R.id.descrip);
			actionBtn = (Button) itemView.findViewById(R.id.action_btn);


			// The margins are set on the card, not on the inflated layout, because the card is the
			// item view the RecyclerView measures.
			RecyclerView.LayoutParams cardViewLp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int px = DisplayUtil.dp2px(SpaceApplication.getContext(), 4);
			cardViewLp.leftMargin = px;
			cardViewLp.rightMargin = px;
			cardViewLp.topMargin = px;
			itemView.setLayoutParams(cardViewLp);


			View root = itemView.findViewById(R.id.icon_top);

			// Keep the top image at a 1.9:1 width-to-height ratio
			ViewGroup.LayoutParams lp = root.getLayoutParams();
			// For instance, a 1440 px screen with a dp2px of 64 for 16 gives screenW 1376 and a
			// height of (int)(1376 / 1.9f) = 724.
			int screenW = PhoneUtil.getScreenWidth() - DisplayUtil.dp2px(SpaceApplication.getContext(),16);
			// If the width is zero or negative, the height stays as the layout defined it.
			if (screenW > 0) {
				lp.height = (int) (screenW / 1.9f);
			}
			root.setLayoutParams(lp);
		}

		public void setBean(AdvertiseInstallItem bean) {
			this.bean = bean;
		}

		public AdvertiseInstallItem getBean() {
			return this.bean;
		}
	}
}
