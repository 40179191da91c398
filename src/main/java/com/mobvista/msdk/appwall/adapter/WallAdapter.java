/*
 * Shows a list of ad campaigns as rows, skipping a fixed number of leading entries given by
 * `offset`, for use in an Android list view. `getView` builds each row's view tree in code only
 * when no recycled view is passed in. It keeps the children in a `ViewHolder` stored as the row's
 * tag, then binds the current campaign on every call: an icon loaded asynchronously, the title,
 * five rating stars, the description and the size. Row clicks go to the optional
 * `OnItemClickListener`. The campaign list is held by reference and read on each call, and the
 * button background only affects rows built after it is set.
 */
package com.mobvista.msdk.appwall.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mobvista.msdk.appwall.view.StarLevelView;
import com.mobvista.msdk.base.common.image.CommonImageLoader;
import com.mobvista.msdk.base.common.image.CommonImageLoaderListener;
import com.mobvista.msdk.base.controller.MVSDKContext;
import com.mobvista.msdk.base.entity.CampaignEx;
import com.mobvista.msdk.base.utils.CommonUtil;

import java.util.List;

public class WallAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, not copied, so changes made by the caller show up in later `getCount` and
	 * `getView` calls.
	 */
	private List<CampaignEx> campaigns;
	private OnItemClickListener listener;
	/**
	 * Number of leading campaigns hidden from this adapter; for example, with 10 campaigns and
	 * offset 3, `getCount` is 7 and position 0 shows campaign index 3.
	 */
	private int offset;
	/**
	 * Stays 0 until `setButtonBackgroundRes` is called; only values above 1 replace the default
	 * button drawable.
	 */
	private int buttonBackgroundRes;

	public WallAdapter(final Context context, final List<CampaignEx> campaigns, final int offset) {
		this.context = context;
		this.campaigns = campaigns;
		this.offset = offset;
	}

	public void setListener(final OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return this.campaigns.size()-offset;
	}

	@Override
	public Object getItem(final int position) {
		return this.campaigns.get(offset + position);
	}

	@Override
	public long getItemId(final int position) {
		// Returns the absolute index into the campaign list, not the adapter position.
		return offset + position;
	}

	@SuppressLint("NewApi")
    @TargetApi(17)
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// A new row is built only when the list supplies no view to recycle; otherwise the cached
		// holder is read from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			RelativeLayout imageLayout = new RelativeLayout(this.context);
			convertView = imageLayout;
			// The drawable is looked up by name in the package reported by `MVSDKContext`, so it
			// must exist in that package's resources.
			imageLayout.setBackgroundResource(context.getResources().getIdentifier("mobvista_wall_white_shadow", "drawable", MVSDKContext.getInstance().getPackageName()));
			int padding = CommonUtil.dip2px(context, 10.0f);
			imageLayout.setPadding(padding, padding, padding, padding);
			ImageView iconView = new ImageView(this.context);
			iconView.setScaleType(ScaleType.FIT_XY);
			// Generated ids are needed because the text column's layout rules below refer to the
			// icon and button ids.
			iconView.setId(CommonUtil.getNextId());
			int iconSize = CommonUtil.dip2px(context, 58.0f);
			LayoutParams iconParam = new LayoutParams(iconSize, iconSize);
			iconParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// On API 17 and up, start/end rules let the row mirror in right-to-left layouts; older
			// versions fall back to left/right.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 17) {
				iconParam.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
			} else {
				iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			}
			imageLayout.addView(iconView, iconParam);

			TextView button = new TextView(this.context);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.WHITE);
			// A custom background is used only when one was set before this row was built;
			// recycled rows keep whatever they were created with.
			if(buttonBackgroundRes>1){
				button.setBackgroundResource(buttonBackgroundRes);
			}else{
				button.setBackgroundResource(context.getResources().getIdentifier("mobvista_wall_shape_btn", "drawable", MVSDKContext.getInstance().getPackageName()));
			}
			// `dip2px` yields pixels, so the size is given in PX units; this gives an 11 dp label.
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.dip2px(context, 11.0f));
			button.setText("INSTALL");
			button.setId(CommonUtil.getNextId());
			LayoutParams buttonParam = new LayoutParams(CommonUtil.dip2px(context, 80.0f), CommonUtil.dip2px(context, 27.0f));
			if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 17) {
				buttonParam.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
			} else {
				buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			}
			buttonParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			imageLayout.addView(button, buttonParam);

			LinearLayout para = new LinearLayout(this.context);
			para.setOrientation(LinearLayout.VERTICAL);

			TextView titleView = new TextView(this.context);
			// Right-to-left text direction is forced only when the device configuration is
			// right-to-left and the API level supports it.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
					titleView.setTextDirection(View.TEXT_DIRECTION_RTL);
				}
			}
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.dip2px(context, 12.0f));
			titleView.setEllipsize(TruncateAt.END);
			titleView.setSingleLine();
			para.addView(titleView);

			LinearLayout starLayout = new LinearLayout(this.context);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
					starLayout.setTextDirection(View.TEXT_DIRECTION_RTL);
				}
			}
			starLayout.setOrientation(LinearLayout.HORIZONTAL);
			para.addView(starLayout);

			TextView descriptionView = new TextView(this.context);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
					descriptionView.setTextDirection(View.TEXT_DIRECTION_RTL);
				}
			}
			descriptionView.setEllipsize(TruncateAt.END);
			descriptionView.setTextColor(Color.GRAY);
			descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.dip2px(context, 12.0f));
			descriptionView.setMaxLines(2);
			para.addView(descriptionView);

			TextView sizeView = new TextView(this.context);
			// Hidden at creation, so the size text set during binding is never visible here.
			sizeView.setVisibility(View.GONE);
			sizeView.setTextColor(Color.GRAY);
			sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.dip2px(context, 10.0f));
			sizeView.setSingleLine();
			LinearLayout.LayoutParams sizeParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			sizeParam.gravity = Gravity.BOTTOM;
			para.addView(sizeView, sizeParam);

			// The text column is 61 dp tall with 10 dp side margins, and is placed between the
			// icon and the button.
			LayoutParams paraParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dip2px(context, 61.0f));
			int leftMargin = CommonUtil.dip2px(context, 10.0f);
			paraParams.setMargins(leftMargin, 0, leftMargin, 0);
			if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 17) {
				paraParams.addRule(RelativeLayout.END_OF, iconView.getId());
				paraParams.addRule(RelativeLayout.START_OF, button.getId());
			} else {
				paraParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
				paraParams.addRule(RelativeLayout.LEFT_OF, button.getId());
			}
			// `RelativeLayout` treats any non-zero value for `CENTER_VERTICAL` as on, so the icon
			// id here acts like TRUE.
			paraParams.addRule(RelativeLayout.CENTER_VERTICAL, iconView.getId());
			imageLayout.addView(para, paraParams);

			holder.icon = iconView;
			holder.title = titleView;
			holder.starLayout = starLayout;
			holder.description = descriptionView;
			holder.size = sizeView;
			holder.button = button;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// The offset is added here, as in `getItem`, so the row shows the campaign at the absolute
		// index.
		final CampaignEx campaign = this.campaigns.get(offset + position);

		final ImageView icon = holder.icon;
		// Clears the previous campaign's bitmap so a recycled row shows no stale icon while the
		// new one loads.
		icon.setImageBitmap(null);
		// The tag records which URL this row now wants; the load callback compares against it.
		icon.setTag(campaign.getIconUrl());
		CommonImageLoader.getInstance(context).load(campaign.getIconUrl(), new CommonImageLoaderListener() {
			@Override
			public void onSuccessLoad(final Bitmap bitmap, final String url) {
				try {
					// only apply the bitmap if the view has not been recycled for another item
					if (Looper.myLooper() == Looper.getMainLooper()) {
						String tagUrl = (String)icon.getTag();
						if (tagUrl.equals(url)) {
							icon.setImageBitmap(bitmap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailedLoad(final String message, final String url) {
			}
		});

		holder.title.setText(campaign.getAppName());

		// Stars are rebuilt on each bind, so old ones must be removed first, or recycled rows
		// would pile up more than five.
		holder.starLayout.removeAllViews();
		Double stars = campaign.getRating();
		for (int i=0; i<5; i++) {
			StarLevelView star = new StarLevelView(this.context);
			RelativeLayout.LayoutParams starParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(context, 14.0f), CommonUtil.dip2px(context, 14.0f));
			star.setLayoutParams(starParams);
			// A star is filled while its index is below the rating; for example, with a rating of
			// 3.5, indices 0–3 pass, giving four filled stars and one empty.
			if (i < stars) {
				star.setState(true);
			} else {
				star.setState(false);
			}
			holder.starLayout.addView(star);
		}

		holder.description.setText(campaign.getAppDesc());
		holder.size.setText(campaign.getSize());

		// A new listener is set on each bind so that a recycled row reports its current position
		// and campaign; the position passed is the adapter position, without the offset.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (listener != null) {
					listener.onItemClick(v, position, campaign);
				}
			}
		});

		return convertView;
	}


	/**
	 * Holds a row's child views so rebinding can reach them without searching the view tree.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView title;
		LinearLayout starLayout;
		TextView description;
		TextView size;
		TextView button;
	}


	/**
	 * Receives the clicked row view, its adapter position (offset not added) and its campaign.
	 */
	public interface OnItemClickListener {
		public abstract void onItemClick(final View view, final int position, final CampaignEx campaign);		
	}

	/**
	 * Affects only rows created after this call, because the background is applied when a row is
	 * built.
	 */
	public void setButtonBackgroundRes(final int res) {
		this.buttonBackgroundRes = res;
	}
}
