/*
 * Shows one ad slot, for AdvertiseItem8 entries, using the result_item_ad8_default layout wrapped
 * in a CardView with no elevation. The holder sets the card margins and gives the top image a
 * height based on the screen width. On bind, the inherited bindAdver gets the card, a key from the
 * page type and adOrder, the type 8 and the code "0008". A fresh holder loads once. Any holder
 * loads again while the static Commons.mAdClickedPos flag is set, and the first load clears that
 * flag for every ad view.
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
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseItem8;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.PhoneUtil;

public class AdvertiseView8 extends BaseResultItemView<AdvertiseItem8, AdvertiseView8.AdvertiseHolder> {
	/**
	 * Records the position of the last load and is -1 before any.
	 */
	private int mCurrentAdPostion = -1;
	private Context mContext;
	private int mPageType;
	private String mPageId;
	private Entrys mEntrys;
	/**
	 * Only stores the arguments; binding is what uses them.
	 */
	public AdvertiseView8(Context context, int mPageType,String pageId,Entrys mEntrys){
		mContext = context;
		this.mPageType = mPageType;
		mPageId = pageId;
		this.mEntrys=mEntrys;
	}
	@Override
	protected @NonNull
	AdvertiseHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		CardView cardView = new CardView(mContext);
		cardView.setCardElevation(0);
		// The inflated layout is not attached to parent, because it is added to the card and the
		// card is returned as the item view.
		cardView.addView(inflater.inflate(R.layout.result_item_ad8_default,parent, false));
		AdvertiseHolder holder = new AdvertiseHolder(cardView);
		return holder;
	}

	/**
	 * The test groups as (holder != null && !holder.mIsLoaded) || Commons.mAdClickedPos, so a set
	 * click flag bypasses the per-holder guard.
	 */
	@Override
	protected void bindViewHolder(@NonNull AdvertiseHolder holder, @NonNull AdvertiseItem8 item, int position) {
		// Load the ad once per holder, or again after an ad was clicked
		if(holder!=null&&!holder.mIsLoaded || Commons.mAdClickedPos){
			this.mCurrentAdPostion = position;
			// The key is derived only from the constructor's page type and the item's adOrder.
			String adKey = AdKey.getAdkey(mPageType, item.adOrder);
			bindAdver(adKey, 8, item.adOrder, holder.mainView,mEntrys,"0008",item != null ? item.getContentId() : "",mPageId);

			holder.mIsLoaded = true;
			// After this reset, other ad views that bind later see the flag as false and skip
			// holders that have already loaded.
			Commons.mAdClickedPos = false;
		}
	}



	public static class AdvertiseHolder extends RecyclerView.ViewHolder {
		/**
		 * Once true, this blocks further loads into the holder unless the click flag is set.
		 */
		public boolean mIsLoaded = false;
		private CardView mainView;
		private ImageView iconImg, headImg;
		private TextView titleTv, contentTv;
		private Button actionBtn;
		/**
		 * This is not used during binding; it is available only through setBean and getBean.
		 */
		private AdvertiseItem8 bean;

		public AdvertiseHolder(View itemView) {
			super(itemView);
			mainView = (CardView) itemView;
			iconImg = (ImageView) itemView.findViewById(R.id.icon_top);
			headImg = (ImageView) itemView.findViewById(R.id.icon_head);
			titleTv = (TextView) itemView.findViewById(R.id.title);
			contentTv = (TextView) itemView.findViewById(R.id.descrip);
			actionBtn = (Button) itemView.findViewById(R.id.action_btn);

			// The card gets 4dp on the left, right and top and none at the bottom.
			RecyclerView.LayoutParams cardViewLp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int px = DisplayUtil.dp2px(SpaceApplication.getContext(), 4);
			cardViewLp.leftMargin = px;
			cardViewLp.rightMargin = px;
			cardViewLp.topMargin = px;
			itemView.setLayoutParams(cardViewLp);

			View root = itemView.findViewById(R.id.icon_top);
			// Keep the top image at a 1.9:1 width-to-height ratio
			ViewGroup.LayoutParams lp = root.getLayoutParams();
			// Example: a 1080 px screen where dp2px gives 48 for 16 leaves 1032, and the height
			// becomes (int)(1032 / 1.9f) = 543.
			int screenW = PhoneUtil.getScreenWidth() - DisplayUtil.dp2px(SpaceApplication.getContext(),16);
			if (screenW > 0) {
				lp.height = (int) (screenW / 1.9f);
			}
			// Reassigning the params makes the view apply the new height.
			root.setLayoutParams(lp);
		}

		public void setBean(AdvertiseItem8 bean) {
			this.bean = bean;
		}

		public AdvertiseItem8 getBean() {
			return this.bean;
		}
	}
}
