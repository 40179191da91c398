/*
 * Shows one ad slot, for AdverItem4 entries, as a flat CardView holding the
 * result_item_ad4_default layout. The holder gives the card 4dp margins and sets the height of the
 * top image from the screen width. bindViewHolder asks the inherited bindAdver to fill the card,
 * using a key from the page type and adOrder, the type 4 and the code "0004". A load happens for a
 * fresh holder, or for any holder while the static Commons.mAdClickedPos flag is set. That flag is
 * shared with the sibling ad views and is cleared after each load.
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
import com.ralrobex.spaceplus.setting.recommend.bean.AdverItem4;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseVisitItem;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.PhoneUtil;

public class AdverView4 extends BaseResultItemView<AdverItem4, AdverView4.AdvertiseHolder>{
	/**
	 * Holds the position of the most recent load, or -1 if nothing has loaded yet.
	 */
	private int mCurrentAdPostion = -1;
	private Context mContext;
	private int mPageType;
	private Entrys mEntrys;
	private String mPageId;

	/**
	 * Only stores the page type, page id and Entrys; no ad is requested until a bind.
	 */
	public AdverView4(Context context, int mPageType,String pageId,Entrys mEntrys){
		mContext = context;
		this.mPageType = mPageType;
		mPageId = pageId;
		this.mEntrys=mEntrys;
	}
	/**
	 * The condition groups as (holder != null && !holder.mIsLoaded) || Commons.mAdClickedPos, so
	 * the click flag alone is enough to start a load.
	 */
	@Override
	protected void bindViewHolder(@NonNull AdvertiseHolder holder, @NonNull AdverItem4 item, int position) {
		// Load the ad once per holder, or again after an ad was clicked
		if(holder!=null&&!holder.mIsLoaded || Commons.mAdClickedPos){
			this.mCurrentAdPostion = position;
			// The key depends only on the page type given at construction and on the item's
			// adOrder.
			String adKey = AdKey.getAdkey(mPageType, item.adOrder);
			bindAdver(adKey, 4, item.adOrder, holder.mainView,mEntrys,"0004",item != null ? item.getContentId() : "",mPageId);
			// The holder is marked and the shared flag is cleared only after bindAdver returns, so
			// an exception there leaves both unchanged.
			holder.mIsLoaded = true;
			Commons.mAdClickedPos = false;
		}
	}

	@Override
	protected @NonNull AdvertiseHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		CardView cardView = new CardView(mContext);
		cardView.setCardElevation(0);
		// Passing false keeps the inflater from attaching the layout to parent, because the card
		// becomes its parent.
		cardView.addView(inflater.inflate(R.layout.result_item_ad4_default,parent, false));
		AdvertiseHolder holder = new AdvertiseHolder(cardView);
		return holder;
	}
	public static class AdvertiseHolder extends RecyclerView.ViewHolder {
		/**
		 * This is public so that bindViewHolder can set it, and it is never reset once true.
		 */
		public boolean mIsLoaded = false;
		private CardView mainView;
		private ImageView iconImg, headImg;
		private TextView titleTv, contentTv;
		private Button actionBtn;
		private AdvertiseVisitItem bean;

		public AdvertiseHolder(View itemView) {
			super(itemView);
			mainView = (CardView) itemView;
			iconImg = (ImageView) itemView.findViewById(R.id.icon_top);
			headImg = (ImageView) itemView.findViewById(R.id.icon_head);
			titleTv = (TextView) itemView.findViewById(R.id.title);
			contentTv = (TextView) itemView.findViewById(R.id.descrip);
			actionBtn = (Button) itemView.findViewById(R.id.action_btn);

			// The card fills the width and wraps its height, with 4dp on three sides and no bottom
			// margin.
			RecyclerView.LayoutParams cardViewLp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int px = DisplayUtil.dp2px(SpaceApplication.getContext(), 4);
			cardViewLp.leftMargin = px;
			cardViewLp.rightMargin = px;
			cardViewLp.topMargin = px;
            itemView.setLayoutParams(cardViewLp);
			
		    View root = itemView.findViewById(R.id.icon_top);
			// Keep the top image at a 1.9:1 width-to-height ratio
			ViewGroup.LayoutParams lp = root.getLayoutParams();
			// Example: with a 720 px screen and a dp2px of 32 for 16, screenW is 688 and the
			// height is (int)(688 / 1.9f) = 362.
			int screenW = PhoneUtil.getScreenWidth() - DisplayUtil.dp2px(SpaceApplication.getContext(),16);
			if (screenW > 0) {
				lp.height = (int) (screenW / 1.9f);
			}
			// The params are set again so that the view applies the changed height.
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
