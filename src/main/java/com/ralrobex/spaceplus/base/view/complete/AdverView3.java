/*
 * Shows one ad slot, for AdverItem3 entries, in a RecyclerView list of result items.
 * onCreateViewHolder wraps the result_item_ad3_default layout in a flat CardView, and the holder
 * sizes and spaces that card. bindViewHolder then passes the card to the inherited bindAdver,
 * together with a key built from the page type and the item's adOrder, the type 3 and the code
 * "0003". Whether a bind loads anything depends on the holder's mIsLoaded flag and on the static
 * Commons.mAdClickedPos flag, which every ad view here reads and clears.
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
import com.ralrobex.spaceplus.setting.recommend.bean.AdverItem3;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseVisitItem;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.PhoneUtil;

public class AdverView3 extends BaseResultItemView<AdverItem3, AdverView3.AdvertiseHolder>{
	/**
	 * Records the adapter position of the latest load and stays -1 until the first one.
	 */
	private int mCurrentAdPostion = -1;
	private Context mContext;
	private int mPageType;
	private Entrys mEntrys;
	private String mPageId;

	public AdverView3(Context context, int mPageType,String pageId,Entrys mEntrys){
		mContext = context;
		this.mPageType = mPageType;
		mPageId = pageId;
		this.mEntrys=mEntrys;
	}
	/**
	 * By Java precedence the test reads (holder != null && !holder.mIsLoaded) ||
	 * Commons.mAdClickedPos, so a set click flag forces a reload even on a holder that already
	 * holds an ad.
	 */
	@Override
	protected void bindViewHolder(@NonNull AdvertiseHolder holder, @NonNull AdverItem3 item, int position) {
		// Load the ad once per holder, or again after an ad was clicked
		if(holder!=null&&!holder.mIsLoaded || Commons.mAdClickedPos){
			this.mCurrentAdPostion = position;
			String adKey = AdKey.getAdkey(mPageType, item.adOrder);
			bindAdver(adKey, 3, item.adOrder, holder.mainView,mEntrys,"0003",item!=null?item.getContentId():"",mPageId);
			holder.mIsLoaded = true;
			// Clearing the shared flag here means one click causes only the next qualifying bind,
			// in whichever ad view runs first, to reload.
			Commons.mAdClickedPos = false;
		}
	}

	@Override
	protected @NonNull AdvertiseHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		CardView cardView = new CardView(mContext);
		// Zero elevation removes the card shadow, so only the holder's margins set it apart from
		// its neighbours.
		cardView.setCardElevation(0);
		cardView.addView(inflater.inflate(R.layout.result_item_ad3_default,parent, false));
		AdvertiseHolder holder = new AdvertiseHolder(cardView);
		return holder;
	}
	public static class AdvertiseHolder extends RecyclerView.ViewHolder {
		/**
		 * This flag lives as long as the holder, so a recycled holder stays marked as loaded.
		 */
		public boolean mIsLoaded = false;
		private CardView mainView;
		private ImageView iconImg, headImg;
		private TextView titleTv, contentTv;
		private Button actionBtn;
		/**
		 * Only setBean and getBean touch this; binding neither sets nor reads it.
		 */
		private AdvertiseVisitItem bean;

		public AdvertiseHolder(View itemView) {
			super(itemView);
			mainView = (CardView) itemView;
			iconImg = (ImageView) itemView.findViewById(R.id.icon_top);
			headImg = (ImageView) itemView.findViewById(R.id.icon_head);
			titleTv = (TextView) itemView.findViewById(R.id.title);
			contentTv = (TextView) itemView.findViewById(R.id.descrip);
			actionBtn = (Button) itemView.findViewById(R.id.action_btn);

			// The margins are 4dp on the left, right and top and zero below, so stacked cards are
			// separated by one 4dp gap.
			RecyclerView.LayoutParams cardViewLp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int px = DisplayUtil.dp2px(SpaceApplication.getContext(), 4);
			cardViewLp.leftMargin = px;
			cardViewLp.rightMargin = px;
			cardViewLp.topMargin = px;
			itemView.setLayoutParams(cardViewLp);

			

		    View root = itemView.findViewById(R.id.icon_top);

			// Keep the top image at a 1.9:1 width-to-height ratio
			ViewGroup.LayoutParams lp = root.getLayoutParams();
			// For example, on a 1080 px screen where dp2px returns 48 for 16, screenW is 1032 and
			// the height becomes (int)(1032 / 1.9f) = 543.
			int screenW = PhoneUtil.getScreenWidth() - DisplayUtil.dp2px(SpaceApplication.getContext(),16);
			// If the width is not positive, the height from the layout is kept.
			if (screenW > 0) {
				lp.height = (int) (screenW / 1.9f);
			}
			root.setLayoutParams(lp);
		}
		public void setBean(AdvertiseVisitItem bean){
			this.bean = bean;
		}
		public AdvertiseVisitItem getBean(){
			return this.bean;
		}
	}
}
