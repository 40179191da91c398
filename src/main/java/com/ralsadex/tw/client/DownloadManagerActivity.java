/*
 * Shows the download tasks held by the shared TWDownloadHelp as a RecyclerView list, with pause,
 * resume and retry per row and a selection mode for deleting several tasks at once. Task data
 * lives in a map keyed by download key; adapter positions follow that map's iteration order, and a
 * field-by-field snapshot array of the same order lets onDataChange refresh only the rows whose
 * state changed. A SelectionManager tracks the selected keys and calls back to swap the footer and
 * relabel the delete button. Starting or retrying a task may first ask, through a check dialog,
 * whether mobile data may be used. While the delete dialog is up, key and touch input to the
 * activity is swallowed.
 */
package com.ralsadex.tw.client;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.client.views.dialog.BaseDialog;
import com.ralsadex.tw.client.views.dialog.CheckDialogBuilder;
import com.ralsadex.tw.client.views.dialog.ConfirmDialogBuilder;
import com.ralsadex.tw.client.views.dialog.InfoDialogBuilder;
import com.ralsadex.tw.core.base.BaseActivity;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.SizeFormatter;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.tw.TWDownloadHelp;
import com.ralsadex.tw.tw.TWDownloadHelp.DownloadData;
import com.ralsadex.tw.tw.TWDownloadHelp.DownloadDataListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Display downloading operation
 * and show its status
 * */
