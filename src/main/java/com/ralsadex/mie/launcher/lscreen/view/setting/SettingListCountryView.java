/*
 * Shows a news-country setting that switches between automatic location and a country the user
 * picks from a list loaded through LScreenSDK. The auto flag and the chosen country are static
 * fields filled from shared preferences, so the static getters and every instance share one state.
 * Toggling the check image or tapping a row saves the choice, passes the country code to Headers
 * and publishes a LocaleChangedEvent. refreshSwitch then updates the icon, the list's visibility
 * and both labels. When the list loads, the saved country is matched by code against the fresh
 * data and saved again.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.AListView;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.support.bean.CountryBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.biz.setting.LocaleChangedEvent;
import com.ralsadex.mie.launcher.lscreen.support.network.Headers;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;

import java.util.List;

public class SettingListCountryView extends AListView<CountryBeans.NewsCountry, CountryBeans> {

    private TextView mDetailTitleDesc;
    private TextView mChoosenCountryTv;
    private ImageView mCheckImg;
    /**
     * Null means the flag has not been read from preferences yet; once set, it is reused and not
     * re-read.
     */
    private static Boolean isAutoLocation;
    private static CountryBeans.NewsCountry mChoosenCountry;

    /**
     * Returns null in auto mode. Otherwise it reads the saved country on every call and caches it
     * in mChoosenCountry. A missing switch key defaults to auto, so a fresh install reports null.
     */
    public static CountryBeans.NewsCountry getCountry(Context context) {
	ObjectSharedPreference share = new ObjectSharedPreference(context, "sharedpreferences_name_system_setting");
	if (isAutoLocation == null) {
	    isAutoLocation = share.get("share_key_news_country_switch", Boolean.class);
	    if (isAutoLocation == null) {
		isAutoLocation = true;
	    }
	}
	if (isAutoLocation) {
	    return null;
	} else {
	    mChoosenCountry = share.get("share_key_news_country_chooen", CountryBeans.NewsCountry.class);
	    return mChoosenCountry;
	}
    }

    /**
     * getCountry also returns null in manual mode when no country was ever saved, so both that
     * case and auto mode show the auto-locate string.
     */
    public static String getCountryName(Context context) {
	CountryBeans.NewsCountry c = getCountry(context);
	if (c == null) {
	    return context.getResources().getString(R.string.topnews_country_autolocate);
	}
	return c.countryName;
    }

    private int colorTitle;
    private int colorDesc;
    private int colorChoosen;
    private View mLocationLayout;
    private ObjectSharedPreference mObjectShare;

    /**
     * Caches the three row colors once so that bindingData does not look up resources for each
     * row.
     */
    protected SettingListCountryView(Context context, View locationLayout, TextView title, TextView desc) {
	super(context);
	mObjectShare = new ObjectSharedPreference(getContext(), "sharedpreferences_name_system_setting");
	mLocationLayout = locationLayout;
	mDetailTitleDesc = title;
	mChoosenCountryTv = desc;
	mLocationLayout.setVisibility(View.VISIBLE);
	mCheckImg = (ImageView) mLocationLayout.findViewById(R.id.iv_check);
	colorTitle = getContext().getResources().getColor(R.color.text_write);
	colorDesc = getContext().getResources().getColor(R.color.text_write54);
	colorChoosen = getContext().getResources().getColor(R.color.line_blue);
	// Loads the flag before the click listener and refreshSwitch unbox it; a null Boolean there
	// would throw a NullPointerException.
	if (isAutoLocation == null) {
	    getCountry(getContext());
	}
	mCheckImg.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		// Switching to manual publishes the saved country only if one is cached; with none, only
		// the flag is saved and no event is sent.
		if (!isAutoLocation) {
		    isAutoLocation = true;
		    mObjectShare.save("share_key_news_country_switch", isAutoLocation);
		    Headers.onCountryChoosen(null);
		    LocaleChangedEvent.publish(getContext(), null, null);
		} else {
		    isAutoLocation = false;
		    mObjectShare.save("share_key_news_country_switch", isAutoLocation);
		    if (mChoosenCountry != null) {
			Headers.onCountryChoosen(mChoosenCountry.countryCode);
			LocaleChangedEvent.publish(getContext(), null, mChoosenCountry.countryCode);
		    }
		}
		refreshSwitch();
	    }
	});

	refreshSwitch();
    }

    /**
     * In manual mode the list is shown with the closed icon, and in auto mode it is hidden with
     * the open icon. Both labels get the same name from getCountryName.
     */
    private void refreshSwitch() {
	ListView mlistView = ((ListView) getRefreshView());
	if (!isAutoLocation) {
	    mCheckImg.setImageResource(R.drawable.ic_closed);
	    mlistView.setVisibility(View.VISIBLE);
	} else {
	    mCheckImg.setImageResource(R.drawable.ic_open);
	    mlistView.setVisibility(View.GONE);
	}
	mDetailTitleDesc.setText(getCountryName(getContext()));
	mChoosenCountryTv.setText(getCountryName(getContext()));
    }

    @Override
    protected int inflateContentView() {
	return R.layout.layout_news_country_setting;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// position indexes the adapter's current items. notifyDataSetChanged makes bindingData recolor
	// every row against the new mChoosenCountry.
	mChoosenCountry = getAdapterItems().get(position);
	AnalysisSDK.onSRCEvent("settingcountry", null);
	mObjectShare.save("share_key_news_country_chooen", mChoosenCountry);
	Headers.onCountryChoosen(mChoosenCountry.countryCode);
	LocaleChangedEvent.publish(getContext(), null, mChoosenCountry.countryCode);
	getAdapter().notifyDataSetChanged();
	refreshSwitch();

	// A local broadcast asks the news list to reload with the new country; it reaches only
	// receivers in this app process.
	Intent intent = new Intent("com.ralsadex.mie.launcher.news.listview.refresh");
	LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void requestData(APagingView.RefreshMode refreshMode) {
	// The given refreshMode is ignored; every request runs as a reset, so the list is replaced
	// rather than appended.
	new CountryListTask(APagingView.RefreshMode.reset).execute();
    }

    @Override
    protected ABaseAdapter.AbstractItemView<CountryBeans.NewsCountry> newItemView() {
	return new ListItem();
    }

    class CountryListTask extends APagingView<CountryBeans.NewsCountry, CountryBeans, ListView>.PagingTask<Void, Void, CountryBeans> {

	public CountryListTask(APagingView.RefreshMode refreshMode) {
	    super(refreshMode);
	}

	@Override
	protected CountryBeans workInBackground(APagingView.RefreshMode refreshMode, String currentPage, String newCurrentPage, Void... params) throws TaskException {
	    // cachePriority lets cached country data answer before the network.
	    LScreenSDK lscreenSdk = LScreenSDK.newInstance(ABizLogic.CacheMode.cachePriority, null);
	    return lscreenSdk.getCountrys();
	}

	@Override
	protected List<CountryBeans.NewsCountry> parseResult(CountryBeans resultObject) {
	    // Gives null for a null result or null data; the base task handles that list.
	    return resultObject != null ? (resultObject.getData() != null ? resultObject.getData() : null) : null;
	}

	@Override
	protected void onSuccess(CountryBeans result) {
	    super.onSuccess(result);
	    if (result == null) {
		return;
	    }
	    try {
		// The saved entry is swapped for the matching fresh object so that later reads get current
		// names. The loop stops at the first code match, and a null countryCode or null data falls
		// into the catch.
		CountryBeans.NewsCountry choosen = mObjectShare.get("share_key_news_country_chooen", CountryBeans.NewsCountry.class);
		if (choosen == null) {
		    return;
		}
		for (CountryBeans.NewsCountry c : result.getData()) {
		    if (c.countryCode.equals(choosen.countryCode)) {
			mChoosenCountry = c;
			mObjectShare.save("share_key_news_country_chooen", mChoosenCountry);
			// In manual mode only the headers are updated here; no locale event is published.
			if (!isAutoLocation) {
			    Headers.onCountryChoosen(choosen.countryCode);
			}
			refreshSwitch();
			return;
		    }
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

    }

    class ListItem extends ABaseAdapter.AbstractItemView<CountryBeans.NewsCountry> {

	TextView engName, localName;

	@Override
	public int inflateViewId() {
	    return R.layout.layout_setting_detail_country;
	}

	@Override
	public void bindingView(View convertView) {
	    engName = (TextView) convertView.findViewById(R.id.title);
	    localName = (TextView) convertView.findViewById(R.id.desc);
	}

	@Override
	public void bindingData(View convertView, CountryBeans.NewsCountry item, int position) {
	    // 在这里要能将choose的那个显示出来是一种颜色。根据id
	    engName.setText(item.countryName);
	    localName.setText(item.localCountryName);
	    try {
		// Rows are matched by countryCode, not by object identity, so a copy read from preferences
		// still highlights.
		if (mChoosenCountry != null && item.countryCode.equals(mChoosenCountry.countryCode)) {
		    engName.setTextColor(colorChoosen);
		    localName.setTextColor(colorChoosen);
		} else {
		    engName.setTextColor(colorTitle);
		    localName.setTextColor(colorDesc);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    @Override
    protected boolean configFooterAutoLoadView() {
	// The footer does not auto-load; no further pages are requested when scrolling to the end.
	return false;
    }

}
