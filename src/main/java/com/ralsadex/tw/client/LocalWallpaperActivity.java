/*
 * Shows a grid of the default and local wallpapers. From it the user can open an item in the
 * details screen, pick an image from the gallery, or enter a multi-select mode to delete local
 * wallpapers. A ProtectedPathFilter over the "/LW/all" set holds the selection state. Its listener
 * callbacks swap the title and footer layouts and rebind the buttons, so mAllBtn and mDelBtn exist
 * only after initPanels has run. Deletion runs on a thread pool, and two input-hold flags swallow
 * touch and key events until the main-thread completion runnable clears them and leaves selection.
 */
package com.ralsadex.tw.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.client.views.dialog.BaseDialog;
import com.ralsadex.tw.client.views.dialog.LoadingDialogBuilder;
import com.ralsadex.tw.core.base.BaseActivity;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.ThreadPoolHelp;
import com.ralsadex.tw.tw.wallpaper.ProtectedPathFilter;
import com.ralsadex.tw.tw.wallpaper.TWPathSelection;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperPageLoader;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;
import com.ralsadex.tw.tw.wallpaper.local.LocalWallpaperShowView;

import java.util.ArrayList;

import junit.framework.Assert;

public class LocalWallpaperActivity extends BaseActivity implements
		View.OnClickListener, TWPathSelection.SelectionListener {
	/**
	 * Links the gallery pick started in onChooseWallpaper to the result handled in
	 * onActivityResult.
	 */
	private static final int REQUEST_LOCAL_GALLERY_CODE = 101;

	private TextView mTitle;
	private ImageView mBackView, mDelView;

	/**
	 * While true, dispatchTouchEvent consumes every touch; setInputHeld sets and clears it
	 * together with mHoldKeyEvent around a delete.
	 */
	private boolean mHoldScreenTouch;
	private boolean mHoldKeyEvent;

	private LocalWallpaperShowView mWallpaperShowView;
	/**
	 * Created only by MSG_SHOW_PROGRESS_DIALOG and nulled after dismissal, so a non-null value
	 * means the deleting dialog is showing.
	 */
	private BaseDialog mProgressDialog;
	/**
	 * Bound to "/LW/all" alone, while the grid shows the combo set; "/LW/item/0" is handed to it
	 * as the protected path.
	 */
	private ProtectedPathFilter mWallpaperSelectionManager;

	/**
	 * Looked up in initPanels, so these stay null until the first ENTER_SELECTION_MODE callback
	 * has run.
	 */
	private Button mAllBtn, mDelBtn;
	
	private static final int MSG_SHOW_PROGRESS_DIALOG = 1;
	
	/**
	 * Created on the activity's thread, so the delayed dialog message from deleteSelected is
	 * handled on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PROGRESS_DIALOG:
				// The assertion expects no dialog yet; each delete's completion removes this
				// message and nulls the field before input is released.
				Assert.assertTrue(mProgressDialog == null);
				mProgressDialog = new LoadingDialogBuilder(LocalWallpaperActivity.this)
						.setImage(R.drawable.tw_ic_loading)
						.setMessage(TWEnvHelp.getResources().getString(R.string.tw_common_deleting))
						.setCancelable(false)
						.create();
				mProgressDialog.show();
				break;
			}
		}
	};
	
	private static final boolean IS_VERSION_SHOW = true;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true marks the event handled without dispatching it, so every key, back
		// included, is blocked during a delete.
		return mHoldKeyEvent || super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return mHoldScreenTouch || super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_LOCAL_GALLERY_CODE == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				if(data.getData() != null) {
					Uri uri = data.getData();
					if (uri != null) {
						Intent intent = new Intent(LocalWallpaperActivity.this,
								LocalWallpaperDetailsActivity.class);
						// The details screen gets a fixed "/LW/choose" set path with index 0, plus
						// the picked URI as a string under "wallpaper_choose_uri", which
						// LocalWallpaperDetailsActivity reads to load the image.
						String wallpaperSetPath = "/LW/choose";
						int wallpaperItemIndex = 0;
						String wallpaperItemPath = wallpaperSetPath + "/item";
						intent.putExtra("wallpaper_set_path", wallpaperSetPath);
						intent.putExtra("wallpaper_item_path", wallpaperItemPath);
						intent.putExtra("wallpaper_item_index", wallpaperItemIndex);
						intent.putExtra("wallpaper_choose_uri", uri.toString());
						startActivity(intent);
					}
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves selection mode; the activity closes only when it is not selecting.
		if(mWallpaperSelectionManager.isSelecting()) {
			mWallpaperSelectionManager.exitSelection();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.image_view_back) {
			finish();
		} else if (view.getId() == R.id.iv_edit) {
			StatisticsMethod.countLocalWallpaperBatchDelete(this);
			// Entering selection fires onSelectionModeChange, which swaps in the selection title
			// and footer.
			mWallpaperSelectionManager.enterSelection();
		} else if (view.getId() == R.id.select_image_view_back) {
			mWallpaperSelectionManager.exitSelection();
		} else if (view.getId() == R.id.cancel_select) {
			mWallpaperSelectionManager.exitSelection();
		} else if (view.getId() == R.id.local_wallpaper_op_select_all) {
			// Acts as a toggle: when everything is already selected a tap clears the selection,
			// otherwise it selects all.
			if (!mWallpaperSelectionManager.isAllSelected()) {
				mWallpaperSelectionManager.selectAll();
			} else {
				mWallpaperSelectionManager.deselectAll();
			}
		} else if (view.getId() == R.id.local_wallpaper_del) {
			deleteSelected();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLayout(R.layout.tw_title_local_wallpaper_two);
		setContentLayout(R.layout.tw_content_local_wallpaper);
		setHeadBgColor(ContextCompat.getColor(this, R.color.tw_background_local_wallpaper_title));
		setContentBgColor(ContextCompat.getColor(this, R.color.tw_common_bg_color));

		mTitle = (TextView) findViewById(R.id.tv_local_theme_title);
		mBackView = (ImageView) findViewById(R.id.image_view_back);
		mBackView.setOnClickListener(this);
		Utils.setTintIcon(mBackView, getResources(), R.drawable.tw_ic_back,
				R.color.tw_clickable_title_btn_dark);
		mDelView = (ImageView) findViewById(R.id.iv_edit);
		mDelView.setOnClickListener(this);

		Utils.setTintIcon(mDelView, getResources(), R.drawable.tw_ic_delete,
				R.color.tw_clickable_title_btn_dark);

		mWallpaperShowView = (LocalWallpaperShowView) findViewById(R.id.view_local_wallpaper);
		// The grid shows the default and local sets combined, but the selection manager below is
		// bound to "/LW/all" only.
		WallpaperSet multiSet = TWEnvHelp.getTWDataManager().getWallpaperSet(
				"/LW/combo/{/LW/default,/LW/all}");
		mWallpaperShowView.setWallpaperSet(multiSet);
		mWallpaperSelectionManager = new ProtectedPathFilter();
		WallpaperSet localSet = TWEnvHelp.getTWDataManager().getWallpaperSet(
				"/LW/all");
		mWallpaperSelectionManager.setWallpaperSet(localSet);
		mWallpaperSelectionManager.setProtectedPath(TWPath
				.fromString("/LW/item/0"));
		mWallpaperSelectionManager.addSelectionListener(this);
		mWallpaperShowView
				.setWallpaperSelectionManager(mWallpaperSelectionManager);
		mWallpaperShowView
				.setOnItemClickListener(new LocalWallpaperShowView.OnItemClickListener() {
					@Override
					public void onItemClick(int index, TWPath path) {
						if (path == null) {
							return;
						}
						// In selection mode a tap passes the path to the manager's remove instead
						// of opening the details screen.
						if (mWallpaperSelectionManager.isSelecting()) {
							mWallpaperSelectionManager.remove(path);
						} else {
							Intent intent = new Intent();
							intent.setClass(LocalWallpaperActivity.this,
									WallpaperDetailsActivity.class);

							String wallpaperSetPath = "/LW/combo/{/LW/default,/LW/all}";
							String wallpaperItemPath = path.toString();
							int wallpaperItemIndex = index;
							intent.putExtra("wallpaper_set_path",
									wallpaperSetPath);
							intent.putExtra("wallpaper_item_path",
									wallpaperItemPath);
							intent.putExtra("wallpaper_item_index",
									wallpaperItemIndex);
							startActivity(intent);

							// The item is read back only to send its author and classification to
							// statistics; the cast expects a WallpaperItem at this path.
							WallpaperItem wallpapers = (WallpaperItem) TWEnvHelp
									.getTWDataManager().getTWObject(path);
							String wallpaperName = wallpapers.getAuthor();
							String wallpaperLabel= wallpapers.getClassification();
							StatisticsMethod.countWallpaperBrowser(LocalWallpaperActivity.this, "wallpaper", wallpaperName, wallpaperLabel);
							
			                MIBCStatisticsImp.onEvent("theme_local_wallpaper_click", null);
						}
					}
				});
		mWallpaperShowView
				.setOnItemLongClickListener(new LocalWallpaperShowView.OnItemLongClickListener() {
					@Override
					public void onItemLongClick(int index, TWPath path) {
						StatisticsMethod.countLocalWallpaperLongClick(LocalWallpaperActivity.this);
						if (path == null) {
							return;
						}
						// A long press vibrates for 100 ms, then passes the path to remove, as a
						// tap does in selection mode.
						Vibrator vibrator = (Vibrator) LocalWallpaperActivity.this
								.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(100);
						mWallpaperSelectionManager.remove(path);
					}
				});
		mWallpaperShowView
				.setOnChooseWallpaperListener(new LocalWallpaperShowView.OnChooseWallpaperListener() {
					@Override
					public void onChooseWallpaper() {
						// Picking from the gallery is ignored while selecting; a failure to launch
						// the picker is caught and only printed.
						if (mWallpaperSelectionManager.isSelecting()) {
							return;
						}
						try {
							StatisticsMethod.countLocalGallery(LocalWallpaperActivity.this);
							Intent chooser = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(chooser,
									REQUEST_LOCAL_GALLERY_CODE);
							
			                MIBCStatisticsImp.onEvent("theme_me_wallpaper_local", null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		mWallpaperShowView.setSlidingListener(new WallpaperPageLoader.SlidingListener() {
			@Override
			public void onSizeChanged(int index) {
				updateDeleteVisibility(index);
			}

			@Override
			public void onItemReady(int index) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWallpaperShowView.pause();
		TWEnvHelp.getLocalFileCheckHelp().stopCheck();
		StatisticsApi.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWallpaperShowView.resume();
		TWEnvHelp.getLocalFileCheckHelp().startCheck();
		StatisticsApi.onResume(this);
		Utils.setTintIcon(mBackView, getResources(), R.drawable.tw_ic_back,
				R.color.tw_clickable_title_btn_dark);
	}

	@Override
	public void onSelectionChange(TWPath path, boolean selected) {
		updateDeleteButton();
		updateSelectAllButton();
		// Each selection change redraws the whole grid so that item check states follow the
		// manager.
		mWallpaperShowView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onSelectionModeChange(int mode) {
		// 1: selection mode entered, 2: selection mode left,
		// 3 and 4: refresh the buttons and the grid
		switch (mode) {
		case TWPathSelection.ENTER_SELECTION_MODE:
			initPanels();
			refreshButtons();
			break;
		case TWPathSelection.LEAVE_SELECTION_MODE:
			restoreNormalTitle();
			break;
		case TWPathSelection.SELECT_ALL_MODE:
		case TWPathSelection.DESELECT_ALL_MODE:
			refreshButtons();
			mWallpaperShowView.getAdapter().notifyDataSetChanged();
			break;
		}
	}

	/**
	 * setTitleLayout replaces the title views, so the back and delete views are looked up again
	 * and get their listeners and tints anew; the footer layout is set to 0 in place of the
	 * selection footer.
	 */
	private void restoreNormalTitle() {
		setTitleLayout(R.layout.tw_title_local_wallpaper_two);
		setFooterLayout(0);
		mBackView = (ImageView) findViewById(R.id.image_view_back);
		mBackView.setOnClickListener(this);

		Utils.setTintIcon(mBackView, getResources(), R.drawable.tw_ic_back,
				R.color.tw_clickable_title_btn_dark);
		mDelView = (ImageView) findViewById(R.id.iv_edit);
		mDelView.setOnClickListener(this);
		mDelView.setVisibility(View.VISIBLE);

		Utils.setTintIcon(mDelView, getResources(), R.drawable.tw_ic_delete,
				R.color.tw_clickable_title_btn_dark);
		mWallpaperShowView.getAdapter().notifyDataSetChanged();
	}

	private int getSelectedCount() {
		// Counts through the manager held by the grid view, which onCreate set to
		// mWallpaperSelectionManager.
		return mWallpaperShowView.getSelectionManager().getSelectedCount();
	}

	private void updateDeleteVisibility(int index) {
		// With index 1 or less, enable is false: outside selection the delete icon is hidden, and
		// in selection mode the activity leaves selection; with index 2 or more the icon shows or
		// the footer buttons are refreshed.
		boolean enable = index > 1;
		if (mWallpaperSelectionManager.isSelecting()) {
			setSelectionActive(enable);
		} else {
			mDelView.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	private void setSelectionActive(boolean active) {
		if (!active) {
			mWallpaperSelectionManager.exitSelection();
			// active is always false on this branch, so the icon ends up GONE.
			mDelView.setVisibility(active ? View.VISIBLE : View.GONE);
		} else {
			mWallpaperSelectionManager.enterSelection();
			refreshButtons();
		}
	}

	private void refreshButtons() {
		updateDeleteButton();
		updateSelectAllButton();
	}

	private void updateSelectAllButton() {
		if (mWallpaperSelectionManager.isAllSelected()) {
			mAllBtn.setText(R.string.tw_common_deselect_all);
		} else {
			mAllBtn.setText(R.string.tw_common_select_all);
		}
	}

	private void updateDeleteButton() {
		int count = getSelectedCount();
		// With no selection the button is disabled and shows the plain delete text; with 3
		// selected it reads the delete text followed by " ( 3 )".
		if (count == 0) {
			mDelBtn.setEnabled(false);
			mDelBtn.setText(getResources()
					.getString(R.string.tw_common_delete));
		} else {
			mDelBtn.setEnabled(true);
			mDelBtn.setText(getResources().getString(
					R.string.tw_common_delete)
					+ " ( " + count + " )");
		}
	}

	/**
	 * Runs on ENTER_SELECTION_MODE and swaps in the selection title and footer. It then binds the
	 * two footer buttons that refreshButtons uses and the two views that leave selection.
	 */
	private void initPanels() {
		setTitleLayout(R.layout.tw_title_local_wallpaper_one);
		setFooterLayout(R.layout.tw_footer_local_wallpaper);

		mAllBtn = (Button) findViewById(R.id.local_wallpaper_op_select_all);
		mDelBtn = (Button) findViewById(R.id.local_wallpaper_del);
		mAllBtn.setOnClickListener(this);
		mDelBtn.setOnClickListener(this);
		
		ImageView back = (ImageView) findViewById(R.id.select_image_view_back);
		back.setOnClickListener(this);
		Utils.setTintIcon(back, getResources(), R.drawable.tw_ic_back,
				R.color.tw_clickable_title_btn_dark);
		
		findViewById(R.id.cancel_select).setOnClickListener(this);
		
		mWallpaperShowView.getAdapter().notifyDataSetChanged();
	}

	private void setInputHeld(boolean held) {
		mHoldScreenTouch = held;
		mHoldKeyEvent = held;
	}

	private boolean isInputHeld() {
		return mHoldScreenTouch || mHoldKeyEvent;
	}
	
	/**
	 * Only one delete runs at a time; a tap while input is held returns. The dialog is delayed by
	 * 200 ms, so a delete that finishes sooner removes the message and no dialog appears.
	 */
	private void deleteSelected() {
		if (isInputHeld()) {
			return;
		}
		setInputHeld(true);
		
		mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS_DIALOG, 200);
		ThreadPoolHelp.getInstance().getThreadPool()
			.submit(new ThreadPool.Job<Object>() {
				@Override
				public Object run(ThreadPool.JobContext jc) {
					// Runs on a pool thread and deletes each selected path through the data
					// manager in turn.
					ArrayList<TWPath> selected = mWallpaperSelectionManager.getSelectedPaths();
					for (int i = 0; i < selected.size(); i++) {
						TWEnvHelp.getTWDataManager().delete(selected.get(i));
					}

					// The cleanup is posted to mHandler's main thread. It drops a pending dialog
					// message, dismisses a dialog that is showing, leaves selection and only then
					// releases input.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							mWallpaperSelectionManager.exitSelection();
							
							setInputHeld(false);
						}
					});
					return null;
				}
			});
	}
}