public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener, DownloadDataListener{

	/**
	 * Tells the check dialog's confirm handler to resume a paused task.
	 */
	private static final int LISTENER_TYPE_DOWNLOAD_RESUME = 101;
	
	/**
	 * Tells the check dialog's confirm handler to reset a failed task.
	 */
	private static final int LISTENER_TYPE_DOWNLOAD_RESET = 102;
	
	/**
	 * Result code given to the caller when the user taps the empty-state button to go back to the
	 * home page.
	 */
	public static final int RESULT_HOME_PAGE = 201;
	
	private ImageView mBackImage;
	private TextView mCancelText;
	private ImageView mDeleteImage;
	
	private TextView mCheckAllText;
	private TextView mDeleteText;
	
	private DownloadAdapter mAdapter;
	private SelectionManager mSelectionManager;
	private TWDownloadHelp mTWDownloadHelp;
	/**
	 * Null until the helper reports its init finished; after that it is the map returned by
	 * getDownloadList, replaced on every data change.
	 */
	private HashMap<String, DownloadData> mDownloads = null;//a box in which to keep all the download task.
	/**
	 * Copies of each task's state, in the map's iteration order, taken by initPanels; onDataChange
	 * keeps the previous array so updateAdapter can compare old and new. Null when there are no
	 * tasks.
	 */
	private DownloadData[] mDownloadArray;
	
	private BaseDialog mConfirmDialog;
	private BaseDialog mCheckDialog;
	private CheckDialogBuilder.OnConfirmDialogClickListener mOnCheckDialogClickListener;
	private BaseDialog mInfoDialog;
	
	private RecyclerView mRecycler;
	
	private RelativeLayout mEmptyLayout;
	private Button mEmptyBtn;
	
	/**
	 * While true, dispatchTouchEvent reports touches as handled without passing them to the
	 * activity's views.
	 */
	private boolean mHoldScreenTouch;
	private boolean mHoldKeyEvent;
	
	/**
	 * We keep the download task data and we can generate a Entry
	 * by a position to manage the UI.
	 * */
	private Entry<String, DownloadData> getEntryAt(int position) {
		Set<Entry<String, DownloadData>> sets = mDownloads.entrySet();
		return sets.toArray(new Entry[sets.size()])[position];
	}
	/**
	 * Every item in the RecycleView,we keep some views 
	 * and their status,so we can manager the item
	 */
	private class DownloadViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout itemLayout;
		CheckBox selectionBox;
		ImageView thumbnail;
		ProgressBar progressBar;
		TextView nameText;
		TextView progressText;
		TextView secondaryProgressText;
		ImageView playButton;
		Entry<String, DownloadData> entry;
		
		public DownloadViewHolder(View itemView) {
			super(itemView);
			itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
			selectionBox = (CheckBox) itemView.findViewById(R.id.cb_selection);
			thumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
			progressBar = (ProgressBar) itemView.findViewById(R.id.pb_progress);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			progressText = (TextView) itemView.findViewById(R.id.tv_progress);
			secondaryProgressText = (TextView) itemView.findViewById(R.id.tv_secondary_progress);
			playButton = (ImageView) itemView.findViewById(R.id.iv_play);
		}
	}
	/**
	 * This is the adapter of every item in the RecycleView 
	 * we use it to manage the view 
	 * and create a viewholder to give the detail data
	 */
	private class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> implements View.OnClickListener,
		View.OnLongClickListener{
		/**
		 * Both create and bind go to the adapter's own helper methods.
		 */
		@Override
		public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent,viewType);
		}

		@Override
		public void onBindViewHolder(DownloadViewHolder holder, int position) {

			bindItemHolder(holder,position);
		}

		@Override
		public int getItemCount() {
			// Zero rows until the helper has delivered a download list.
			return (mDownloads == null) ? 0 : mDownloads.size();
		}

		@Override
		public void onClick(View v) {
			// The holder was stored as the tag of both the row layout and the play button in
			// createItemHolder.
			DownloadViewHolder holder = (DownloadViewHolder)v.getTag();
			Entry<String, DownloadData> item = holder.entry;
			// A row click listener exists only in selection mode, so here a tap just toggles that
			// task's selection.
			if (v.getId() == R.id.rl_item) {
				mSelectionManager.toggleItem(item.getKey());
			} else if (v.getId() == R.id.iv_play) {
				// The play button acts by current status: a running or waiting task is paused, a
				// failed task is retried and a paused task is started; any other status does
				// nothing.
				switch (item.getValue().status) {
				case TWDownloadHelp.STATUS_RUN:
				case TWDownloadHelp.STATUS_PENDING:
					StatisticsMethod.countDownloadManagerPause(getActivityContext());
					mTWDownloadHelp.pauseTask(item.getKey());
					break;
				case TWDownloadHelp.STATUS_FAIL:
					retryTask(item.getKey());
					break;
				case TWDownloadHelp.STATUS_PAUSE:
					StatisticsMethod.countDownloadManagerStart(getActivityContext());
					startTask(item.getKey());
					break;
				}
			}
			
		}

		@Override
		public boolean onLongClick(View v) {
			// Long click is set only outside selection mode: it vibrates for 100 ms, enters
			// selection mode and selects the pressed row.
			if (v.getId() == R.id.rl_item) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				DownloadViewHolder holder = (DownloadViewHolder)v.getTag();
				Entry<String, DownloadData> item = holder.entry;
				mSelectionManager.activate();
				mSelectionManager.toggleItem(item.getKey());
			}
			// Returning true marks the long press as consumed.
			return true;
		}
		
		public DownloadViewHolder createItemHolder(ViewGroup parent, int type){
			DownloadViewHolder holder;
			Context context = getActivityContext();
			View view = LayoutInflater.from(context).inflate(R.layout.tw_listitem_download_manager,
					parent, false);
			holder = new DownloadViewHolder(view);
			// Tagging both clickable views with the holder lets one listener serve every row.
			holder.itemLayout.setTag(holder);
			holder.playButton.setTag(holder);
			return holder;
		}
		/**
		 * We get the detailed data from the downloading item ,
		 * so we can show it to the device screen for display
		 */
		public void bindItemHolder(DownloadViewHolder holder, int position){
			// The entry is saved on the holder so later clicks act on the task shown, not on a
			// position that may have moved.
			Entry<String, DownloadData> item = getEntryAt(position);
			holder.entry = item;
			DownloadData data = item.getValue();
			holder.nameText.setText(data.extra);
			Bitmap bitmap = data.thumbnail;
			if (bitmap == null) {
				if (data.type == TWDownloadHelp.TYPE_ADD_WALLPAPER) {
					holder.thumbnail.setImageResource(R.drawable.tw_ic_wallpaper_default);
				} else {
					holder.thumbnail.setImageResource(R.drawable.tw_ic_theme_default);
				}
			} else {
				holder.thumbnail.setImageBitmap(bitmap);
			}
			// Both progress bars get the same value first; each status case then clears one of
			// them. For a paused task at 40% the primary bar drops to 0 and the secondary stays at
			// 40, while a running task keeps the primary at 40 and clears the secondary.
			int progress = TWDownloadHelp.getDownloadProgress(data.currentBytes,
					data.totalBytes);
			holder.progressBar.setProgress(progress);
			holder.progressBar.setSecondaryProgress(progress);
			// Shown as formatted downloaded size, a slash, then formatted total size.
			holder.secondaryProgressText
			.setText(SizeFormatter.formatSize(data.currentBytes)
					+ "/"
					+ SizeFormatter.formatSize(data.totalBytes));
			// The check box only mirrors the selection; taps go to the row layout, which toggles
			// the selection.
			holder.selectionBox.setClickable(false);
			switch (data.status) {
			case TWDownloadHelp.STATUS_PAUSE:
				Utils.setTintIcon(holder.playButton,getResources(),R.drawable.tw_ic_start,
						R.color.tw_clickable_orange);
				holder.progressText.setText(R.string.tw_download_paused);
				holder.progressText.setTextColor(ContextCompat.getColor(getActivityContext(),
						R.color.tw_common_orange));
				holder.progressBar.setProgress(0);
				break;
			case TWDownloadHelp.STATUS_PENDING:
				Utils.setTintIcon(holder.playButton,getResources(),R.drawable.tw_ic_pause,
						R.color.tw_clickable_blue);
				holder.progressText
				.setText(R.string.tw_common_download_waiting);
				holder.progressText.setTextColor(ContextCompat.getColor(getActivityContext(),
						R.color.tw_common_blue));
				holder.progressBar.setSecondaryProgress(0);
				break;
			case TWDownloadHelp.STATUS_RUN:
				Utils.setTintIcon(holder.playButton,getResources(),R.drawable.tw_ic_pause,
						R.color.tw_clickable_blue);
				// Builds the downloaded label, a space, the percentage number and the percent
				// suffix, for example the label followed by 42 and the suffix.
				holder.progressText.setText(getActivityContext().getResources().getString(R.string.tw_common_downloaded) + " " +
						progress + getActivityContext().getResources().getString(R.string.tw_common_percentage));
				holder.progressText.setTextColor(ContextCompat.getColor(getActivityContext(),
						R.color.tw_common_blue));
				holder.progressBar.setSecondaryProgress(0);
				break;
			case TWDownloadHelp.STATUS_FAIL:
				Utils.setTintIcon(holder.playButton,getResources(),R.drawable.tw_ic_restart,
						R.color.tw_clickable_orange);
				holder.progressText.setText(R.string.tw_download_fail);
				holder.progressText.setTextColor(ContextCompat.getColor(getActivityContext(),
						R.color.tw_common_orange));
				holder.progressBar.setProgress(0);
				break;
			}
			// Listeners are swapped on every bind, so rows change behaviour as soon as
			// notifyDataSetChanged runs after a mode switch. In selection mode the row click
			// toggles and the play button is hidden; otherwise long click and the play button are
			// active.
			if (mSelectionManager.isActive()) {
				holder.itemLayout.setOnLongClickListener(null);
				holder.itemLayout.setOnClickListener(DownloadAdapter.this);
				holder.playButton.setOnClickListener(null);
				holder.selectionBox.setVisibility(View.VISIBLE);
				holder.playButton.setVisibility(View.GONE);
				
				String key = item.getKey();
				boolean isSelected = mSelectionManager.isSelected(key);
				holder.selectionBox.setChecked(isSelected);
			} else {
				holder.itemLayout.setOnClickListener(null);
				holder.itemLayout.setOnLongClickListener(DownloadAdapter.this);
				holder.playButton.setOnClickListener(DownloadAdapter.this);
				holder.selectionBox.setVisibility(View.GONE);
				holder.playButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the helper is not ready yet, mDownloads stays null and the list is filled later from
		// onDataChange.
		mTWDownloadHelp = TWEnvHelp.getWDownloadHelp();
		if (mTWDownloadHelp.isInitFinish()) {
			mDownloads = mTWDownloadHelp.getDownloadList();
			initPanels();
			// Thumbnails are loaded here and released in onDestroy.
			mTWDownloadHelp.safeLoadBitmap();
		}
		// Registered even when the list is not ready, so the first data change fills the screen.
		mTWDownloadHelp.addDataListener(this);
		setTitleLayout(R.layout.tw_title_download_manager);
		setContentLayout(R.layout.tw_content_download_manager);
		setHeadBgColor(ContextCompat.getColor(this,R.color.white));
		setContentBgColor(ContextCompat.getColor(this,R.color.tw_common_bg_color));
		setFooterLayout(0);
		// initViews finds views in the layouts set just above, setupList needs those views, and
		// updateEmptyState reads the selection manager, so this order must be kept.
		initViews();
		setupList();
		initSelectionManager();
		updateEmptyState();
	}
	/**
	 * We get the last data and new data
	 * and do diff algorithm 
	 * so we can only refresh the list with the different data.
	 */
	@Override
	public void onDataChange() {
		// The list was not loaded in onCreate, so thumbnails have not been loaded yet either.
		if (mDownloads == null) {
			mTWDownloadHelp.safeLoadBitmap();
		}
        // Keep the old snapshot before initPanels replaces it, so updateAdapter can compare the
        // two.
        DownloadData[] lastDownloadArray = mDownloadArray;
        mDownloads = mTWDownloadHelp.getDownloadList();
        
		initPanels();
		mSelectionManager.setItems(getDownloadKeys());
        // In selection mode, selected keys whose task no longer exists are gathered first and
        // removed after the loop, so the list is not changed while it is being walked.
        if (mSelectionManager.isActive()) {
        	
        	List<String> selectedItems = mSelectionManager.getSelected();
        	List<String> list = new ArrayList<String>();
        	for (String key : selectedItems) {
        		DownloadData data = mTWDownloadHelp.getDownloadData(key);
        		if (data == null) {
        			list.add(key);
        		}
			}
        	selectedItems.removeAll(list);
        	// This refreshes every row and the delete label, so no diff is needed in this branch.
        	updateDeleteButton();
        } else {
        	updateAdapter(lastDownloadArray);
        }
        updateEmptyState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the shared helper and frees the thumbnails loaded in onCreate or
		// onDataChange.
		mTWDownloadHelp.removeDataListener(this);
		mTWDownloadHelp.safeRecycleBitmap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsApi.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsApi.onResume(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While input is held the event is reported as handled and never reaches the activity's
		// views.
		return mHoldKeyEvent || super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return mHoldScreenTouch || super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves selection mode; only a second press closes the screen.
		if (mSelectionManager.isActive()) {
			mSelectionManager.deactivate();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Selection listeners
	 *change all select to all not select
	 *and all not select to all select
	 */
	private void toggleSelectAll() {
		if (mSelectionManager.isAllSelected()) {
			mSelectionManager.clearSelection();
		} else {
			mSelectionManager.selectAll();
		}
	}
	/**
	 * We need to show deleting dialog when we click the delete button
	 * 
	 */
	private void showDeleteDialog() {
		// Ignores repeated delete taps while a dialog already holds input.
		if (isInputHeld()) {
			return;
		}
		setHoldInput(true);
		// The dialog is built once and reused; its listeners read the selection when confirmed,
		// not when built.
		if (mConfirmDialog != null) {
			mConfirmDialog.show();
			return;
		}
		ConfirmDialogBuilder.OnConfirmDialogClickListener onConfirmDialogClickListener = new ConfirmDialogBuilder.OnConfirmDialogClickListener() {
			
			@Override
			public void onConfirm() {
				mConfirmDialog.dismiss();
				// A copy, so the loop walks a fixed list even if removing tasks changes the
				// selection.
				List<String> selectedItems = new ArrayList<String>(
						mSelectionManager.getSelected());
				for (String key : selectedItems) {
					mTWDownloadHelp.removeTask(key);
				}
				updateEmptyState();
			}
			
			@Override
			public void onCancel() {
				mConfirmDialog.dismiss();
			}
		};
		
		DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Input is released on any dismiss, whether from confirm, cancel or
				// updateDeleteButton.
				setHoldInput(false);
			}
		};
		
		mConfirmDialog = new ConfirmDialogBuilder(DownloadManagerActivity.this)
		.setMessage(R.string.tw_dialog_delete_message)
		.setCancelable(false)
		.setOnDismissListener(onDismissListener)
		.setOnConfirmDialogClickListener(onConfirmDialogClickListener)
		.create();
		
		mConfirmDialog.show();
	}
	
	private boolean isInputHeld() {
		return mHoldScreenTouch || mHoldKeyEvent;
	}
	
	/**
	 * Built anew each time with the listener most recently set by prepareCheckDialog, so that must
	 * be called first.
	 */
	private void createCheckDialog() {
		mCheckDialog = new CheckDialogBuilder(this)
		.setMessage(R.string.tw_dialog_mobile_network_download)
		.setCheckBoxMsg(R.string.tw_dialog_always_download)
		.setConfirmText(R.string.tw_dialog_download)
		.setAlertVisible(true)
		.setCancelText(R.string.tw_dialog_cancel)
		.setOnConfirmDialogClickListener(mOnCheckDialogClickListener)
		.create();
	}
	
	/**
	 * Shown after the user confirms a mobile-network download with the always-allow box checked.
	 */
	private void showInfoDialog() {
		mInfoDialog = new InfoDialogBuilder(DownloadManagerActivity.this)
		.setMessage(R.string.tw_dialog_turn_off_mobile_network)
		.setOnConfirmDialogClickListener(new InfoDialogBuilder.OnConfirmDialogClickListener() {
			
			@Override
			public void onConfirm() {
				mInfoDialog.dismiss();
			}
		}).create();
		mInfoDialog.show();
	}
	/**
	 * Handles clicks on the title bar, the footer
	 * and the empty view
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view id; the cancel text leaves selection mode and the delete icon enters
		// it.
		if (v.getId() == R.id.iv_back) {
			onBackPressed();
		} else if (v.getId() == R.id.tv_edit) {
			StatisticsMethod.countDownloadManagerCancel(DownloadManagerActivity.this);
			mSelectionManager.deactivate();
		} else if (v.getId() == R.id.iv_edit) {
			StatisticsMethod.countDownloadManagerBatchDelete(DownloadManagerActivity.this);
			mSelectionManager.activate();
		} else if (v.getId() == R.id.tv_check_all){
			StatisticsMethod.countDownloadManagerSelectAll(DownloadManagerActivity.this);
			toggleSelectAll();
		} else if (v.getId() == R.id.tv_delete){
			StatisticsMethod.countDownloadManagerDelete(DownloadManagerActivity.this);
			showDeleteDialog();
		} else if (v.getId() == R.id.btn_empty) {
			returnToHome();
		}
	}
	/**
	 * Creates the selection manager, which switches the footer
	 * when the selection mode is entered or left
	 * and refreshes the delete button when the selection changes.
	 */
	private void initSelectionManager() {
		// Mode 1 shows the edit footer, mode 2 restores the normal footer, modes 3 and 4 refresh
		// the delete button, and each toggle refreshes it too. The key list is null when no
		// download list has loaded yet.
		mSelectionManager = new SelectionManager(getDownloadKeys(), new SelectionManager.SelectionListener() {
			
			@Override
			public void onModeChanged(int mode) {
				switch (mode) {
				case 1:
					showEditFooter();
					break;
				case 2:
					showNormalFooter();
					break;
				case 3:
					updateDeleteButton();
					break;
				case 4:
					updateDeleteButton();
					break;
				}
			}
			
			@Override
			public void onItemToggled(String key, boolean isSelected) {
				updateDeleteButton();
			}
		});
	}
	
	/**
	 * Returns null, not an empty list, when the download list is not loaded.
	 */
	private List<String> getDownloadKeys() {
		if (mDownloads == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		Set<Entry<String, DownloadData>> entrys = mDownloads.entrySet();
        // Each getEntryAt call rebuilds the entry array, so keys come out in the same order as
        // adapter positions.
        for (int i = 0; i < entrys.size(); i++) {
        	list.add(getEntryAt(i).getKey());
        }
		return list;
	}
	
	private void updateDeleteButton() {
		// Refreshing all rows keeps each row's check box in step with the selection.
		mAdapter.notifyDataSetChanged();
		// With nothing selected the button is disabled and an open delete dialog is closed, for
		// example when every selected task vanished in onDataChange. Otherwise the label reads the
		// delete text followed by the count, as "( 3 )".
		if (mSelectionManager.getSelectedCount() == 0) {
			mDeleteText.setText(getResources().getString(R.string.tw_common_delete));
			mDeleteText.setEnabled(false);
			if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
		} else {
			mDeleteText.setText(getResources().getString(R.string.tw_common_delete) +
					"( " + mSelectionManager.getSelectedCount() + " )");
			mDeleteText.setEnabled(true);
		}
		// Needs mCheckAllText, which showEditFooter sets when selection mode starts.
		updateCheckAllText();
	}
	
	private void showEditFooter() {
		// The footer is inflated on each entry into selection mode, so its views are looked up and
		// wired again every time.
		setFooterLayout(R.layout.tw_footer_download_manager);
		mCheckAllText = (TextView) findViewById(R.id.tv_check_all);
		mDeleteText = (TextView) findViewById(R.id.tv_delete);
		
		mCheckAllText.setOnClickListener(this);
		mDeleteText.setOnClickListener(this);
		
		mDeleteImage.setVisibility(View.GONE);
		mCancelText.setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}
	
	private void showNormalFooter() {
		// A footer layout of 0 is also what onCreate sets, the normal state without the edit
		// footer.
		setFooterLayout(0);
		mDeleteImage.setVisibility(View.VISIBLE);
		mCancelText.setVisibility(View.GONE);
		mDeleteText.setText(getResources().getString(R.string.tw_common_delete));
		mDeleteText.setTextColor(ContextCompat.getColorStateList(this, R.color.tw_clickable_grey));
		mAdapter.notifyDataSetChanged();
	}
	
	private void updateEmptyState() {
		// An empty list ends selection mode and hides both title actions; a non-empty list shows
		// the delete icon only outside selection mode.
		if (mDownloads == null || mDownloads.size() <= 0) {
			if (mSelectionManager.isActive()) {
				mSelectionManager.deactivate();
			}
			mEmptyLayout.setVisibility(View.VISIBLE);
			mDeleteImage.setVisibility(View.GONE);
			mCancelText.setVisibility(View.GONE);
		} else {
			mEmptyLayout.setVisibility(View.GONE);
			if (!mSelectionManager.isActive()) {
				mDeleteImage.setVisibility(View.VISIBLE);							
			}
		}
	}
	
	private void updateCheckAllText() {
		if (mSelectionManager.isAllSelected()) {
			mCheckAllText.setText(R.string.tw_common_deselect_all);
		} else {
			mCheckAllText.setText(R.string.tw_common_select_all);
		}
	}
	
	private void returnToHome() {
		// The caller can check RESULT_HOME_PAGE to go to the home page after this screen finishes.
		setResult(RESULT_HOME_PAGE);
		finish();
	}
	
	private void resumeTask(String downloadKey) {
		mTWDownloadHelp.resumeTask(downloadKey);
	}
	
	private void resetTask(String downloadKey) {
		mTWDownloadHelp.resetTask(downloadKey);
	}
	
	private void initViews() {
		mRecycler = (RecyclerView) findViewById(R.id.rv_all);
		mRecycler.setItemAnimator(null);
		mBackImage = (ImageView) findViewById(R.id.iv_back);
		mCancelText = (TextView) findViewById(R.id.tv_edit);
		mDeleteImage = (ImageView) findViewById(R.id.iv_edit);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
		mEmptyBtn = (Button) findViewById(R.id.btn_empty);
		
		Utils.setTintIcon(mBackImage, getResources(), R.drawable.tw_ic_back, R.color.tw_clickable_title_btn_dark);
		Utils.setTintIcon(mDeleteImage, getResources(), R.drawable.tw_ic_delete, R.color.tw_clickable_title_btn_dark);
	}
	
	private void setupList() {
		mCancelText.setOnClickListener(this);
		mBackImage.setOnClickListener(this);
		mDeleteImage.setOnClickListener(this);
		mEmptyLayout.setOnClickListener(this);
		mEmptyBtn.setOnClickListener(this);
		
		mRecycler.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new DownloadAdapter();
		mRecycler.setAdapter(mAdapter);
	}
	/**
	 * We keep a copy of all the downloading data 
	 * and use this function for init data
	 */
	private void initPanels() {
		if (mDownloads == null || mDownloads.size() == 0) {
			mDownloadArray = null;
			return;
		}
		DownloadData[] downloadArray = new DownloadData[mDownloads.size()];
        int i = 0;
		Collection<DownloadData> values = mDownloads.values();
        for (DownloadData data : values) {
        	DownloadData dd = new DownloadData();
        	dd.downloadId = data.downloadId;
        	dd.status = data.status;
        	dd.currentBytes = data.currentBytes;
        	dd.totalBytes = data.totalBytes;
        	dd.reason = data.reason;
        	dd.thumbnail = data.thumbnail;
        	downloadArray[i++] = dd;
        }
        mDownloadArray = downloadArray;
	}
	/**
	 * Update the adapter when we have changed, 
	 * and we use diff to find the different changed data
	 * and do not need to notify all of data changes
	 * @param lastDownloadArray the data before the new data came
	 */
	private void updateAdapter(DownloadData[] lastDownloadArray) {
		// Any change to or from null, or a change in task count, refreshes the whole list. With
		// equal lengths, rows are compared by index: if the old and new arrays each have 3 tasks
		// and only task 1's byte count moved, only notifyItemChanged(1) runs.
		if (lastDownloadArray == null && mDownloadArray == null) {
			return;
		} else if (lastDownloadArray == null && mDownloadArray != null) {
			mAdapter.notifyDataSetChanged();
			return;
		} else if (lastDownloadArray != null && mDownloadArray == null) {
			mAdapter.notifyDataSetChanged();
			return;
		}
		if (lastDownloadArray.length != mDownloadArray.length) {
			mAdapter.notifyDataSetChanged();
			return;
		}
		for (int i = 0, len = lastDownloadArray.length; i < len; i++) {
			if (!isSameTask(mDownloadArray[i], lastDownloadArray[i])) {
				mAdapter.notifyItemChanged(i);
			}
		}
	}
	/**
	 * Whether two snapshots of a task show the same state.
	 * @return true if id, status, byte counts, thumbnail and reason are equal
	 */
	private boolean isSameTask(DownloadData data1, DownloadData data2) {
		// The thumbnail is compared by reference, so a new Bitmap object counts as a change even
		// if it looks the same.
		if (data1.downloadId != data2.downloadId) {
			return false;
		}
		if (data1.status != data2.status) {
			return false;
		}
		if (data1.currentBytes != data2.currentBytes) {
			return false;
		}
		if (data1.totalBytes != data2.totalBytes) {
			return false;
		}
		if (data1.thumbnail != data2.thumbnail) {
			return false;
		}
		if (data1.reason != data2.reason) {
			return false;
		}
		return true;
	}
	/**
	 * start a task by click and this function can be simply known as "action"
	 * 
	 */
	private void startTask(String downloadKey) {
		// Outside the apk build the task resumes at once. In the apk build, if mobile downloads
		// are not allowed in settings and the device is on mobile data, a check dialog asks first
		// and the resume happens only on confirm.
		if (!ProjectConfig.isApkVersion()) {
			resumeTask(downloadKey);
        } else {
		    boolean downloadNetSp = TWEnvHelp.getNetworkSP(this, TWEnvHelp.SP_TYPE_IS_ALLOW_MOBILE_NETWORK);
		    if (!downloadNetSp && NetworkConnectivityManager.isMobileNetWorkConnected(this)) {
		        prepareCheckDialog(LISTENER_TYPE_DOWNLOAD_RESUME, downloadKey);
		        createCheckDialog();
		        mCheckDialog.show();
		    } else {
                resumeTask(downloadKey);
		    }
		}
	}
	/**
	 * retry the task when it is fail to download.
	 * 
	 */
	private void retryTask(String downloadKey) {
		// Same gate as startTask, but a failed task is reset rather than resumed.
		if (!ProjectConfig.isApkVersion()) {
		    resetTask(downloadKey);
        } else {
		    boolean downloadNetSp = TWEnvHelp.getNetworkSP(this, TWEnvHelp.SP_TYPE_IS_ALLOW_MOBILE_NETWORK);
		    if (!downloadNetSp && NetworkConnectivityManager.isMobileNetWorkConnected(this)) {
		        prepareCheckDialog(LISTENER_TYPE_DOWNLOAD_RESET, downloadKey);
		        createCheckDialog();
		        mCheckDialog.show();
		    } else {
		        resetTask(downloadKey);
		    }
		}
	}
	/**
	 * Prepare the listener of the check Dialog for the given action
	 */
	private void prepareCheckDialog(final int type, final String downloadKey) {
		// The type and key are captured here, so the next check dialog runs this action for this
		// task.
		mOnCheckDialogClickListener = new CheckDialogBuilder.OnConfirmDialogClickListener() {
			@Override
			public void onConfirm(boolean isCheckBoxSelected) {
				// The check box state is saved as the mobile-network setting before the task runs,
				// so later starts skip the dialog when it was checked.
				TWEnvHelp.setNetworkWorkSP(DownloadManagerActivity.this, TWEnvHelp.SP_TYPE_IS_ALLOW_MOBILE_NETWORK, isCheckBoxSelected);
				mCheckDialog.dismiss();
				switch (type) {
				case LISTENER_TYPE_DOWNLOAD_RESUME:
					resumeTask(downloadKey);
					break;
				case LISTENER_TYPE_DOWNLOAD_RESET:
					resetTask(downloadKey);
					break;
				default:
					break;
				}
				if (isCheckBoxSelected) {
					showInfoDialog();
				}
			}

			@Override
			public void onCancel(boolean isCheckBoxSelected) {
				mCheckDialog.dismiss();
			}
		};
	}
	
	/**
	 * Touch and key holds always change together; isInputHeld checks either.
	 */
	private void setHoldInput(boolean enable) {
		mHoldScreenTouch = enable;
		mHoldKeyEvent = enable;
	}

    private Context getActivityContext(){
        return this;
    }
}
