/*
 * Hosts the private-space screens, swapping a lock page, an app-selection page and an app-list
 * page in one container. onCreate copies the launcher model's app lists, starts a background task
 * that refreshes app titles, and picks the first page. It opens the lock check if a pattern hash
 * is cached, the selection page if the provider's private list is empty, and the list page
 * otherwise. Pages move on by calling selectFragment, register to get updateAdapter calls after
 * titles load, and reach the preferences and lists through getters. Back presses are offered to
 * the first fragment before the activity handles them.
 */
package com.ralsalia.privateApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsalia.launcher.AppInfo;
import com.ralsalia.launcher.LauncherAppState;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.Utilities;
import com.ralsalia.launcher.commonset.utils.NetWorkTool;
import com.ralsalia.launcher.compat.LauncherActivityInfoCompat;
import com.ralsalia.launcher.compat.LauncherAppsCompat;
import com.ralsalia.launcher.privateapps.PrivateAppsProvider;
import com.ralsalia.privateApp.util.PatternLockCache;
import com.ralsalia.report.ReportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateAppsActivity extends AppCompatActivity {

	/**
	 * PatternLockCache key under which the lock page stores the pattern hash and onCreate reads
	 * it.
	 */
	public static final String PRIVACY_GESTURE_PASSWORD = "privacy_password";

	/************** Constant  *************/
	public static final int TO_SHOW_FRAGMENT_UI = 1;
	/**
	 * Mode values for selectFragment. The FROM_, GENERATE_, CHECK_ and DEFAULT_TYPE values go in
	 * its type argument and are read separately for each mode, so equal numbers in different
	 * groups do not clash.
	 */
	public static final int TO_SELECT_FRAGMENT_UI = 0;
	public static final int TO_LOCK_FRAGMENT_UI = 2;
	public static final int FROM_LOCK_FRAGMENT = 2;
	public static final int FROM_SHOW_FRAGMENT = 1;
	public static final int GENERATE_PASSWORD = 0;
	public static final int CHECK_PASSWORD = 1;
	public static final int DEFAULT_TYPE = -1;

	/*************** Fragment  *************/
	private SelectPrivateAppsFragment mSelectPrivateAppsFragment;
	private LockPrivateFragment mPrivateLockFragment;
	private ShowPrivateAppsFragment mShowPrivateAppsFragment;

	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	/**
	 * Set from the provider's row count in onCreate and not changed afterwards in this class.
	 */
	private boolean isFirstEmpty;

	/*************** private list ***************/
	private ArrayList<AppInfo> mAllAppsList;
	/**
	 * ArrayList.clone is shallow, so membership changes here leave the model's lists alone, but
	 * the AppInfo objects, and the titles written to them, are shared.
	 */
	private ArrayList<AppInfo> mBgAppsList;
	private ArrayList<AppInfo> mPrivateAppsList;

	private PatternLockCache mPatternLockCache;
	private byte[] password;
	private LoadAppsTitleAsyncTask mLoadAppsTitleTask;
	private SharedPreferences mSharedPrefs;
	public SharedPreferences getmSharedPrefs() {
		return mSharedPrefs;
	}

	/**
	 * Fragments that get updateAdapter after titles load; a fragment is added only once.
	 */
	private ArrayList<Fragment> mFragmentListener;

	public interface observerUpdate {
		public void updateAdapter();
	}

	@Override
	public void onBackPressed() {
		// The first fragment from the manager is cast to BasePrivateFragment; returning true
		// consumes the press. Otherwise an empty back stack finishes the activity and a non-empty
		// one is popped.
		boolean canFinished = true;
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (list != null && list.size() > 0) {
			canFinished = !(((BasePrivateFragment) list.get(0)).onBackPressed());
		}

		if (canFinished) {
			int c = mFragmentManager.getBackStackEntryCount();
			if (c == 0) {
				supportFinishAfterTransition();
			} else {
				super.onBackPressed();
			}
		}
	}

	public static void startActivity(Activity activity) {

		Intent intent = new Intent(activity, PrivateAppsActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_activity_main);
		// Portrait is not forced on API level 26 (O).
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		  mPatternLockCache = PatternLockCache.get(getApplicationContext());
		  mFragmentListener = new ArrayList<>();
		mAllAppsList = new ArrayList<>();
		{
			Cursor cursor = null;
			try {
				cursor = PrivateAppsProvider.queryPrivateAppsList(this);
				// The cursor is used only for its row count and is closed in the finally block.
				isFirstEmpty = (cursor.getCount() == 0);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
        mSharedPrefs = Utilities.getPrefs(this);
		if(savedInstanceState!=null){
			mShowPrivateAppsFragment = (ShowPrivateAppsFragment)
					mFragmentManager.findFragmentByTag(ShowPrivateAppsFragment.class.getName());
			mSelectPrivateAppsFragment = (SelectPrivateAppsFragment)
					mFragmentManager.findFragmentByTag(SelectPrivateAppsFragment.class.getName());
		}
		mBgAppsList = (ArrayList<AppInfo>)LauncherAppState.getInstance().getModel().mBgAllAppsList.data.clone();
		mPrivateAppsList = (ArrayList<AppInfo>)LauncherAppState.getInstance().getModel().mPrivateAppsList.data.clone();
		// Private apps come first, then the rest; the title task walks this combined list.
		mAllAppsList.addAll(mPrivateAppsList);
		mAllAppsList.addAll(mBgAppsList);
		startLoadTask();
		// A cached hash means a lock exists, so the lock page opens in check mode without a
		// back-stack entry.
		password = mPatternLockCache.getAsBinary(PRIVACY_GESTURE_PASSWORD);
		if (password != null) {
			// Enter login screen
			selectFragment(PrivateAppsActivity.TO_LOCK_FRAGMENT_UI, PrivateAppsActivity.CHECK_PASSWORD, password);
		} else if (isFirstEmpty) {
			selectFragment(PrivateAppsActivity.TO_SELECT_FRAGMENT_UI);
		} else {
			selectFragment(PrivateAppsActivity.TO_SHOW_FRAGMENT_UI);
		}
		if (password == null) {
			ReportManager.getInstance().onEvent(PrivateStatisticsEventConst.pravicy_enter_from_gesture);
		} else {
			ReportManager.getInstance().onEvent(PrivateStatisticsEventConst.pravicy_enter_from_lock);
		}
		// Ad page-view events are recorded only when both remote flags are true; when the mode
		// string is not "no network", it is attached as the "network" parameter.
		boolean isAdShow = AdRemoteConfig.getInstance().getValue("tct.launcher_privacy_space_ad")
				&& AdRemoteConfig.getInstance().getValue("tct.launcher_start");
		if (isAdShow) {
			String netType = NetWorkTool.getNetWorkMode(getApplicationContext());
			//privacy_ad_fpv
			ReportManager.getInstance().onEvent(PrivateStatisticsEventConst.privacy_ad_fpv);
			if ("no network".equals(netType)) {
				//privacy_ad_disnet_fpv
				ReportManager.getInstance().onEvent(PrivateStatisticsEventConst.privacy_ad_disnet_fpv);
			} else {
				HashMap<String, String> eventParam = new HashMap<String, String>(6);
				eventParam.put("network", netType);
				//privacy_ad_net_fpv
				ReportManager.getInstance().onEvent(PrivateStatisticsEventConst.privacy_ad_net_fpv, eventParam);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(true) stops the loop at its next isCancelled check, and a cancelled AsyncTask
		// skips onPostExecute, so registered fragments are not updated after destruction.
		if (mLoadAppsTitleTask != null) {
			mLoadAppsTitleTask.cancel(true);
			mLoadAppsTitleTask = null;
		}
		super.onDestroy();
	}

	public void registereListener(Fragment fragment) {
		if (!mFragmentListener.contains(fragment)) {
			mFragmentListener.add(fragment);
		}
	}

	public void unregistereListener(Fragment fragment) {
		if (mFragmentListener.contains(fragment)) {
			mFragmentListener.remove(fragment);
		}
	}

	/**
	 * Calls updateAdapter on each registered show or select fragment and ignores any other type.
	 */
	private void updateAppsTitle() {
		int listSize = mFragmentListener.size();
		for (int i = 0; i < listSize; i++) {
			if (mFragmentListener.get(i) instanceof ShowPrivateAppsFragment) {
				((ShowPrivateAppsFragment) mFragmentListener.get(i)).updateAdapter();
			} else if (mFragmentListener.get(i) instanceof SelectPrivateAppsFragment) {
				((SelectPrivateAppsFragment) mFragmentListener.get(i)).updateAdapter();
			}
		}
	}

	/**
	 * Select/lock screen Fragment mode
	 * @param mode
	 */
	public void selectFragment(int mode) {
		// -1 equals DEFAULT_TYPE.
		selectFragment(mode, -1, null);
	}

	/**
	 * Select/lock screen Fragment mode
	 *
	 * @param mode
	 * TO_SHOW_FRAGMENT_UI, TO_SELECT_FRAGMENT_UI or TO_LOCK_FRAGMENT_UI
	 * @param type
	 * GENERATE_PASSWORD or CHECK_PASSWORD for the lock page, otherwise the calling page or DEFAULT_TYPE
	 * @param password is the password
	 */
	public void selectFragment(int mode, int type, byte[] password) {
		// A fresh transaction is needed on every call because a committed one cannot be reused.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		switch (mode) {
		case TO_SHOW_FRAGMENT_UI:
			// Each page fragment is created once and reused on later switches.
			if (mShowPrivateAppsFragment == null) {
				mShowPrivateAppsFragment = new ShowPrivateAppsFragment();
			}
			mFragmentTransaction.replace(com.ralsadex.ad.R.id.content, mShowPrivateAppsFragment);
			break;
		case TO_SELECT_FRAGMENT_UI:
			if (mSelectPrivateAppsFragment == null) {
				mSelectPrivateAppsFragment = new SelectPrivateAppsFragment();
			}
			// Coming from the show page pushes an entry, so back returns to the show page.
			if (type == FROM_SHOW_FRAGMENT) {
				mFragmentTransaction.replace(com.ralsadex.ad.R.id.content, mSelectPrivateAppsFragment)
						.addToBackStack(ShowPrivateAppsFragment.class.getName());
			} else {
				mFragmentTransaction.replace(com.ralsadex.ad.R.id.content, mSelectPrivateAppsFragment);
			}
			break;
		case TO_LOCK_FRAGMENT_UI:
			// The first lock request hands its values over through arguments; later requests
			// update the existing instance through refreshLayout.
			if (mPrivateLockFragment == null) {
				Bundle bundle = new Bundle();
				bundle.putInt(LockPrivateFragment.TYPE, type);
				bundle.putByteArray(LockPrivateFragment.PASSWORD, password);
				mPrivateLockFragment = LockPrivateFragment.newInstance(bundle);
			} else {
				mPrivateLockFragment.refreshLayout(type, password);
			}
			// Check mode replaces the page without a back-stack entry, so back then finishes the
			// activity; create mode is pushed so the lock page can pop it after confirmation.
			if (type == CHECK_PASSWORD) {
				mFragmentTransaction.replace(com.ralsadex.ad.R.id.content, mPrivateLockFragment);
			} else {
				mFragmentTransaction.replace(com.ralsadex.ad.R.id.content, mPrivateLockFragment)
						.addToBackStack(ShowPrivateAppsFragment.class.getName());
			}
			break;
		default:
			break;
		}
		mFragmentTransaction.commit();
	}

	public ArrayList<AppInfo> getAllAppsList() {
		return mAllAppsList;
	}

	public ArrayList<AppInfo> getBgAppsList() {
		return mBgAppsList;
	}

	/**
	 * A running task is cancelled before a new one starts, so only one task is held at a time.
	 */
	public void startLoadTask(){
		if (mLoadAppsTitleTask != null && !(mLoadAppsTitleTask.isCancelled())) {
			mLoadAppsTitleTask.cancel(true);
			mLoadAppsTitleTask = null;
		}
		mLoadAppsTitleTask = new LoadAppsTitleAsyncTask(PrivateAppsActivity.this);
		mLoadAppsTitleTask.execute();
	}

	class LoadAppsTitleAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private Context mContext;
		public LoadAppsTitleAsyncTask(Context context) {
			mContext = context;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on a background thread, reading mAllAppsList with its size taken once and
			// writing titles into the shared AppInfo objects.
			int size = mAllAppsList.size();
			for (int i = 0; i < size; i++) {
				if (isCancelled()) {
					break;
				}
				final AppInfo info = mAllAppsList.get(i);
				LauncherActivityInfoCompat launcherActivityInfoCompat =
						LauncherAppsCompat
								.getInstance(mContext)
								.resolveActivity(info.intent, info.user);
				if (launcherActivityInfoCompat != null) {
					final CharSequence label = launcherActivityInfoCompat.getLabel();
					// A null or empty label leaves the existing title unchanged.
					if (!TextUtils.isEmpty(label)) {
						info.title = label;
					}
				}
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread once every title has been processed.
			updateAppsTitle();
			super.onPostExecute(result);
		}
	}

	/**
	 * Shows whether the private list was empty at creation; LockPrivateFragment uses it to choose
	 * the page after a correct pattern.
	 */
	public boolean isFirstEmpty() {
		return isFirstEmpty;
	}

}
